/*
 * Drives MainActivity under Robolectric against the test server: one fragment per tab switched by
 * hiding and showing, the toHome extra, the back-twice exit, and the messages shown when the
 * server is down. Each test builds the activity with setup, then taps, sends keys or new intents,
 * and idles the main looper so posted work runs before it asserts.
 */
package com.garnelio.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garnelio.cc.module.bean.BeanFragment;
import com.garnelio.cc.module.home.HomeFragmet;
import com.garnelio.cc.module.home.ItemFragment;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.my.MyFragment;
import com.garnelio.cc.module.store.StoreListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The main screen: bottom tabs, toHome / toBean, the toHome extra, back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the test server once for the class and points cc.host at it before any activity
     * builds its services.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void tabsAreCreatedOnceThenHiddenAndShown() {
        // setup runs create, start, post-create, resume and visible, so the views exist and the
        // first tab is committed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertSame(main, MainActivity.Instance);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottomNavigation);
        assertEquals("首页\n赚豆\n我的\n", TestSupport.texts(bar));
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragmet);

        TestSupport.tap(bar.getChildAt(1));
        Fragment bean = shown(main);
        assertTrue(bean instanceof BeanFragment);
        // Switching hides the old tab instead of removing it, so the same fragment object comes
        // back when tab 0 is tapped again.
        assertTrue(home.isHidden());
        TestSupport.tap(bar.getChildAt(0));
        assertSame(home, shown(main));
        // Home's "more" link reaches the earn tab through the static instance's toBean.
        TestSupport.tap(main.findViewById(R.id.tvAdvMore));
        assertSame(bean, shown(main));

        // Not logged in, the My tab opens the login screen; its back button sends toHome=1.
        TestSupport.tap(bar.getChildAt(2));
        assertTrue(shown(main) instanceof MyFragment);
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen is built from that very intent, so the intent its back button starts
        // can be fed to the main activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        TestSupport.tap(login.findViewById(R.id.iv_back));
        Intent back = shadowOf(login).getNextStartedActivity();
        controller.newIntent(new Intent(main, MainActivity.class));
        assertTrue("no toHome extra changes nothing", shown(main) instanceof MyFragment);
        controller.newIntent(back);
        assertSame(home, shown(main));
        assertEquals("each tab fragment is added once", 3, tabs(main).size());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndTheAppOpensAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertFalse("other keys are not taken", main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Idling with a duration advances Robolectric's clock, so SystemClock.uptimeMillis moves
        // 2100 ms, past the 2000 ms window.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        back(main);
        assertFalse("a press after two seconds counts as a first press", main.isFinishing());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        back(main);
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();

        // Opened again in the same process, an industry tap reaches only the new home tab.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls because the industry pages load from the server on io threads; the grid appears
        // only once page 0's ItemFragment has its view.
        settle("the type pages", () -> typeGrid(tab(again, HomeFragmet.class).getChildFragmentManager(), 0) != null);
        tapItem(typeGrid(tab(again, HomeFragmet.class).getChildFragmentManager(), 0), 0);
        assertEquals("美食", ((TypeModel) started(again, StoreListActivity.class).getSerializableExtra("tyoeModel")).getIndustryName());
    }

    @Test
    public void unreachableServerShowsAMessageOnEachTab() throws Exception {
        // Opening a socket on port 0 gets a free port, and closing it at once leaves nothing
        // listening there, so every request is refused with an IOException.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // The host property is read whenever services are created, so it must be set before the
        // activity is built.
        System.setProperty("cc.host", "http://localhost:" + port + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Types, top adverts, new stores, the update check and the store list each say so.
            settle("home's five messages", () -> ShadowToast.shownToastCount() == 5);
            // A refused connection is an IOException but not a timeout, so RequestApi.detailError
            // gives its network-failure message.
            assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
            assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
            TestSupport.tap(((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(1));
            // Toast counts are cumulative across the test: the five home messages plus three from
            // the earn tab make eight.
            settle("earn's three messages", () -> ShadowToast.shownToastCount() == 8);
            assertTrue("with no device location", ShadowToast.showedToast("定位失败"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Returning home and idling runs the pending work of the switch before the server
            // setting is restored.
            main.toHome();
            ShadowLooper.idleMainLooper();
        } finally {
            // cc.host is a JVM-wide property, so it is pointed back at the test server for the
            // tests that follow.
            TestSupport.server();
        }
    }

    /**
     * Sends a full press, down then up, as a hardware key does; dispatchKeyEvent delivers the down
     * event to onKeyDown.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Only fragments placed in main_frame count as tabs, which leaves out nested fragments such as
     * the industry pages. Null entries are skipped because the list may hold them.
     */
    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.main_frame) {
                tabs.add(f);
            }
        }
        return tabs;
    }

    private static Fragment shown(MainActivity main) {
        // Idles first because fragment transactions commit through posted work, so hide and show
        // take effect only after that.
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        for (Fragment f : tabs(main)) {
            if (!f.isHidden()) {
                assertTrue("one tab shown at a time", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    // Helpers shared with the home and earn tab tests.

    /** Runs the main looper with time moving on (delayed posts run) until the condition holds. */
    public static void settle(String what, BooleanSupplier condition) throws InterruptedException {
        // There is a ten-second real-time limit. Each round advances fake time by 100 ms so
        // delayed posts run, unlike TestSupport.await, which idles without moving the clock. The
        // sleep gives io threads real time to deliver replies.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The shown tab fragment of this class. */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        return cls.cast(shown(main));
    }

    /** The grid of the industry page with this index, once it is shown. */
    public static AdapterView<?> typeGrid(FragmentManager fm, int page) {
        for (Fragment f : fm.getFragments()) {
            // Pages are told apart by their count argument. A page not yet added, or without a
            // view, is skipped, so callers poll until a grid turns up.
            if (f instanceof ItemFragment && f.isAdded() && f.getView() != null && f.getArguments().getInt("count") == page) {
                return (AdapterView<?>) f.getView().findViewById(R.id.sg_item);
            }
        }
        return null;
    }

    /** A finger tap on a row of a list or grid. */
    public static void tapItem(AdapterView<?> list, int position) {
        // A list's children are only its visible rows, so the row is found relative to the first
        // visible position: position 5 with row 3 first visible is child 2.
        TestSupport.tapChild(list, list.getChildAt(position - list.getFirstVisiblePosition()));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** A finger pull by dy pixels (down when positive) over the view, then let go. */
    public static void pull(View view, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of dy, 16 ms apart: with dy 300 the finger passes y+30, y+60 and so
        // on to y+300 before lifting at 200 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The screen the activity opened next, which must be of this class. */
    public static Intent started(Activity from, Class<?> to) {
        // Takes the next intent off the queue; if nothing was started it is null and the next line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }
}
