package com.garnelio.cc.module.my;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.util.net.RequestApi;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import me.iwf.photopicker.PhotoPickerActivity;

/** What the tests of the My tab's screens share: the stand-in server, a fresh user, and steps through screens and lists. */
abstract class MyScreens {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** A fresh account with birth and sex filled in (so log-in goes no further), logged in. */
    static String freshUser() throws Exception {
        String mobile = TestSupport.newUser();
        TestSupport.loginAs(mobile);
        // Filling in birth and sex keeps later logins from going on to BindingPhoneActivity.
        RequestApi.create(MyService.class).completeInfo(mobile, "1991-02-03", "1", "").toBlocking().first();
        return mobile;
    }

    /** The nickname TestSupport.newUser gave that mobile. */
    static String nick(String mobile) {
        // For example, "13610100042" gives substring "0042", parsed as 42, so "用户42". Leading
        // zeros are dropped.
        return "用户" + Integer.parseInt(mobile.substring(7));
    }

    /** MainActivity with the My tab chosen on its bottom bar. */
    static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This drops starts made while MainActivity was set up, so started() sees only those
        // caused by later taps.
        shadowOf(main).clearNextStartedActivities();
        // Child 2 of the bottom bar is the My tab.
        tap(((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(2));
        return main;
    }

    /** The intent the activity started last, after checking its class. */
    static Intent started(Activity from, Class<?> cls) {
        // Each started intent can be taken only once, and getting null means nothing was started
        // since the last read.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, wanted " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Taps the entry and builds the screen it opens. */
    static <T extends Activity> T open(Activity from, int entry, Class<T> cls) {
        tap(from.findViewById(entry));
        return next(from, cls);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The row's view, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        // Only laid-out rows have a view holder. Scrolling and then idling lays the row out.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            later(20);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The list once its adapter holds that many rows. */
    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        // The cast requires a BaseQuickAdapter. Counting its data leaves out any footer row.
        await(rows + " rows", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows);
        // A short idle lets the new rows be laid out before they are read.
        later(20);
        return list;
    }

    /** A tap on the list at the child's place, as RecyclerItemClickListener sees it. */
    static void tapIn(RecyclerView list, View child) {
        TestSupport.tapChild(list, child);
    }

    /** A PNG file of one colour in the app's cache folder. */
    static String photo(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the photo picker the activity started and hands its answer back. */
    static void pick(Activity from) {
        Intent pick = started(from, PhotoPickerActivity.class);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // This hands the picker's result code and intent back to the activity that asked for them.
        shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The tab fragment on show. */
    static Fragment shown(MainActivity main) {
        // Idling first commits pending fragment transactions, such as the one from a tab tap.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Null entries in the fragment list are skipped. Only the visible fragment in
            // main_frame counts.
            if (f != null && f.getId() == R.id.main_frame && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
