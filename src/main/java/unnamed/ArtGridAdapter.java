/*
 * Fills a grid with one tile per entry of two parallel arrays. Each tile shows a thumbnail that
 * Glide loads from a local file, plus that entry's name and path as text. getView builds a new
 * tile on every call, fills a ViewHolder and stores it as the view's tag. The item count comes
 * from paths, and names is read at the same position, so names must be at least as long as paths.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltetor.photo.R;

public class ArtGridAdapter extends BaseAdapter {

    /**
     * Overwritten on every getView call, so it only refers to the most recently built tile.
     */
    ViewHolder holder;
    private String[] paths;
    private String[] names;
    private Context context;

    public ArtGridAdapter(Context context, String[] paths, String[] names) {
        this.context = context;
        this.paths = paths;
        this.names = names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myview;
        holder = new ViewHolder();
        // A new layout is inflated for each call, even when a recycled convertView is passed in.
        myview = inflater.inflate(R.layout.art_grid_item, null);
        holder.thumbnail = (ImageView) myview.findViewById(R.id.img_theme);
        holder.name = (TextView) myview.findViewById(R.id.txt_name);
        holder.path = (TextView) myview.findViewById(R.id.txt_path);

        myview.setTag(holder);

        String path = paths[position];
        String fileUri = "file://" + path;
        // Load the thumbnail without disk caching and without the memory cache
        Glide.with(context).load(fileUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(holder.thumbnail);
        holder.name.setText(names[position]);
        holder.path.setText(paths[position]);

        // MATCH_PARENT in both directions makes the tile fill its grid cell; it is wrapped in
        // AbsListView.LayoutParams because the parent is a list-type view.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        myview.setLayoutParams(new AbsListView.LayoutParams(imgParams));

        return myview;
    }

    @Override
    public int getCount() {
        // Only paths sets the count, so a shorter names array throws in getView.
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    static class ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView path;
    }
}
