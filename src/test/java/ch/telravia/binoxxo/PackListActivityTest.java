package ch.telravia.binoxxo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {

    static ListView packList(PackListActivity activity) {
        return ((PackListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
    }

    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startCopiesThePacksAndListsThem() throws Exception {
        ListView list = packList(Host.startApp());

        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Basic Pack 1", text(first, R.id.pack_item_name));
        assertEquals("0/3", text(first, R.id.pack_item_count));
        assertEquals(0, ((ProgressBar) first.findViewById(R.id.pack_item_progress)).getProgress());
        assertEquals("Basic Pack 2", text(row(list, 1), R.id.pack_item_name));
    }
}
