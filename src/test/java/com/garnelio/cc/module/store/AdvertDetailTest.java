/*
 * Tests the advert detail screen for both kinds of advert against the test server. For a web
 * advert, claiming is locked behind a countdown, paid once per user, and shown as already claimed
 * on later visits. For a questionnaire, each row is checked in order with a toast for the first
 * unanswered one, and the answers are collected into JSON before being sent. The helpers fetch
 * adverts straight from the earn tab's list request, open the detail with the advert as an extra,
 * and read the user's beans from the profile request, so each assertion checks what the server
 * recorded.
 */
package com.garnelio.cc.module.store;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static com.garnelio.cc.module.store.StoreDetailTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.bean.api.BeanService;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.util.Constant;
import com.garnelio.cc.util.net.RequestApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Reading an advert earns its beans once; a questionnaire's rows are answered and the answers sent. */
@RunWith(RobolectricTestRunner.class)
public class AdvertDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** The advert as the earn tab's list has it. */
    static AdvertModel advert(int id) {
        // Only page 1 with 20 rows for Constant.CITYID is searched, so an advert beyond it ends in
        // the AssertionError below.
        for (AdvertModel ad : RequestApi.create(BeanService.class).getAdvertAll(1, 20, Constant.CITYID, "").toBlocking().first().getData().getRows()) {
            if (ad.getAdvertisementId() == id) {
                return ad;
            }
        }
        throw new AssertionError("no advert " + id);
    }

    static AdvertDetailActivity open(Intent intent) {
        AdvertDetailActivity advert = Robolectric.buildActivity(AdvertDetailActivity.class, intent).setup().get();
        // The screen counts as open once the advert name is filled in from the loaded detail.
        await("the advert", () -> ((TextView) advert.findViewById(R.id.tvAdvName)).getText().length() > 0);
        return advert;
    }

    static Intent intent(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), AdvertDetailActivity.class).putExtra("advertModel", advert(id));
    }

    static int beans() {
        return RequestApi.create(MyService.class).getPersonInfo().toBlocking().first().getData().getBeans();
    }

    static Button claim(AdvertDetailActivity advert) {
        return (Button) advert.findViewById(R.id.btnGetBean);
    }

    @Test
    public void readingAWebAdvertEarnsItsBeansOnce() throws Exception {
        TestSupport.loginAs(TestSupport.newUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> top = (AdapterView<?>) main.findViewById(R.id.scrollAdvert);
        await("the top adverts", () -> top.getChildCount() > 0);
        int at = 0;
        // Walks the top banner's items until it reaches advert 5, the web advert this test claims.
        while (((AdvertModel) top.getItemAtPosition(at)).getAdvertisementId() != 5) {
            at++;
        }
        top.performItemClick(top.getChildAt(at), at, at);
        Intent opened = shadowOf(main).getNextStartedActivity();

        // Clears any queued starts, so the assertNull below sees only what the loading screen
        // itself started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // While this thread holds the server object's monitor, the detail is expected to still be
        // on its way; both taps must start nothing before it arrives.
        synchronized (TestSupport.server()) {
            AdvertDetailActivity loading = Robolectric.buildActivity(AdvertDetailActivity.class, opened).setup().get();
            claim(loading).performClick();
            loading.findViewById(R.id.btnAdvStore).performClick();
            assertNull("taps before the detail arrives do nothing", shadowOf(loading).getNextStartedActivity());
        }
        // Two screens open on the same advert; one claims, and the other then tries to claim
        // again.
        AdvertDetailActivity first = open(opened);
        AdvertDetailActivity again = open(opened);
        assertEquals("惠民超市", ((TextView) first.findViewById(R.id.tvAdvName)).getText().toString());
        // During the countdown the button's text ends in ")领取" and the button stays disabled.
        await("the countdowns", () -> claim(first).getText().toString().endsWith(")领取")
                && claim(again).getText().toString().endsWith(")领取"));
        assertFalse(claim(first).isEnabled());
        tap(claim(first));
        // 10 s of main looper time runs the countdown to its end; the button then reads 领取 and can
        // be tapped.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("领取", claim(first).getText().toString());
        tap(claim(first));
        await("claimed", () -> "已领取".equals(claim(first).getText().toString()));
        assertFalse(claim(first).isEnabled());
        // The claim pays out; the fresh user's balance is 20 after this advert.
        assertEquals(20, beans());

        // The second screen was opened before the claim, so it is refused by the server's reply
        // and the beans stay at 20.
        assertEquals("您已阅读过该广告，不能重复领取蹭豆", toastAfter(() -> tap(claim(again))));
        assertEquals(20, beans());
        // A screen opened after the claim already shows the advert as claimed and keeps the button
        // disabled.
        AdvertDetailActivity later = open(opened);
        await("read before", () -> "已领取".equals(claim(later).getText().toString()));
        assertFalse(claim(later).isEnabled());
    }

    /** A screen too short to show all three questions at once: each is still checked and sent. */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void questionnaireRowsAreCheckedAndTheirAnswersSent() throws Exception {
        AdvertDetailActivity guest = open(intent(1));
        // Without a login, claiming shows a toast and starts the login screen.
        assertEquals("请先登录", toastAfter(() -> tap(claim(guest))));
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        TestSupport.loginAs(TestSupport.newUser());
        AdvertDetailActivity advert = open(intent(4));
        RecyclerView rows = (RecyclerView) advert.findViewById(R.id.recyQuestion);
        await("three questions", () -> rows.getChildCount() == 3);
        // A read-state reply that came before the detail found the web view still shown and began the 10 s wait.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Row 0 shows the question, its 1/3 position and its three radio options; row 1 has no
        // options because it takes typed text.
        assertEquals("您的年龄段？\n第1/3题\n18岁以下\n18-30岁\n30岁以上\n", TestSupport.texts(rows.getChildAt(0)));
        assertEquals("您希望增加哪些服务？\n第2/3题\n", TestSupport.texts(rows.getChildAt(1)));
        ViewGroup age = (ViewGroup) rows.getChildAt(0).findViewById(R.id.rgQuest);
        ViewGroup offers = (ViewGroup) rows.getChildAt(2).findViewById(R.id.llCheck);
        // The third question offers three check boxes.
        assertEquals(3, offers.getChildCount());

        // Each claim tap names only the first unanswered row: the radio row first, then the text
        // row, then the check boxes.
        assertEquals("请至少选择一个选项", toastAfter(() -> tap(claim(advert))));
        ((CompoundButton) age.getChildAt(1)).performClick();
        assertEquals("请填写答案", toastAfter(() -> tap(claim(advert))));
        ((EditText) rows.getChildAt(1).findViewById(R.id.editAnswer)).setText("  加早餐 ");
        assertEquals("请至少选择一个选项", toastAfter(() -> tap(claim(advert))));
        ((CompoundButton) offers.getChildAt(0)).performClick();
        ((CompoundButton) offers.getChildAt(2)).performClick();
        // getValue trims the typed answer and joins the checked options, 0 and 2, with ";", one
        // JSON entry per question id 3, 4 and 5.
        assertEquals("[{\"answer\":\"18-30岁\",\"questionId\":3},{\"answer\":\"加早餐\",\"questionId\":4},"
                + "{\"answer\":\"折扣;积分\",\"questionId\":5}]", advert.getValue());
        tap(claim(advert));
        await("answered", () -> "已领取".equals(claim(advert).getText().toString()));
        // The fresh user ends with 17 beans after the answered questionnaire.
        assertEquals(17, beans());
    }
}
