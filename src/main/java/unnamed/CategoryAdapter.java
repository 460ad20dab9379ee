/*
 * Turns a list of category entries into grid cells. getCount and getItem read the list directly.
 * getView inflates a cell, puts the entry's id into its text and starts an asynchronous Picasso
 * load of the entry's thumbnail from the app's assets.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zaltetor.photo.R;
import com.zaltetor.photo.bost.ArrayListForCheckBOSTCatagory;

import java.util.List;

/**
 * Cells of an editor's category grid: the thumbnail, loaded from the assets folder, and a hidden
 * IDText holding the entry's id, which the grid's click listeners read from the tapped cell.
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * Kept as the caller's own list, not a copy; the wildcard type lets subclasses pass lists of a
     * subtype, as ItemAdapter does.
     */
    private final List<? extends ArrayListForCheckBOSTCatagory> entries;
    private Context context;

    public CategoryAdapter(Context context, List<? extends ArrayListForCheckBOSTCatagory> list) {
        this.context = context;
        this.entries = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call and the recycled convertView is not used, so each
        // cell starts from the layout's defaults.
        View cell = inflater.inflate(R.layout.item_panel_cell, null);
        ((TextView) cell.findViewById(R.id.IDText)).setText(entries.get(position).getID());
        // The asset URI prefix makes Picasso read from the APK's assets, so getDrawableThumb must
        // give a path relative to the assets root; the placeholder shows until that load finishes.
        Picasso.with(context).load("file:///android_asset/" + entries.get(position).getDrawableThumb())
                .placeholder(R.drawable.round_placeholder).into((ImageView) cell.findViewById(R.id.img_theme));
        return cell;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same entry only while the list keeps
        // its order.
        return position;
    }
}
