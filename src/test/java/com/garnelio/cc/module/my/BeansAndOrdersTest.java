/*
 * Tests the bean balance, bean records, order list, order detail and order evaluation screens of
 * the My tab against the test server. All four tests share one account, created on first use by
 * payer(). That account earns and spends beans and pays two bills through StoreService before any
 * screen is opened. Evaluations sent by one test therefore stay on the server for the other tests.
 * Screens are reached through MyScreens helpers, which tap an entry, build the activity it started
 * and wait for a list to reach a given number of rows.
 */
package com.garnelio.cc.module.my;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.model.EvaluteListModel;
import com.garnelio.cc.module.store.EvaluateActivity;
import com.garnelio.cc.module.store.RefundActivity;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.util.net.RequestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import me.iwf.photopicker.PhotoPicker;

/** Beans and orders, order detail expansion, paging end and evaluating with and without photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeansAndOrdersTest extends MyScreens {
    /**
     * Mobile number of the shared account. It is null until payer() first runs, and it is static
     * so that it survives the new test instance JUnit creates for each test.
     */
    private static String payer;

    /** One account for this class: reads adverts 3 and 5 (14 + 20 beans), then pays bill 2001 with 30 beans and 2002 without. */
    private static void payer() throws Exception {
        // Worked balance: 14 + 20 beans earned from the adverts = 34, minus 30 spent on bill 2001,
        // leaves the 4 that the first test expects.
        if (payer == null) {
            payer = freshUser();
            StoreService store = RequestApi.create(StoreService.class);
            store.readAdvert("3").toBlocking().first();
            store.readAdvert("5").toBlocking().first();
            // Bill 2001 totals 66.00 and uses 30 beans, as its order row shows. Bill 2002 uses 0
            // beans.
            store.getPayInfo("66.00", "PB20170702001", "小杨生煎", "36.00", "30", "4").toBlocking().first();
            store.getPayInfo("120.00", "PB20170702002", "湖畔度假酒店", "120.00", "0", "5").toBlocking().first();
        }
        // Runs on every call, not only the first, so each test starts logged in as this account.
        TestSupport.loginAs(payer);
    }

    /** The newest evaluation on the server: store, text, stars and number of photos. */
    private static String evaluation() {
        // Asks for page 1 with 20 rows and takes row 0 as the newest, which is the evaluation the
        // calling test has just sent.
        EvaluteListModel e = RequestApi.create(MyService.class).getEvaByUser(1, 20).toBlocking().first().getData().getRows().get(0);
        return e.getStoreName() + " " + e.getEvaluateContent() + " " + e.getEvaluateStar() + " " + e.getEvaluateImages().size();
    }

    private static EvaluateActivity evaluate(MyOrderActivity orders, int position) {
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recyOrder);
        // The evaluate button in the row starts EvaluateActivity, and next() builds the screen
        // from that intent.
        tap(row(list, position).findViewById(R.id.tvOrderEvalute));
        return next(orders, EvaluateActivity.class);
    }

    @Test
    public void beansShownOnMyAndPagedRecordsAfterEarningAndSpending() throws Exception {
        payer();
        MainActivity main = myTab();
        // The balance arrives asynchronously, so the test waits for the text instead of reading it
        // once.
        await("the beans", () -> "4".equals(text(main, R.id.tvBean)));
        BeanDetailActivity detail = open(main, R.id.ll_bean, BeanDetailActivity.class);
        assertEquals("可用 4 个", text(detail, R.id.tv_bean_count));
        // Records are listed newest first: the spend, then advert 5 (20 beans), then advert 3 (14
        // beans).
        RecyclerView list = list(detail, R.id.recyBeanDetail, 3);
        assertEquals("消费抵扣 -30个", rowText(list, 0, R.id.tvBeanTpye) + " " + rowText(list, 0, R.id.tvBeanCount));
        assertEquals("阅读广告 +20个", rowText(list, 1, R.id.tvBeanTpye) + " " + rowText(list, 1, R.id.tvBeanCount));
        assertEquals("阅读广告 +14个", rowText(list, 2, R.id.tvBeanTpye) + " " + rowText(list, 2, R.id.tvBeanCount));
        // one page only: asking for more ends the list
        later(600);
        assertEquals("没有更多数据了", ((TextView) row(list, 3)).getText().toString());

        // MyBeanActivity (which nothing in the app opens) shows the count it is handed and leads to the records
        Intent intent = new Intent(main, MyBeanActivity.class);
        intent.putExtra("userModel", RequestApi.create(MyService.class).getPersonInfo().toBlocking().first().getData());
        MyBeanActivity mine = Robolectric.buildActivity(MyBeanActivity.class, intent).setup().get();
        assertEquals("4个", text(mine, R.id.tvBeanCount));
        // handed no user, the records screen shows no count of its own
        assertEquals("", text(open(mine, R.id.tv_beanDetail, BeanDetailActivity.class), R.id.tv_bean_count));
    }

    @Test
    public void ordersAfterPayingExpandRefundAndEvaluateWithPhotos() throws Exception {
        payer();
        MainActivity main = myTab();
        tap(main.findViewById(R.id.rl_order));
        // The controller is kept so the test can pause and resume this screen after evaluating.
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class, started(main, MyOrderActivity.class)).setup();
        MyOrderActivity orders = controller.get();
        // Orders are listed newest first: bill 2002 (the hotel) is row 0 and bill 2001 is row 1.
        RecyclerView list = list(orders, R.id.recyOrder, 2);
        assertEquals("湖畔度假酒店", rowText(list, 0, R.id.tvOrderName));
        assertEquals("小杨生煎", rowText(list, 1, R.id.tvOrderName));
        assertEquals("总价:¥ 66.00", rowText(list, 1, R.id.tvOrderMoney));
        assertEquals("抵用踭豆:30", rowText(list, 1, R.id.tvOrderUseBean));
        assertEquals("即将返还踭豆:3", rowText(list, 1, R.id.tvOrderBean));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvOrderEvalute).getVisibility());

        tap(row(list, 1).findViewById(R.id.tvOrderQuit));
        // next() fails unless RefundActivity is the activity that was started.
        next(orders, RefundActivity.class);

        EvaluateActivity screen = evaluate(orders, 1);
        ((RatingBar) screen.findViewById(R.id.rbEvalute)).setRating(4);
        type(screen, R.id.editEvalute, "生煎很香");
        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.recycler_view_photo_pick);
        // Queues the two files the picker will return. Tapping cell 0 starts the picker, and
        // pick() runs it and hands its result back. The count of 3 is the two photos plus the one
        // extra cell that is also present when no photo is chosen.
        PhotoPicker.setNextPicked(Arrays.asList(photo("a.png", 400, 300), photo("b.png", 300, 400)));
        tapIn(photos, photos.getChildAt(0));
        pick(screen);
        assertEquals(3, photos.getAdapter().getItemCount());
        tap(screen.findViewById(R.id.tvSend));
        // Sending is asynchronous, and the screen finishes only when the server accepts the
        // evaluation.
        await("sent", screen::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Stars come back as the float 4.0, and the photo count is 2.
        assertEquals("小杨生煎 生煎很香 4.0 2", evaluation());

        // back on the list it reloads: the evaluated order has no evaluate button any more
        controller.pause().resume();
        // Waits for the reloaded data to hold both orders again before reading row 1.
        list(orders, R.id.recyOrder, 2);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvOrderEvalute).getVisibility());
    }

    @Test
    public void orderDetailExpandsAndCollapses() throws Exception {
        payer();
        // Built with no intent, rather than through the My tab.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = list(orders, R.id.recyOrder, 2);
        View detail = row(list, 1).findViewById(R.id.lay_orderDetail);
        assertEquals(View.GONE, detail.getVisibility());
        // The arrow animates the detail open. Idling for 600 ms lets the animation end before the
        // height is compared with 110 dp.
        tap(row(list, 1).findViewById(R.id.iv_orderUp));
        later(600);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(com.garnelio.cc.util.ConversionUtil.dp2px(orders, 110), detail.getLayoutParams().height);
        assertEquals("PB20170702001", rowText(list, 1, R.id.tvOrderNo));
        assertEquals("小杨生煎/", rowText(list, 1, R.id.tvOrderName2));
        // Only the tapped row expands; row 0 stays collapsed.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.lay_orderDetail).getVisibility());
        tap(row(list, 1).findViewById(R.id.iv_orderUp));
        later(600);
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    public void evaluationWithoutPhotosAndNotTwice() throws Exception {
        payer();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = list(orders, R.id.recyOrder, 2);
        // Row 0 is the hotel order, bill 2002.
        EvaluateActivity screen = evaluate(orders, 0);
        // the picker left without a choice keeps the (empty) selection
        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.recycler_view_photo_pick);
        tapIn(photos, photos.getChildAt(0));
        pick(screen);
        // One item left means the extra cell only, with no photos.
        assertEquals(1, photos.getAdapter().getItemCount());
        ((RatingBar) screen.findViewById(R.id.rbEvalute)).setRating(3);
        type(screen, R.id.editEvalute, "湖景不错");
        tap(screen.findViewById(R.id.tvSend));
        await("sent", screen::isFinishing);
        assertEquals("湖畔度假酒店 湖景不错 3.0 0", evaluation());

        // the same order (still listed with its button on this stale screen) is refused a second time
        EvaluateActivity again = evaluate(orders, 0);
        tap(again.findViewById(R.id.tvSend));
        await("refused", () -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
