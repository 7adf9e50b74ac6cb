/*
 * Checks StoreListActivity, reached by tapping the first industry on MainActivity's home grid, and
 * StoreListAllActivity, against the local test server with a position set by locateAt. The list
 * page loads sub-industry tabs into a ViewPager, starts locating after a delay the tests cover by
 * idling the main looper 600 ms, and then asks for permissions. Each tab's RecyclerView is reached
 * through tab() and list(). The tests cover filling the list whether location is allowed or
 * refused, leaving early, tab contents and paging, and area and sort filters sent to the server.
 */
package com.garnelio.cc.module.store;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static com.garnelio.cc.module.search.SearchStoreActivityTest.locateAt;
import static com.garnelio.cc.module.search.SearchStoreActivityTest.names;
import static com.garnelio.cc.module.search.SearchStoreActivityTest.popup;
import static com.garnelio.cc.module.search.SearchStoreActivityTest.rows;
import static com.garnelio.cc.module.search.SearchStoreActivityTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.home.model.StoreModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Store lists by industry with sub-industry tabs, area and sort filters, paging; the all-stores list. */
@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** Taps the first industry (美食) on the home tab and opens the StoreListActivity it starts. */
    private static StoreListActivity openFoodFromHome() {
        // Builds a fresh MainActivity each call; the grid fills asynchronously, so it waits before
        // tapping row 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.sg_item);
        await("the industry grid", () -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StoreListActivity.class, next).setup().get();
    }

    private static View tab(StoreListActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Takes the fragment the adapter gives for that position; its view is null until the pager
        // has an adapter and that fragment has been created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static RecyclerView list(View tab) {
        return (RecyclerView) tab.findViewById(R.id.recyStoreList);
    }

    /** Waits for the tabs and their delayed location start, then answers the permission prompt. */
    private static void answerWhenAsked(StoreListActivity stores, boolean allow) {
        ViewPager pager = (ViewPager) stores.findViewById(R.id.viewPager);
        await("the tabs", () -> pager.getAdapter() != null);
        // 600 ms of main-looper time covers the delayed location start, so the permission request
        // exists before it is answered.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        TestSupport.answerPermissions(allow);
    }

    @Test
    public void locationAskedForOnOpeningFillsTheListEitherWay() {
        locateAt(31.4795, 120.2856);
        // All four permissions start out denied, so the answer given later decides whether a
        // location is used.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StoreListActivity refused = openFoodFromHome();
        // home tabs of earlier tests that stay on the bus open store lists too
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        answerWhenAsked(refused, false);
        // Refusing gives the GPS toast, yet the all tab still fills with its 6 stores, and the
        // first row has no distance.
        assertEquals("请允许使用GPS功能", ShadowToast.getTextOfLatestToast());
        await("the all tab with no distance", () -> rows(list(tab(refused, 0))).size() == 6);
        assertTrue(TextUtils.isEmpty(rows(list(tab(refused, 0))).get(0).getDis()));

        // A second page built from the same Intent, this time with permission allowed, shows a
        // distance on the first row.
        StoreListActivity allowed = Robolectric.buildActivity(StoreListActivity.class, refused.getIntent()).setup().get();
        answerWhenAsked(allowed, true);
        await("the all tab", () -> rows(list(tab(allowed, 0))).size() == 6);
        assertFalse(TextUtils.isEmpty(rows(list(tab(allowed, 0))).get(0).getDis()));
    }

    @Test
    public void backLeavesBeforeTheTabsArriveAndLeavingWhileAskedIsSafe() throws Exception {
        Intent food = openFoodFromHome().getIntent();
        // As in StoreDetailTest, the page is built under the server object's lock, so the back key
        // down and up arrive before the tabs; the page must finish anyway.
        synchronized (TestSupport.server()) {
            StoreListActivity waiting = Robolectric.buildActivity(StoreListActivity.class, food).setup().get();
            waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(waiting.isFinishing());
        }
        ActivityController<StoreListActivity> left = Robolectric.buildActivity(StoreListActivity.class, food).setup();
        await("the tabs", () -> ((ViewPager) left.get().findViewById(R.id.viewPager)).getAdapter() != null);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The page is destroyed while the prompt is pending; answering afterwards must not throw,
        // which is all this part checks.
        left.pause().stop().destroy();
        TestSupport.answerPermissions(true);
    }

    @Test
    public void industryTabsListTheirStoresAndAllStoresPages() {
        locateAt(31.4795, 120.2856);
        StoreListActivity stores = openFoodFromHome();
        ViewPager pager = (ViewPager) stores.findViewById(R.id.viewPager);
        await("the tabs", () -> pager.getAdapter() != null);
        String titles = TestSupport.texts(stores.findViewById(R.id.tabTwo));
        // 全部 is position 0, followed by the sub-industries.
        assertEquals("全部\n火锅\n小吃快餐\n西餐\n", titles);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Waits on tabs 0, 1 and 3 only, for 6, 2 and 2 stores.
        await("every tab loaded", () -> rows(list(tab(stores, 0))).size() == 6 && rows(list(tab(stores, 1))).size() == 2
                && rows(list(tab(stores, 3))).size() == 2);
        // The strip's first child holds the tab views, so its child 1 is the 火锅 tab; tapping it
        // moves the pager to item 1.
        tap(((android.view.ViewGroup) ((android.view.ViewGroup) stores.findViewById(R.id.tabTwo)).getChildAt(0)).getChildAt(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("渔港火锅", "老街火锅"), names(list(tab(stores, 1))));

        StoreListAllActivity all = Robolectric.buildActivity(StoreListAllActivity.class).setup().get();
        RecyclerView allList = (RecyclerView) all.findViewById(R.id.recyStoreList);
        // Pages hold 20 stores; scrolling to the end loads the second page of 6, giving 26.
        await("the first page", () -> rows(allList).size() == 20);
        scrollToEnd(allList);
        await("the second page", () -> rows(allList).size() == 26);
        scrollToEnd(allList);
        // The second scroll leaves row 25, the last, laid out, since
        // findViewHolderForAdapterPosition gives null for rows that are not; tapping it opens
        // StoreDetailActivity with that row's storeId.
        allList.findViewHolderForAdapterPosition(25).itemView.performClick();
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rows(allList).get(25).getStoreId(), detail.getIntExtra("storeId", 0));
    }

    @Test
    public void areaAndSortFiltersReachTheServer() {
        locateAt(31.4795, 120.2856);
        StoreListActivity stores = openFoodFromHome();
        await("the tabs", () -> ((ViewPager) stores.findViewById(R.id.viewPager)).getAdapter() != null);
        View tab = tab(stores, 0);
        RecyclerView list = list(tab);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        await("newest first", () -> rows(list).size() == 6);
        // With no sort chosen the list comes back newest first.
        assertEquals(Arrays.asList("牛排西餐", "巷口小吃", "蓝湾西餐厅", "渔港火锅", "小杨生煎", "老街火锅"), names(list));

        tap(tab.findViewById(R.id.lay_2));
        // lay_2 opens the sort popup; tvAvg sorts by rating and sets the label 评价最好.
        tap(popup().findViewById(R.id.tvAvg));
        await("best rated first", () -> rows(list).size() == 6);
        assertEquals("评价最好", ((TextView) tab.findViewById(R.id.tvOrder)).getText().toString());
        assertStarsDescending(rows(list));

        tap(tab.findViewById(R.id.lay_1));
        ListView groups = (ListView) popup().findViewById(R.id.list_1);
        ListView children = (ListView) popup().findViewById(R.id.list_2);
        assertEquals("全部\n梁溪区\n滨湖区\n新吴区\n锡山区\n", TestSupport.texts(groups));
        // Row 2 is 滨湖区; its children fill once the looper runs, and child 0, 蠡湖, narrows the list
        // to 2 stores and becomes the area label.
        groups.performItemClick(groups.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("蠡湖\n万达广场\n", TestSupport.texts(children));
        children.performItemClick(children.getChildAt(0), 0, 0);
        await("the stores at 蠡湖", () -> rows(list).size() == 2);
        assertEquals("蠡湖", ((TextView) tab.findViewById(R.id.tvArea)).getText().toString());
        assertEquals(Arrays.asList("巷口小吃", "蓝湾西餐厅"), names(list));

        tap(tab.findViewById(R.id.lay_1));
        groups = (ListView) popup().findViewById(R.id.list_1);
        // Row 1, 梁溪区, then its first child: no food stores match, so the empty view shows and the
        // list is hidden.
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        children = (ListView) popup().findViewById(R.id.list_2);
        children.performItemClick(children.getChildAt(0), 0, 0);
        await("nothing to eat at 崇安寺", () -> tab.findViewById(R.id.llNothing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        tap(tab.findViewById(R.id.lay_1));
        children = (ListView) popup().findViewById(R.id.list_2);
        // Taking child 0 again without a new district pick brings back all 6 stores and swaps the
        // empty view for the list.
        children.performItemClick(children.getChildAt(0), 0, 0);
        await("all areas again", () -> rows(list).size() == 6);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.llNothing).getVisibility());
        tap(tab.findViewById(R.id.lay_2));
        // Sorting by distance from the located point puts 老街火锅 first and leaves the area at 全部.
        tap(popup().findViewById(R.id.tv_closest));
        await("nearest first", () -> rows(list).size() == 6);
        assertEquals("老街火锅", rows(list).get(0).getStoreName());
        assertEquals("全部", ((TextView) tab.findViewById(R.id.tvArea)).getText().toString());
    }

    private static void assertStarsDescending(List<StoreModel> rows) {
        // Each adjacent pair must be non-increasing in average stars; zero or one row passes
        // without a check.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).getAvgStar() >= rows.get(i).getAvgStar());
        }
    }
}
