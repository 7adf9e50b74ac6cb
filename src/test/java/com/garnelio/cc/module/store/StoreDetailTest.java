/*
 * Exercises StoreDetailActivity and the appointment page against the local test server, with a new
 * user logged in for each test. open() builds the page for a store id and waits for its name,
 * after which the info, web pages, collect button, share, dial and map choices are checked.
 * Collecting is confirmed both by the server's collection count and by reopening the page. The
 * second test books an appointment through date and time dialogs, finds it in AppointmentActivity,
 * then checks that the pay button starts the scanner for a result.
 */
package com.garnelio.cc.module.store;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.activity.QRCodeParseActivity;
import com.garnelio.cc.module.my.AppointmentActivity;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.util.net.RequestApi;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** A store's detail page: info, intro and activity pages, collect, share, call, map, appointment, pay by scanning. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    static StoreDetailActivity open(int storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("storeId", storeId);
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        // The details load asynchronously; a non-empty store name marks them as shown.
        await("the store", () -> ((TextView) detail.findViewById(R.id.tvDetailName)).getText().length() > 0);
        return detail;
    }

    static boolean liked(StoreDetailActivity detail) {
        // Reads the like button's private field mLiked by reflection; the result is unboxed to
        // boolean, so the field must exist and hold a value.
        return ReflectionHelpers.getField(detail.findViewById(R.id.likeButton), "mLiked");
    }

    static int collections() {
        // Uses the server's totalCount, not the rows on the first page of 20.
        return RequestApi.create(MyService.class).getCollections(1, 20).toBlocking().first().getData().getTotalCount();
    }

    static String toastAfter(Runnable action) {
        // Clearing earlier toasts means the wait ends only on a toast raised by this action.
        ShadowToast.reset();
        action.run();
        await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void infoPagesCollectShareCallAndMap() throws Exception {
        TestSupport.loginAs(TestSupport.newUser());
        // The page is built and tapped while the server object's lock is held, and the assertion
        // expects the details not to have arrived, so taps on tabs, share, phone and map must
        // start nothing.
        synchronized (TestSupport.server()) {
            StoreDetailActivity loading = Robolectric.buildActivity(StoreDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("storeId", 3)).setup().get();
            for (int id : new int[] {R.id.lay_1, R.id.lay_2, R.id.ivShare, R.id.ivDetailPhone, R.id.iv_navigation}) {
                loading.findViewById(id).performClick();
            }
            assertNull("taps before the details arrive do nothing", shadowOf(loading).getNextStartedActivity());
        }
        StoreDetailActivity detail = open(3);
        assertEquals("蓝湾西餐厅", ((TextView) detail.findViewById(R.id.tvDetailName)).getText().toString());
        assertEquals("无锡市梁溪路31号", ((TextView) detail.findViewById(R.id.tvDetailAddress)).getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.webDetail);
        // The intro page loads first; lay_2 switches the same web view to the store's activity
        // page.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/p/store/3/intro.html"));
        tap(detail.findViewById(R.id.lay_2));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/p/store/3/act.html"));

        assertFalse(liked(detail));
        tap(detail.findViewById(R.id.likeButton));
        // After collecting, a freshly opened page for store 3 must show the liked state, so that
        // state follows the server rather than the earlier page.
        await("collected on the server", () -> collections() == 1);
        assertTrue(liked(open(3)));
        tap(detail.findViewById(R.id.likeButton));
        await("un-collected on the server", () -> collections() == 0);
        assertFalse(liked(open(3)));

        tap(detail.findViewById(R.id.ivShare));
        // Row 0 of the share dialog is WEIXIN, which reports failure; once setPlatformAnswer gives
        // QQ an answer, row 3 reports success.
        assertEquals("WEIXIN 分享失败啦", toastAfter(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)));
        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.QQ, new HashMap<String, String>());
        tap(detail.findViewById(R.id.ivShare));
        assertEquals("QQ 分享成功啦", toastAfter(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)));

        tap(detail.findViewById(R.id.ivDetailPhone));
        // ACTION_DIAL only fills in the dialer with the number, so no call permission is needed.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0510-81009393", dial.getDataString());

        // With neither map app installed only a toast appears; with both installed, a newly opened
        // page lists 高德地图 then 百度地图.
        assertEquals("您尚未安装百度或高德地图", toastAfter(() -> tap(detail.findViewById(R.id.iv_navigation))));
        for (String map : new String[] {"com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = map;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        StoreDetailActivity withMaps = open(3);
        tap(withMaps.findViewById(R.id.iv_navigation));
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("高德地图\n百度地图\n", TestSupport.texts(choices));
        // Row 1 is Baidu: the URI carries the store's coordinates as latitude,longitude, an empty
        // name and driving mode.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals("baidumap://map/direction?region=wuxi&destination=latlng:31.490446,120.277625|name:&mode=driving",
                shadowOf(withMaps).getNextStartedActivity().getDataString());
    }

    @Test
    public void appointmentIsRecordedAndPayOpensTheScanner() throws Exception {
        TestSupport.loginAs(TestSupport.newUser());
        StoreDetailActivity detail = open(3);
        tap(detail.findViewById(R.id.btnAppoint));
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The store id reaches the appointment page as the String "3", although open() passed an
        // int extra.
        assertEquals("3", next.getStringExtra("storeId"));
        SendAppointmentActivity send = Robolectric.buildActivity(SendAppointmentActivity.class, next).setup().get();
        // The time is checked before the remark: no time gives 请选择时间, then no remark gives
        // 请输入预约信息.
        assertEquals("请选择时间", toastAfter(() -> tap(send.findViewById(R.id.btnCommit))));

        tap(send.findViewById(R.id.tvTime));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January; confirming and idling brings up
        // the time dialog.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The picked moment is shown as yyyy-MM-dd HH:mm.
        assertEquals("2030-01-15 18:30", ((TextView) send.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("请输入预约信息", toastAfter(() -> tap(send.findViewById(R.id.btnCommit))));
        ((EditText) send.findViewById(R.id.editRemark)).setText("两位，靠窗");
        assertEquals("预约成功", toastAfter(() -> tap(send.findViewById(R.id.btnCommit))));
        // A successful booking finishes the page, and AppointmentActivity's list then holds the
        // store name and time.
        assertTrue(send.isFinishing());
        AppointmentActivity mine = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyEvaluteList);
        await("my appointment", () -> TestSupport.texts(list).contains("蓝湾西餐厅"));
        assertTrue(TestSupport.texts(list).contains("2030-01-15 18:30"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera already granted, the pay button must start QRCodeParseActivity for a
        // result.
        tap(detail.findViewById(R.id.btnPay));
        Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeParseActivity.class.getName(), scan.getComponent().getClassName());
    }
}
