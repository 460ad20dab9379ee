/*
 * Narrows the parent's list type to item entries; building cells, counting and lookups all come
 * from CategoryAdapter unchanged.
 */
package unnamed;

import android.content.Context;

import com.zaltetor.photo.bost.ArrayListForCheckBOSTItem;

import java.util.ArrayList;

/** Cells of an editor's item grid: the same cell as a category, for the items of one set. */
public class ItemAdapter extends CategoryAdapter {

    public ItemAdapter(Context context, ArrayList<ArrayListForCheckBOSTItem> list) {
        super(context, list);
    }
}
