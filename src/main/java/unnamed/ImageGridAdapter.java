/*
 * Shows one image tile in a grid for each asset path, loading the file from the app's assets with
 * Picasso. getView inflates a new tile for every position and stores its ViewHolder as the tag.
 * The count is the length of the array.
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

import com.zaltetor.photo.R;
import com.squareup.picasso.Picasso;

public class ImageGridAdapter extends BaseAdapter {

    private final String[] assetPaths;
    ViewHolder holder;
    private Context context;

    public ImageGridAdapter(Context context, String[] assetPaths) {

        this.context = context;
        this.assetPaths = assetPaths;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myview;
        holder = new ViewHolder();
        myview = inflater.inflate(R.layout.item_grid_img, null);
        holder.thumbnail = (ImageView) myview.findViewById(R.id.img_theme);

        myview.setTag(holder);


        Picasso.with(context).load("file:///android_asset/" + assetPaths[position])
                .placeholder(R.drawable.round_placeholder).into(holder.thumbnail);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        myview.setLayoutParams(new AbsListView.LayoutParams(imgParams));

        return myview;
    }

    @Override
    public int getCount() {
        return assetPaths.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position and getItemId returns 0, so callers index assetPaths
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    static class ViewHolder {

        ImageView thumbnail;
    }
}
