/*
 * Shows one row per name, with the drawable at the same index of images beside it. getView reuses
 * a passed-in view when there is one and otherwise inflates a new one, then looks up and fills its
 * image and text. The count comes from names, so images must be at least as long.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetor.photo.R;

public class ImageTextAdapter extends BaseAdapter {


    ImageView imageView;
    TextView textView;
    LayoutInflater inflater;
    Context context;
    private String[] names;
    private Integer[] images;

    public ImageTextAdapter(Context context, String[] names, Integer[] images) {
        this.context = context;
        this.names = names;
        this.images = images;


    }


    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A recycled view keeps its old content, so both the image and the text below are set
        // again on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.items, parent, false);
        }

        imageView = (ImageView) view.findViewById(R.id.image_orignal);
        textView = (TextView) view.findViewById(android.support.v4.R.id.text);

        imageView.setImageResource(images[position]);
        textView.setText(names[position]);


        return view;
    }
}
