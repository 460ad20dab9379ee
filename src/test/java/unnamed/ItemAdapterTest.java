/*
 * Binds two sticker items to a TwoWayGridView through ItemAdapter and checks one cell. Clicking
 * the second cell must give the grid's listener a view whose IDText holds the item's ID, and the
 * cell's img_theme must end up showing its thumbnail 128 pixels wide. Thumbnails come from
 * AppResources.stickerCategory1Items, and because the image arrives asynchronously the test waits
 * for it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetor.photo.R;
import com.zaltetor.photo.UserSteps;
import com.zaltetor.photo.bost.ArrayListForCheckBOSTItem;
import com.zaltetor.photo.libs.twowaygrid.TwoWayAdapterView;
import com.zaltetor.photo.libs.twowaygrid.TwoWayGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    @Test
    public void aCellShowsItsThumbnailAndCarriesTheIdThatTheClickListenerReads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwoWayGridView grid = new TwoWayGridView(activity, null);
        activity.setContentView(grid);
        ArrayList<ArrayListForCheckBOSTItem> items = new ArrayList<ArrayListForCheckBOSTItem>();
        for (int i = 0; i < 2; i++) {
            ArrayListForCheckBOSTItem item = new ArrayListForCheckBOSTItem();
            // IDs are "0" and "1", matching the positions, so the clicked cell can be identified
            // by its text.
            item.setID("" + i);
            item.setDrawableThumb(AppResources.stickerCategory1Items[i]);
            items.add(item);
        }
        // A one-element array lets the anonymous listener hand the tapped view back to the test.
        final View[] tapped = new View[1];
        grid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                tapped[0] = view;
            }
        });
        grid.setAdapter(new ItemAdapter(activity, items));

        // The grid's first child is the first row; its child 1 is the second item's cell.
        View cell = ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        cell.performClick();
        assertEquals("1", ((TextView) tapped[0].findViewById(R.id.IDText)).getText().toString());
        final View thumb = cell.findViewById(R.id.img_theme);
        // The thumbnail loads asynchronously, so the test waits until img_theme shows a bitmap 128
        // pixels wide.
        UserSteps.waitFor(activity, () -> UserSteps.shown(thumb) != null && UserSteps.shown(thumb).getWidth() == 128);
    }
}
