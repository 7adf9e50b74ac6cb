/*
 * Drives the pay-by-scan flow against the shared local test server. A fresh user earns 74 beans by
 * reading six adverts, and a scanned pay-page URL becomes a PayModel extra that
 * CommitOrderActivity turns into a bill with a beans deduction. The first test goes through
 * MainActivity's earn tab and the scanner's result, then pays by beans alone and returns home. The
 * second builds the confirm page straight from a URL and walks the beans field's limits, a failed
 * Alipay attempt, cash through both dialog rows, and a repeat scan of a paid bill. Results are
 * checked on screen, by toast, and through the server's bean balance and order list.
 */
package com.garnelio.cc.module.store;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static com.garnelio.cc.module.store.AdvertDetailTest.beans;
import static com.garnelio.cc.module.store.StoreDetailTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.activity.QRCodeParseActivity;
import com.garnelio.cc.module.bean.BeanFragment;
import com.garnelio.cc.module.home.HomeFragmet;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.model.OrderDetailModel;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.util.QRModel.PayModel;
import com.garnelio.cc.util.UrlUtil;
import com.garnelio.cc.util.net.RequestApi;
import com.uuzuche.lib_zxing.activity.ScanSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Scan a store's pay code, confirm the bill with a beans deduction, pay, and go back home. */
@RunWith(RobolectricTestRunner.class)
public class ScanToPayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, before any test; payUrl later reads the port from the same call, so
        // the URLs point at this server.
        TestSupport.server();
    }

    /** A new user who has read the six web-page adverts: 74 beans. */
    private static void newUserWithBeans() throws Exception {
        // A fresh user keeps the 74-bean check and the order lookups free of earlier tests'
        // purchases.
        TestSupport.loginAs(TestSupport.newUser());
        for (int ad : new int[] {1, 3, 5, 7, 9, 11}) {
            // Each read is a blocking call, so the balance is settled before beans() is checked.
            RequestApi.create(StoreService.class).readAdvert("" + ad).toBlocking().first();
        }
        assertEquals(74, beans());
    }

    /** What the scanner hands over for the bill: the store's pay page. */
    private static String payUrl(String bill) throws Exception {
        // The bill id travels as the payBillId query parameter, which UrlUtil.getPayModel parses
        // back out in scanned().
        return "http://localhost:" + TestSupport.server().getPort() + "/p/pay.html?payBillId=" + bill;
    }

    private static CommitOrderActivity confirm(Intent intent) {
        CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, intent).setup().get();
        // The bill arrives asynchronously, so callers read the fields only after tvPayName has
        // text.
        await("the bill", () -> text(order, R.id.tvPayName).length() > 0);
        return order;
    }

    private static Intent scanned(String bill) throws Exception {
        // Skips the scanner and sends the PayModel parsed from the pay URL as the serializable
        // extra payModel.
        return new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class).putExtra("payModel", UrlUtil.getPayModel(payUrl(bill)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user's order of this bill, or null. */
    private static OrderDetailModel order(int bill) {
        // Only the first page of 20 orders is searched, so a bill beyond it reads as null just
        // like one never ordered.
        List<OrderDetailModel> rows = RequestApi.create(MyService.class).getOrderList(1, 20).toBlocking().first().getData().getRows();
        for (OrderDetailModel row : rows) {
            if (row.getPayBillId() == bill) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void scanFromEarnTabPaysByBeansAloneAndReturnsHome() throws Exception {
        newUserWithBeans();
        // Granted before the tap, which is expected to start the scanner for a result at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Child 1 of the bottom navigation is the earn tab holding BeanFragment and its QR icon.
        tap(((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(1));
        Fragment earn = fragment(main, BeanFragment.class);
        tap(earn.getView().findViewById(R.id.iv_qrcode));
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // Sets the text the next scan decodes: the pay page for bill 1001.
        ScanSource.setNextText(payUrl("1001"));
        QRCodeParseActivity scanner = Robolectric.buildActivity(QRCodeParseActivity.class, scan).setup().get();
        // Lets the scanner's posted work run so its result Intent is set before receiveResult
        // hands it to MainActivity under the same request.
        ShadowLooper.idleMainLooper();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Intent bill = shadowOf(main).getNextStartedActivity();
        assertEquals("1001", ((PayModel) bill.getSerializableExtra("payModel")).getPayBillId());

        CommitOrderActivity order = confirm(bill);
        assertEquals("老街火锅", text(order, R.id.tvPayName));
        assertEquals("58.00元", text(order, R.id.tvTotalMoney));
        assertEquals("可用74", text(order, R.id.tvPayBean));
        // Worked numbers: the bill is 58.00 and 74 beans are available, so the field starts at the
        // smaller, 58, leaving 58 - 58 = 0.0 to pay.
        assertEquals("58", text(order, R.id.editBean));
        assertEquals("0.0元", text(order, R.id.tvPayMoney));
        // With nothing left to pay, the commit button settles the bill itself and then starts an
        // Intent back home.
        assertEquals("支付成功", toastAfter(() -> tap(order.findViewById(R.id.btn_commitOrder))));
        Intent home = shadowOf(order).getNextStartedActivity();
        // 74 - 58 = 16 beans remain, and the server's order for bill 1001 records 58 beans.
        assertEquals(16, beans());
        assertEquals(58, order(1001).getPayBeans());

        // Delivering that Intent to the existing MainActivity must switch it to the home tab and
        // hide the earn tab.
        controller.newIntent(home);
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(main, HomeFragmet.class).isVisible());
        assertTrue(fragment(main, BeanFragment.class).isHidden());
    }

    /** Picks a row of the pay-type dialog. */
    private static void pick(int which) {
        // Reads the newest dialog, so call it only while the pay-type dialog opened by btnPay is
        // the latest one.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(which), which, which);
    }

    private static Fragment fragment(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void beansDeductionPayTypesAndUnpaidAlipay() throws Exception {
        // Opened before this test logs anyone in, the page is expected to start another activity
        // and leave no loading dialog up.
        CommitOrderActivity guest = Robolectric.buildActivity(CommitOrderActivity.class, scanned("1002")).setup().get();
        await("the login", () -> shadowOf(guest).getNextStartedActivity() != null);
        assertFalse("no loading left up", ShadowDialog.getLatestDialog().isShowing());
        newUserWithBeans();
        CommitOrderActivity order = confirm(scanned("1002"));
        EditText bean = (EditText) order.findViewById(R.id.editBean);
        assertEquals("136.50元", text(order, R.id.tvTotalMoney));
        assertEquals("74", bean.getText().toString());
        // 136.50 minus the 74 available beans leaves 62.5; ivAdd then only toasts, since the field
        // already holds the whole balance.
        assertEquals("62.5元", text(order, R.id.tvPayMoney));
        assertEquals("您没有更多的蹭豆", toastAfter(() -> tap(order.findViewById(R.id.ivAdd))));
        tap(order.findViewById(R.id.ivReduce));
        assertEquals("63.5元", text(order, R.id.tvPayMoney));
        // Values above the balance are cut back to 74 in the field itself, restoring 62.5.
        bean.setText("500");
        assertEquals("74", bean.getText().toString());
        assertEquals("62.5元", text(order, R.id.tvPayMoney));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Eleven digits lie beyond Java's int range; the field is still expected to show 74.
        bean.setText("12345678901");
        assertEquals("more digits than a count holds are capped too", "74", bean.getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // An empty field counts as zero beans, so the full 136.5 is due.
        bean.setText("");
        assertEquals("136.5元", text(order, R.id.tvPayMoney));
        // Committing with the field empty writes 0 into it and sends a PayModel with 0 pay beans.
        tap(order.findViewById(R.id.btn_commitOrder));
        assertEquals("0", bean.getText().toString());
        assertEquals(0, ((PayModel) shadowOf(order).getNextStartedActivity().getSerializableExtra("payModel")).getPayBeans());

        bean.setText("74");
        tap(order.findViewById(R.id.btn_commitOrder));
        PayCenterActivity pay = Robolectric.buildActivity(PayCenterActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        assertEquals("¥136.50", text(pay, R.id.tvPayMoney));
        assertEquals("确认支付 ¥62.5", text(pay, R.id.btnPay));
        // Alipay is selected at first; PayTask.payV2 as shown answers resultStatus 6001 when no
        // next status was set, so the payment fails and neither the balance nor the orders change.
        assertEquals("支付失败", toastAfter(() -> tap(pay.findViewById(R.id.btnPay))));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        assertEquals(74, beans());
        assertEquals(null, order(1002));

        tap(pay.findViewById(R.id.rbCash));
        tap(pay.findViewById(R.id.btnPay));
        // Row 1 of the pay-type dialog places the order: the balance drops from 74 to 0, the order
        // records 74 beans, and the next Intent carries toHome 1.
        assertEquals("下单成功，请向商家付款", toastAfter(() -> pick(1)));
        assertEquals(1, shadowOf(pay).getNextStartedActivity().getIntExtra("toHome", 0));
        assertEquals(0, beans());
        assertEquals(74, order(1002).getPayBeans());

        CommitOrderActivity cash = confirm(scanned("1003"));
        // The balance is now 0, so the field starts at 0 and all 128.0 is due; this cash order
        // goes through row 0.
        assertEquals("0", ((EditText) cash.findViewById(R.id.editBean)).getText().toString());
        assertEquals("128.0元", text(cash, R.id.tvPayMoney));
        tap(cash.findViewById(R.id.btn_commitOrder));
        PayCenterActivity payCash = Robolectric.buildActivity(PayCenterActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
        tap(payCash.findViewById(R.id.rbCash));
        tap(payCash.findViewById(R.id.btnPay));
        assertEquals("下单成功，请向商家付款", toastAfter(() -> pick(0)));
        assertEquals("128.00", order(1003).getTotalMoney());

        Intent again = scanned("1002");
        // Bill 1002 now has an order, so opening its confirm page again only toasts that it is
        // paid.
        assertEquals("该订单已支付", toastAfter(() -> Robolectric.buildActivity(CommitOrderActivity.class, again).setup()));
    }
}
