/*
 * Lists drawable resource IDs with one row per ID, loading each into the row's image view with
 * Picasso. getCount is overridden from the images array because the String list held by
 * ArrayAdapter stays empty with this constructor.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zaltetor.photo.R;
import com.squareup.picasso.Picasso;

public class ImageListAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private Integer[] images;

    public ImageListAdapter(Activity activity, Integer[] images) {
        super(activity, R.layout.list_item);
        this.activity = activity;
        this.images = images;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_item, null, true);

        ImageView icon = (ImageView) rowView.findViewById(R.id.text_item);

        // intValue unboxes the Integer so Picasso loads it as a resource ID; a null element throws
        // here.
        Picasso.with(activity).load(images[position].intValue()).into(icon);
        return rowView;
    }

    @Override
    public int getCount() {
        return images.length;
    }
}
