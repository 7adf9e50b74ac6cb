/*
 * Tests the list screens of the My tab (collections, evaluations, appointments and browse history)
 * against the test server. The collection and history tests create a fresh account and seed it,
 * either through StoreService or by opening store screens. They then compare the screen with what
 * MyService reports. The evaluation and appointment tests read the fixed data of the existing
 * 13800000000 account. Rows are read through MyScreens helpers, which wait for the adapter to hold
 * the expected number of rows and scroll a row into view before reading it.
 */
package com.garnelio.cc.module.my;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.model.CollectionModel;
import com.garnelio.cc.module.store.StoreDetailActivity;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.garnelio.cc.util.net.RequestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Collections, evaluations, appointments and browse history; paging end and deleting the last row. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends MyScreens {

    /**
     * One blocking request per id, in the order given; an empty argument list sends nothing.
     */
    private static void collect(int... storeIds) {
        for (int id : storeIds) {
            RequestApi.create(StoreService.class).addCollection(String.valueOf(id)).toBlocking().first();
        }
    }

    private static List<Integer> collected() {
        List<Integer> ids = new ArrayList<>();
        // Store ids of the current user's collections, up to 50 of them, in the order the server
        // returns.
        for (CollectionModel c : RequestApi.create(MyService.class).getCollections(1, 50).toBlocking().first().getData().getRows()) {
            ids.add(c.getStoreId());
        }
        return ids;
    }

    @Test
    public void collectionsListOpenAStoreAndDelete() throws Exception {
        freshUser();
        // Stores 3, 5 and 8 are collected in that order. The screen lists newest first, so store 8
        // is row 0.
        collect(3, 5, 8);
        CollectionActivity screen = open(myTab(), R.id.rl_collection, CollectionActivity.class);
        RecyclerView list = list(screen, R.id.recy_collection, 3);
        assertEquals("我的收藏（3）", text(screen, R.id.tvCollectionCount));
        assertEquals("悦来快捷酒店", rowText(list, 0, R.id.tvCollectionName));

        tap(row(list, 0));
        // Tapping a row starts StoreDetailActivity with the row's store id in the "storeId" extra.
        assertEquals(8, started(screen, StoreDetailActivity.class).getIntExtra("storeId", 0));

        // Row 1 is store 5. Deleting it drops the count from 3 to 2 and leaves [8, 3] on the
        // server.
        tap(row(list, 1).findViewById(R.id.tvCollectionDelete));
        await("deleted", () -> "我的收藏（2）".equals(text(screen, R.id.tvCollectionCount)));
        assertEquals("[8, 3]", collected().toString());
    }

    @Test
    public void collectionPagesEndAndDeletingTheLastRowEmptiesTheList() throws Exception {
        freshUser();
        // 22 collections are more than one page of 20.
        for (int id = 1; id <= 22; id++) {
            collect(id);
        }
        CollectionActivity screen = open(myTab(), R.id.rl_collection, CollectionActivity.class);
        RecyclerView list = list(screen, R.id.recy_collection, 20);
        // Scrolling to position 20 asks for the next page, and list() then waits for 22 rows.
        list.scrollToPosition(20);
        list(screen, R.id.recy_collection, 22);
        assertEquals("我的收藏（22）", text(screen, R.id.tvCollectionCount));
        // The second page holds only 2 rows, so the adapter ends the list. That gives 22 data rows
        // + 1 end row = 23 items, with the end row at position 22.
        list.scrollToPosition(22);
        later(20);
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals("没有更多数据了", ((TextView) row(list, 22)).getText().toString());

        // A second fresh account replaces the first for the single-row case.
        freshUser();
        collect(6);
        CollectionActivity one = open(myTab(), R.id.rl_collection, CollectionActivity.class);
        RecyclerView single = list(one, R.id.recy_collection, 1);
        tap(row(single, 0).findViewById(R.id.tvCollectionDelete));
        // Deleting the only row empties the adapter, and the count shows 0.
        await("emptied", () -> single.getAdapter().getItemCount() == 0);
        assertEquals("我的收藏（0）", text(one, R.id.tvCollectionCount));
        assertEquals("[]", collected().toString());
    }

    @Test
    public void evaluationsWithTheirPhotos() throws Exception {
        // This account has one evaluation, with two photos.
        TestSupport.loginAs("13800000000");
        EvaluateActivity screen = open(myTab(), R.id.rl_evalute, EvaluateActivity.class);
        RecyclerView list = list(screen, R.id.recyEvaluteList, 1);
        assertEquals("老街火锅", rowText(list, 0, R.id.StoreName));
        assertEquals("评价: 味道很好，服务周到。", rowText(list, 0, R.id.tvEvalute));
        assertEquals(5f, ((RatingBar) row(list, 0).findViewById(R.id.rbEvaluteStar)).getRating(), 0);
        GridView photos = (GridView) row(list, 0).findViewById(R.id.grid_view_photo);
        assertEquals(2, photos.getAdapter().getCount());
        // Photo URLs carry the server's own port, so the expected URL is built from it.
        assertEquals("http://localhost:" + TestSupport.server().getPort() + "/img/eva1.png", photos.getAdapter().getItem(0));
    }

    @Test
    public void appointmentsWithTheirStates() throws Exception {
        TestSupport.loginAs("13800000000");
        AppointmentActivity screen = open(myTab(), R.id.rl_appointment, AppointmentActivity.class);
        // The appointment screen uses the same list id as the evaluation screen.
        RecyclerView list = list(screen, R.id.recyEvaluteList, 4);
        String states = "";
        for (int i = 0; i < 4; i++) {
            states += rowText(list, i, R.id.tvStatus) + " ";
        }
        // Four appointments, one in each state.
        assertEquals("待审核 已通过 已取消 不通过 ", states);
        assertEquals("小杨生煎", rowText(list, 0, R.id.StoreName));
        assertEquals("预约信息: 4人，靠窗", rowText(list, 0, R.id.tvAppoint));
        // Rows that were not refused keep the reason view invisible, so it still takes up space.
        // The refused row shows it.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tvReason).getVisibility());
        assertEquals("未通过理由: 当天包间已满", rowText(list, 3, R.id.tvReason));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.tvReason).getVisibility());
    }

    private static void openStore(int id) {
        StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class,
                new android.content.Intent().putExtra("storeId", id)).setup().get();
        // Waits until the store name is filled in, which shows the detail request has completed.
        await("store " + id, () -> !text(store, R.id.tvDetailName).isEmpty());
    }

    @Test
    public void historyOfStoresOpenedWhileLoggedInOpenOneAndClear() throws Exception {
        String mobile = freshUser();
        openStore(4);
        openStore(6);
        // With no token, opening store 7 is not recorded, so the history holds only stores 4 and
        // 6.
        SharePreferenceUtils.remove(SharePreferenceKey.TOKEN);
        openStore(7);
        TestSupport.loginAs(mobile);

        HistoryActivity screen = open(myTab(), R.id.rlSuffer, HistoryActivity.class);
        RecyclerView list = list(screen, R.id.recy_collection, 2);
        assertEquals("最近浏览", text(screen, R.id.tvCollectionCount));
        // History lists newest first: store 6, then store 4.
        assertEquals("丝语美发", rowText(list, 0, R.id.tvCollectionName));
        assertEquals("麦田KTV", rowText(list, 1, R.id.tvCollectionName));
        tap(row(list, 0));
        assertEquals(6, started(screen, StoreDetailActivity.class).getIntExtra("storeId", 0));

        tap(screen.findViewById(R.id.tvClear));
        await("cleared", () -> list.getAdapter().getItemCount() == 0);
        // Clearing empties the list on screen, and the server's total drops to 0.
        assertEquals(0, RequestApi.create(MyService.class).getHistory(1, 20).toBlocking().first().getData().getTotalCount());
    }
}
