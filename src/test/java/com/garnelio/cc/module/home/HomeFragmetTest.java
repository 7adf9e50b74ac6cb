/*
 * Runs the home tab of MainActivity against the shared test server: industry grid pages, top
 * adverts, new stores, the paged store list, pull to refresh, the search, more-stores and scan
 * entries, and the version check. Most checks tap a view, then read the intent the main activity
 * started and compare its target class and extras. openWithAppVersion rewrites the package's
 * version name before building the activity, so the update check sees that version. The scan
 * helper builds the scanner activity with a preset text and hands its result back to the main
 * activity.
 */
package com.garnelio.cc.module.home;

import static com.garnelio.cc.MainActivityTest.pull;
import static com.garnelio.cc.MainActivityTest.settle;
import static com.garnelio.cc.MainActivityTest.started;
import static com.garnelio.cc.MainActivityTest.tab;
import static com.garnelio.cc.MainActivityTest.tapItem;
import static com.garnelio.cc.MainActivityTest.typeGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.activity.QRCodeParseActivity;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.search.SearchStoreActivity;
import com.garnelio.cc.module.store.AdvertDetailActivity;
import com.garnelio.cc.module.store.CommitOrderActivity;
import com.garnelio.cc.module.store.StoreDetailActivity;
import com.garnelio.cc.module.store.StoreListActivity;
import com.garnelio.cc.module.store.StoreListAllActivity;
import com.garnelio.cc.module.store.adapter.StoreListAdapter;
import com.garnelio.cc.util.QRModel.PayModel;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.uuzuche.lib_zxing.activity.ScanSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home tab: industry pages, top adverts, new stores, the paged store list, refresh, update check, entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmetTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void homeTabShowsTheServersDataAndOpensEachScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for page 1's grid, so both type pages exist before page 0 is read.
        settle("the type pages", () -> typeGrid(tab(main, HomeFragmet.class).getChildFragmentManager(), 1) != null);
        // 9 industries: a page of 8 and a page of 1.
        AdapterView<?> page0 = typeGrid(tab(main, HomeFragmet.class).getChildFragmentManager(), 0);
        assertEquals(8, page0.getCount());
        assertEquals("教育培训\n", TestSupport.texts(typeGrid(tab(main, HomeFragmet.class).getChildFragmentManager(), 1)));
        tapItem(page0, 2);
        // The extra key is spelled "tyoeModel", as the code uses it; the third tapped industry has
        // id 3.
        TypeModel type = (TypeModel) started(main, StoreListActivity.class).getSerializableExtra("tyoeModel");
        assertEquals("丽人", type.getIndustryName());
        assertEquals(3, type.getIndustryId());

        AdapterView<?> adverts = (AdapterView<?>) main.findViewById(R.id.scrollAdvert);
        assertEquals(6, adverts.getCount());
        tapItem(adverts, 0);
        AdvertModel advert = (AdvertModel) started(main, AdvertDetailActivity.class).getSerializableExtra("advertModel");
        assertEquals("the most read first", "惠民超市新店开业", advert.getAdvertisementTitle());

        AdapterView<?> newStores = (AdapterView<?>) main.findViewById(R.id.scroll_newStore);
        assertEquals(5, newStores.getCount());
        tapItem(newStores, 1);
        // Reading the id with a default of 0 makes a missing extra fail the check, unless the
        // store's own id is 0.
        assertEquals(((StoreModel) newStores.getItemAtPosition(1)).getStoreId(),
                started(main, StoreDetailActivity.class).getIntExtra("storeId", 0));

        // 26 stores at 20 a page: the second page loads by itself, then the list says it has ended.
        RecyclerView stores = (RecyclerView) main.findViewById(R.id.recyStoreList);
        StoreListAdapter storeAdapter = (StoreListAdapter) stores.getAdapter();
        settle("the last page", () -> TestSupport.texts(stores).endsWith("没有更多数据了\n"));
        assertEquals(26, storeAdapter.getData().size());
        // The item count is one more than the 26 stores because the adapter adds a row for the
        // end-of-list text.
        assertEquals(27, storeAdapter.getItemCount());
        // Child 22 is adapter position 22 only while the list is laid out from its first row,
        // which this check relies on.
        TestSupport.tap(stores.getChildAt(22));
        assertEquals(storeAdapter.getItem(22).getStoreId(), started(main, StoreDetailActivity.class).getIntExtra("storeId", 0));

        // Pull to refresh reloads the top adverts and new stores.
        ListAdapter oldAdverts = (ListAdapter) adverts.getAdapter();
        ListAdapter oldStores = (ListAdapter) newStores.getAdapter();
        // The pull counts as a refresh only when the scroll view is at the top.
        main.findViewById(R.id.scrollHome).scrollTo(0, 0);
        pull(main.findViewById(R.id.ptrHome), 300);
        settle("the reload", () -> adverts.getAdapter() != oldAdverts && newStores.getAdapter() != oldStores);
        assertEquals(6, adverts.getCount());
        // The refresh reloads the adverts and new stores; the store list keeps its 26 entries.
        assertEquals(26, storeAdapter.getData().size());

        TestSupport.tap(main.findViewById(R.id.tvToSearch));
        started(main, SearchStoreActivity.class);
        TestSupport.tap(main.findViewById(R.id.layStoreMore));
        started(main, StoreListAllActivity.class);

        // Scan: the camera refused at the prompt, only a message; allowed, the scanner opens; a pay code opens the order.
        TestSupport.tap(main.findViewById(R.id.iv_zxing));
        // Refusing the camera only shows a snackbar in the content view; the second tap, allowed,
        // starts the scanner.
        TestSupport.answerPermissions(false);
        settle("the snackbar", () -> TestSupport.texts(main.findViewById(android.R.id.content)).contains("请选择允许使用相机"));
        TestSupport.tap(main.findViewById(R.id.iv_zxing));
        TestSupport.answerPermissions(true);
        started(main, QRCodeParseActivity.class);
        // The pay link's payBillId query value reaches CommitOrderActivity inside the "payModel"
        // extra.
        assertNull("a failed scan opens nothing", scan(main, null));
        Intent order = scan(main, "http://localhost/p/pay.html?payBillId=1001");
        assertEquals(CommitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1001", ((PayModel) order.getSerializableExtra("payModel")).getPayBillId());
    }

    @Test
    public void updateDialogOnlyWhenTheServersVersionIsNewer() throws Exception {
        // The server says 1.0 with its update log; versions compare number by number.
        openWithAppVersion("1.0-dev");
        assertNull("an unreadable app version is skipped", updateDialog());
        assertEquals("", SharePreferenceUtils.getString("version"));
        openWithAppVersion("1.0");
        assertNull("the same version", updateDialog());
        assertEquals("1.0", SharePreferenceUtils.getString("version"));
        MainActivity main = openWithAppVersion("0.9.9");
        AlertDialog dialog = updateDialog();
        assertEquals("新版提示", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        TestSupport.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The dialog's positive button opens the download page with ACTION_VIEW.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/p/download.html"));
    }

    /** Opens the main screen with this app version and waits until the home tab has all its replies. */
    private static MainActivity openWithAppVersion(String appVersion) throws Exception {
        // Changes the package info the app reads back, so the activity built next sees this
        // version name.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = appVersion;
        // Forgets dialogs from earlier openings, so updateDialog only sees this one's.
        ShadowDialog.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreListAdapter stores = (StoreListAdapter) ((RecyclerView) main.findViewById(R.id.recyStoreList)).getAdapter();
        // The store list asks for its last page after the update check, so 26 stores means the
        // check is done.
        settle("the last store page, asked for after the update check", () -> stores.getData().size() == 26);
        return main;
    }

    /** The update dialog on screen, or null. */
    private static AlertDialog updateDialog() {
        // ProgressDialog extends AlertDialog, so loading dialogs are excluded by type; isShowing
        // drops dismissed ones.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Taps the scan entry; the scanner reads text (null: nothing); returns what the home tab opens then. */
    private static Intent scan(MainActivity main, String text) throws Exception {
        // Each call taps the entry again and expects the scanner intent first.
        TestSupport.tap(main.findViewById(R.id.iv_zxing));
        Intent toScan = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeParseActivity.class.getName(), toScan.getComponent().getClassName());
        // The scanner built next reads this text; null stands for a scan that reads nothing.
        ScanSource.setNextText(text);
        QRCodeParseActivity scanner = Robolectric.buildActivity(QRCodeParseActivity.class, toScan).setup().get();
        settle("the scan", scanner::isFinishing);
        // Returns the scanner's result code and intent to the main activity as the result of the
        // scanner intent, then returns what that result opened, or null.
        shadowOf(main).receiveResult(toScan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }
}
