/*
 * Tests the store search screen against the test server with a faked device location. locateAt
 * grants the needed permissions and sets a last known GPS fix before the activity is built. The
 * screen sends each typed query to the server and pages the results through the StoreListAdapter.
 * Its footer row shows while the next page loads, and tapping a row opens the store detail. The
 * other tests cover a blank query being refused, the nearest-first sort from the order popup, and
 * a permission answer that comes in after the screen is gone. The static helpers are public, so
 * other tests can read the list rows and popups the same way.
 */
package com.garnelio.cc.module.search;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.store.StoreDetailActivity;
import com.garnelio.cc.module.store.adapter.StoreListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Search stores by a typed query, with paging, the location sent along, and opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchStoreActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called only for its side effect: the test server is up before any activity sends a
        // request; the return value is ignored.
        TestSupport.server();
    }

    /** Grants the permissions the location start asks for and puts the device at lat,lng. */
    public static void locateAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Besides the two location permissions, storage and camera are granted too, so the
        // screen's permission request is already satisfied.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // The fix is set as the GPS provider's last known location; the distances asserted later,
        // such as 0.01 for the near store, come from it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The store rows the list holds. */
    public static List<StoreModel> rows(RecyclerView list) {
        // The cast holds only while the list's adapter is a StoreListAdapter; getData returns the
        // store rows without the footer.
        return ((StoreListAdapter) list.getAdapter()).getData();
    }

    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (StoreModel s : rows(list)) {
            names.add(s.getStoreName());
        }
        return names;
    }

    /** Scrolls to the last row, which asks the adapter for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        // Jumps to the last adapter position, and the 600 ms idle lets the main looper run the
        // work posted by that scroll.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void typedQueryPagesWithDistanceAndOpensAStore() throws Exception {
        locateAt(31.4795, 120.2856);
        SearchStoreActivity search = Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyStoreSearch);
        EditText edit = (EditText) search.findViewById(R.id.editSearch);

        edit.setText("无锡市");
        tap(search.findViewById(R.id.tvSearch));
        // The query returns 20 rows on the first page.
        await("the first page", () -> rows(list).size() == 20);
        // The footer check runs while this thread holds the server object's monitor; as the
        // message says, page 2 is expected to still be pending at that point.
        synchronized (TestSupport.server()) {
            scrollToEnd(list);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            // Position 20 comes just after the 20 loaded rows, so it is the footer's view holder.
            TextView footer = (TextView) list.findViewHolderForAdapterPosition(20).itemView;
            assertEquals("still loading while page 2 is on its way", "正在加载...", footer.getText().toString());
        }
        // Page 2 adds 6 rows, giving 26 in total.
        await("the second page", () -> rows(list).size() == 26);

        edit.setText("火锅");
        tap(search.findViewById(R.id.tvSearch));
        // A new query replaces the old results and does not add to them: 26 rows become 2.
        await("two hot-pot stores", () -> rows(list).size() == 2);
        assertTrue(names(list).contains("老街火锅") && names(list).contains("渔港火锅"));
        StoreModel near = rows(list).get(names(list).indexOf("老街火锅"));
        // The distance is computed from the position set by locateAt at the start of this test.
        assertEquals("0.01", near.getDis());

        list.findViewHolderForAdapterPosition(names(list).indexOf("老街火锅")).itemView.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
        // A row tap starts the detail with the row's store id, 1 here, as the storeId extra.
        assertEquals(1, next.getIntExtra("storeId", 0));
    }

    @Test
    public void leavingWhileAskedForLocationIsSafe() {
        ActivityController<SearchStoreActivity> asked = Robolectric.buildActivity(SearchStoreActivity.class).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // locateAt is not called in this test, so the screen is still waiting for its permission
        // request when it is destroyed. The late answer below passes the test as long as it throws
        // nothing.
        asked.pause().stop().destroy();
        TestSupport.answerPermissions(true);
    }

    @Test
    public void emptyQueryIsRefusedAndClosestSortUsesTheLocation() {
        locateAt(31.5167, 120.3082);
        SearchStoreActivity search = Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyStoreSearch);

        ((EditText) search.findViewById(R.id.editSearch)).setText("   ");
        // Reset so the asserted toast can only come from this tap.
        ShadowToast.reset();
        tap(search.findViewById(R.id.tvSearch));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // 300 ms pass with no rows, which shows the blank query sent nothing.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(rows(list).isEmpty());

        ((EditText) search.findViewById(R.id.editSearch)).setText("火锅");
        // lay_2 opens the sort popup; picking tv_closest changes the order text and reloads the
        // query sorted by distance.
        tap(search.findViewById(R.id.lay_2));
        tap(popup().findViewById(R.id.tv_closest));
        await("stores nearest first", () -> rows(list).size() == 2);
        assertEquals("离我最近", ((android.widget.TextView) search.findViewById(R.id.tvOrder)).getText().toString());
        // From this test's location, the other hot-pot store is the nearer one, so it comes first.
        assertEquals("渔港火锅", rows(list).get(0).getStoreName());
    }

    /** The content of the popup shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
