/*
 * Drives the earn tab of MainActivity under Robolectric against the shared test server. It checks
 * the location line, the banner, the advert list that grows or resets when the scroll view is
 * pulled past its ends, and the type grid pages that filter that list. A shadow geocoder makes
 * every reverse lookup return the same single address line, so the location text is fixed. Each
 * test builds a fresh main screen and taps the second bottom navigation item. The After hook sends
 * the app back to the home tab between tests.
 */
package com.garnelio.cc.module.bean;

import static com.garnelio.cc.MainActivityTest.pull;
import static com.garnelio.cc.MainActivityTest.settle;
import static com.garnelio.cc.MainActivityTest.started;
import static com.garnelio.cc.MainActivityTest.tab;
import static com.garnelio.cc.MainActivityTest.tapItem;
import static com.garnelio.cc.MainActivityTest.typeGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.store.AdvertDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The earn tab: location line, banner, type pages filtering the paged advert list, advert detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BeanFragmentTest.StreetGeocoder.class)
public class BeanFragmentTest {

    /** The device's geocoder for these tests: every place is on one street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Reports a geocoder as present, so code that checks Geocoder.isPresent goes on to
         * reverse-geocode.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "江苏省无锡市梁溪区中山路");
            return Collections.singletonList(address);
        }
    }

    /**
     * Runs once before any test of the class, so every test reads the same server data.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** A shown earn tab stays on the app-wide bus; the next test's type taps must not reach it. */
    @After
    public void backToHome() {
        MainActivity.Instance.toHome();
        // Runs the queued tab switch on the main looper now, before the next test builds its own
        // activity.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void earnTabLocatesAndPagesAdvertsByType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so no prompt appears; the second test
        // leaves them ungranted and refuses at the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.57);
        here.setLongitude(120.30);
        here.setTime(System.currentTimeMillis());
        // The coordinates only need to exist as a last known GPS fix; the shadow geocoder ignores
        // them when it builds the address.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = openEarnTab();
        BeanFragment bean = tab(main, BeanFragment.class);

        TextView location = (TextView) main.findViewById(R.id.tvLocation);
        settle("the location", () -> "当前：江苏省无锡市梁溪区中山路".equals(location.getText().toString()));
        // The pager is the banner layout's first child; it has 3 pages, and waiting for item 1
        // shows that it turns by itself.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        settle("the banner turning", () -> banner.getCurrentItem() == 1);

        AdapterView<?> adverts = (AdapterView<?>) main.findViewById(R.id.list_bean);
        settle("the first page of 10", () -> adverts.getCount() == 10);
        // Each row's text is the title, then the industry in brackets, one per line.
        assertTrue(TestSupport.texts(adverts).startsWith("小杨生煎新店开业\n[美食]\n"));
        ScrollView scroll = (ScrollView) main.findViewById(R.id.scrollBean);
        View ptr = main.findViewById(R.id.ptrBean);
        // Scrolling to the bottom before pulling up (-300) makes the pull a load-more; page 2 adds
        // 2 rows, so 10 becomes 12.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull(ptr, -300);
        settle("the second page", () -> adverts.getCount() == 12);
        // At the top, pulling down (+300) is a refresh that replaces the list with page 1, so 12
        // drops back to 10.
        scroll.scrollTo(0, 0);
        pull(ptr, 300);
        settle("page 1 again", () -> adverts.getCount() == 10);

        // 9 industries in a page of 8 and a page of 1; a tap shows only that industry's adverts.
        settle("the type pages", () -> typeGrid(bean.getChildFragmentManager(), 0) != null);
        assertEquals(2, ((ViewPager) bean.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
        // Taps the first industry on page 0 and waits for the list to hold only its 3 adverts.
        tapItem(typeGrid(bean.getChildFragmentManager(), 0), 0);
        settle("the food adverts", () -> adverts.getCount() == 3);
        // Splitting on the bracketed food tag gives one more piece than the number of tags, so 3
        // tags yield 4 pieces.
        assertEquals(3, TestSupport.texts(adverts).split("\\[美食]").length - 1);
        // Empties the started-activity queue and fails if any intent targets a store list, which
        // is the screen a type tap on the home tab opens.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse("the hidden home tab opens no store list", String.valueOf(next.getComponent()).contains("StoreList"));
        }

        // The detail screen gets the whole advert as the "advertModel" extra, and its id must
        // match the tapped row's.
        tapItem(adverts, 1);
        AdvertModel advert = (AdvertModel) started(main, AdvertDetailActivity.class).getSerializableExtra("advertModel");
        assertEquals(((AdvertModel) adverts.getItemAtPosition(1)).getAdvertisementId(), advert.getAdvertisementId());
        assertEquals("渔港火锅问卷有礼", advert.getAdvertisementTitle());
    }

    @Test
    public void pagingPastTheEndAndRefreshKeepTheChosenType() throws Exception {
        MainActivity main = openEarnTab();
        // Location refused at the prompt: a message, and no location.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        TestSupport.answerPermissions(false);
        settle("the GPS message", () -> "请允许使用GPS功能".equals(ShadowToast.getTextOfLatestToast()));
        // The location line keeps its placeholder text when location is refused.
        assertEquals("定位中…", ((TextView) main.findViewById(R.id.tvLocation)).getText().toString());

        AdapterView<?> adverts = (AdapterView<?>) main.findViewById(R.id.list_bean);
        ScrollView scroll = (ScrollView) main.findViewById(R.id.scrollBean);
        View ptr = main.findViewById(R.id.ptrBean);
        settle("the first page", () -> adverts.getCount() == 10);
        // A one-element array lets the anonymous observer count change notifications; it is
        // registered after page 1 loads, so that load is not counted.
        int[] replies = {0};
        adverts.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        // Pass 1 loads page 2 as the single notification. Pass 2 pulls again past the last page;
        // the 600 ms idle gives it time to notify, yet the count must stay 1 and the list must
        // stay at 12.
        for (int i = 1; i <= 2; i++) {
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            pull(ptr, -300);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            settle("load-more reply", () -> replies[0] == 1);
            assertEquals("page 2 adds 2; a pull past the last page asks for nothing", 12, adverts.getCount());
        }

        BeanFragment bean = tab(main, BeanFragment.class);
        // Page 1's first type filters the list to one advert (notification 2). A refresh
        // (notification 3) still shows only that type's advert.
        settle("the type pages", () -> typeGrid(bean.getChildFragmentManager(), 1) != null);
        tapItem(typeGrid(bean.getChildFragmentManager(), 1), 0);
        settle("the training adverts", () -> replies[0] == 2);
        assertEquals(1, adverts.getCount());
        scroll.scrollTo(0, 0);
        pull(ptr, 300);
        settle("the refresh", () -> replies[0] == 3);
        assertEquals(1, adverts.getCount());
        assertTrue(TestSupport.texts(adverts).startsWith("环球外语新店开业\n[教育培训]\n"));
    }

    @Test
    public void typePagesHoldEightTypesEach() throws Exception {
        MainActivity main = openEarnTab();
        BeanFragment bean = tab(main, BeanFragment.class);
        ViewPager pager = (ViewPager) bean.getView().findViewById(R.id.viewPager);
        // Waits until the server's types have arrived, so they are in place before the test
        // replaces them.
        settle("the server's types", () -> typeGrid(bean.getChildFragmentManager(), 1) != null);
        for (int n : new int[] {17, 16, 0}) {
            bean.updateType(types(n));
            // Rounds up to whole pages of 8: 17 gives 3, 16 gives 2, 0 gives 0, and then the inner
            // loop does not run.
            int pages = (n + 7) / 8;
            assertEquals(pages, pager.getAdapter().getCount());
            for (int page = 0; page < pages; page++) {
                // Selects the page first so its grid fragment exists before the lookup.
                pager.setCurrentItem(page);
                int p = page;
                settle("page " + page, () -> typeGrid(bean.getChildFragmentManager(), p) != null);
                AdapterView<?> grid = typeGrid(bean.getChildFragmentManager(), page);
                // The last page holds the remainder, for example 17 - 2 * 8 = 1, and its first
                // name shows the order is kept ("类16").
                assertEquals(Math.min(8, n - page * 8), grid.getCount());
                assertEquals("类" + page * 8, ((TypeModel) grid.getItemAtPosition(0)).getIndustryName());
            }
        }
    }

    /**
     * Builds n types named with a shared prefix plus 0 to n-1; every other field keeps its
     * default.
     */
    private static List<TypeModel> types(int n) {
        List<TypeModel> types = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            TypeModel type = new TypeModel();
            type.setIndustryName("类" + i);
            types.add(type);
        }
        return types;
    }

    private static MainActivity openEarnTab() {
        // setup() takes the activity through create, start and resume, and bottom navigation child
        // 1 is the earn tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tap(((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(1));
        return main;
    }
}
