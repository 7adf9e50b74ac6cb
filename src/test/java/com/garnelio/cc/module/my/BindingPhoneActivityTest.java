/*
 * Tests BindingPhoneActivity in its two uses. After a Weixin login through UMShareAPI, a new user
 * must bind a phone and give a birth date and sex. Opened from MySetActivity, the same screen
 * changes the phone of a logged-in user. Helpers set the platform's next answer, request an SMS
 * code and read it back from the server, and fetch the profile to check what the server stored.
 * The resend countdown is driven by idling the main looper for set amounts of time.
 */
package com.garnelio.cc.module.my;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static com.garnelio.cc.module.login.LoginActivityTest.answer;
import static com.garnelio.cc.module.login.LoginActivityTest.newLogin;
import static com.garnelio.cc.module.login.LoginActivityTest.opened;
import static com.garnelio.cc.module.login.LoginActivityTest.pickBirthAndSex;
import static com.garnelio.cc.module.login.LoginActivityTest.toastOnTap;
import static com.garnelio.cc.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.login.model.UserModel;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.garnelio.cc.util.net.RequestApi;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Bind a phone and complete the profile after a WeChat login; change the phone from settings. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once for the class, before any of the tests below use it.
        TestSupport.server();
    }

    private static BindingPhoneActivity bindAfterWeChat(LoginActivity login, String weChatToken) {
        // Sets the answer the Weixin platform gives to the next login, taps the Weixin button, and
        // builds the binding screen that the login screen started.
        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.WEIXIN, answer("access_token", weChatToken));
        tap(login.findViewById(R.id.layWeixin));
        return opened(login, BindingPhoneActivity.class);
    }

    private static UserModel profile() {
        // Blocking call that returns the server's view of the logged-in user, used to check what
        // binding saved.
        return RequestApi.create(MyService.class).getPersonInfo().toBlocking().first().getData();
    }

    private static String requestCode(BindingPhoneActivity bind, String mobile) throws Exception {
        type(bind, R.id.editPhone, mobile);
        Button getCode = (Button) bind.findViewById(R.id.btnGetCode);
        tap(getCode);
        // The button turns disabled only once the countdown starts, so the code is read from the
        // server only after that.
        await("the countdown", () -> !getCode.isEnabled());
        return TestSupport.server().lastSmsCode(mobile);
    }

    @Test
    public void weChatUserBindsPhoneWithCodeBirthAndSex() throws Exception {
        LoginActivity login = newLogin();
        BindingPhoneActivity bind = bindAfterWeChat(login, "wx-t10-bind");
        String code = requestCode(bind, "13610100001");
        Button getCode = (Button) bind.findViewById(R.id.btnGetCode);
        // Right after the request the button shows 59 seconds. One second of idling moves it to
        // 58.
        assertEquals("59S后重试", getCode.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("58S后重试", getCode.getText().toString());
        tap(getCode);
        assertEquals("a counting button ignores taps", "58S后重试", getCode.getText().toString());
        // Idling 60 more seconds runs past the end of the countdown, so the button shows its label
        // again and is enabled.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(bind, R.id.editCode, code);
        // The birth date and sex asserted at the end come from the choices pickBirthAndSex makes
        // here.
        pickBirthAndSex(bind);
        ((CheckBox) bind.findViewById(R.id.cb)).setChecked(false);
        // With every field filled, leaving the box unticked is still refused.
        assertEquals("请先阅读使用手册", toastOnTap(bind, R.id.btn_next));
        ((CheckBox) bind.findViewById(R.id.cb)).setChecked(true);
        tap(bind.findViewById(R.id.btn_next));
        await("binding done", bind::isFinishing);
        // Finishing the binding also finishes the login screen beneath it.
        assertTrue(login.isFinishing());

        UserModel user = profile();
        assertEquals("13610100001", user.getMobile());
        assertEquals("1992-03-15", user.getBirth());
        assertEquals("1", user.getSex());
    }

    @Test
    public void changePhoneFromSettings() throws Exception {
        // A user logged in directly, with no Weixin login, reaching the screen from settings.
        TestSupport.loginAs(TestSupport.newUser());
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        tap(set.findViewById(R.id.rlMoPhone));
        BindingPhoneActivity bind = opened(set, BindingPhoneActivity.class);
        assertEquals("修改手机", ((TextView) bind.findViewById(R.id.tvTitle)).getText().toString());
        // In this mode the llPhone view is not shown.
        assertFalse(bind.findViewById(R.id.llPhone).isShown());

        String code = requestCode(bind, "13610100002");
        ((CheckBox) bind.findViewById(R.id.cb)).setChecked(true);
        type(bind, R.id.editCode, "0000");
        // A wrong code is refused by the server, and the right code below succeeds.
        assertEquals("验证码错误", toastOnTap(bind, R.id.btn_next));
        type(bind, R.id.editCode, code);
        tap(bind.findViewById(R.id.btn_next));
        await("phone changed", bind::isFinishing);
        assertEquals("13610100002", profile().getMobile());
    }

    @Test
    public void bindingChecksEachFieldAndLeavingDropsTheLogin() {
        BindingPhoneActivity bind = bindAfterWeChat(newLogin(), "wx-t10-checks");
        type(bind, R.id.editPhone, "1361010");
        // Seven digits fail the client check before any request is made. 13800000000 belongs to an
        // existing account, so the server refuses to bind it.
        assertEquals("请输入正确的手机号", toastOnTap(bind, R.id.btnGetCode));
        type(bind, R.id.editPhone, "13800000000");
        assertEquals("该手机号已被其他账号绑定", toastOnTap(bind, R.id.btnGetCode));

        ((CheckBox) bind.findViewById(R.id.cb)).setChecked(true);
        type(bind, R.id.editPhone, "13610100003");
        assertEquals("请输入验证码", toastOnTap(bind, R.id.btn_next));
        type(bind, R.id.editCode, "0000");
        // Any code passes the local check, so the birth date is checked next.
        assertEquals("请选择出生年月", toastOnTap(bind, R.id.btn_next));
        pickBirthAndSex(bind);
        ((TextView) bind.findViewById(R.id.tvSex)).setText("性别");
        assertEquals("请选择性别", toastOnTap(bind, R.id.btn_next));

        // Back asks before leaving. The positive button keeps the screen open, and the negative
        // one closes it and clears the stored token, dropping the Weixin login.
        bind.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse("继续登录 stays", bind.isFinishing());
        bind.onBackPressed();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(bind.isFinishing());
        assertEquals("", SharePreferenceUtils.getString(SharePreferenceKey.TOKEN));
    }
}
