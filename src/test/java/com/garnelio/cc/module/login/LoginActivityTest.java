/*
 * Logs in with the account form and with the third-party platform buttons against the shared test
 * server. It also holds the helpers the find-password tests share: typing into fields, tapping and
 * reading the resulting toast, tapping while requests fail, and following the next started screen.
 * A login that completes finishes with result code 101 and a saved token. An incomplete profile
 * opens BindingPhoneActivity instead, and the login screen closes only once binding finishes.
 * Platform answers are preset on UMShareAPI, one per platform, before the matching button is
 * tapped.
 */
package com.garnelio.cc.module.login;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.my.BindingPhoneActivity;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Log in with account and password, and through WeChat / QQ / Weibo. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** Types into the views with these ids, in order. */
    public static void type(Activity a, Object... idsAndTexts) {
        // Arguments go in id, text pairs; an odd count fails on the missing text, and a value of
        // the wrong type fails its cast.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Taps the view and waits for the toast it leads to. */
    public static String toastOnTap(Activity a, int id) {
        // Clears earlier toasts so the wait cannot be met by a toast from a previous tap.
        ShadowToast.reset();
        tap(a.findViewById(id));
        await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view while the server answers every request with HTTP 404, and returns the toast it leads to. */
    public static String toastOnTapWhileServerErrs(Activity a, int id) throws Exception {
        // Appends "gone/" to the cc.host property, so requests go to a path the server answers
        // with 404. The finally block calls TestSupport.server() even when the tap or wait fails.
        System.setProperty("cc.host", System.getProperty("cc.host") + "gone/");
        try {
            return toastOnTap(a, id);
        } finally {
            TestSupport.server();
        }
    }

    /** Waits for the activity to start the next screen, checks which, and builds it. */
    public static <T extends Activity> T opened(Activity from, Class<T> cls) {
        // A one-element array lets the polling lambda keep the intent it found. The class is
        // checked before the screen is built from that intent, so its extras reach the new screen.
        Intent[] next = new Intent[1];
        await(cls.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** Picks a birth date and a sex with the binding screen's own dialogs. */
    public static void pickBirthAndSex(BindingPhoneActivity bind) {
        tap(bind.findViewById(R.id.tvDate));
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so month 2 is March, shown as "1992-03-15"; list item 1 is
        // the sex checked below.
        date.updateDate(1992, 2, 15);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(bind.findViewById(R.id.tvSex));
        ListView sexes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sexes.performItemClick(sexes.getAdapter().getView(1, null, sexes), 1, 1);
        assertEquals("1992-03-15", ((TextView) bind.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("女", ((TextView) bind.findViewById(R.id.tvSex)).getText().toString());
        ((CheckBox) bind.findViewById(R.id.cb)).setChecked(true);
    }

    public static LoginActivity newLogin() {
        // Each call builds a fresh screen, which shows what login keeps from earlier logins, such
        // as the saved account name.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void accountLoginSavesItAndMyTabLoadsTheProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottomNavigation);
        // Bottom navigation child 2 opens the login screen for a result while nobody is logged in.
        tap(bar.getChildAt(2));
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();

        type(login, R.id.editName, "13800000000", R.id.editPassWord, "654321");
        assertEquals("账号或密码错误", toastOnTap(login, R.id.btnLogin));
        assertFalse(login.isFinishing());

        type(login, R.id.editPassWord, "123456");
        assertEquals("登录成功", toastOnTap(login, R.id.btnLogin));
        assertTrue(login.isFinishing());
        assertEquals(101, shadowOf(login).getResultCode());
        assertFalse(SharePreferenceUtils.getString(SharePreferenceKey.TOKEN).isEmpty());

        // Hands result 101 back to the main screen, which then loads the profile into that tab.
        shadowOf(main).receiveResult(toLogin.intent, 101, null);
        TextView name = (TextView) main.findViewById(R.id.tvName);
        await("the profile", () -> name.getText().toString().equals("小蹭"));
        assertEquals("100", ((TextView) main.findViewById(R.id.tvBean)).getText().toString());

        // The account name is filled from the earlier login; the password field is not.
        LoginActivity again = newLogin();
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.editName)).getText().toString());
        assertEquals("the password is not kept", "", ((EditText) again.findViewById(R.id.editPassWord)).getText().toString());
    }

    @Test
    public void loginChecksEmptyFieldsAndAnIncompleteProfileGoesToBinding() throws Exception {
        String mobile = TestSupport.newUser();
        LoginActivity login = newLogin();
        type(login, R.id.editName, "", R.id.editPassWord, "123456");
        assertEquals("请输入用户名", toastOnTap(login, R.id.btnLogin));
        type(login, R.id.editName, mobile);
        // The clear button leaves the password empty, as the next toast shows.
        tap(login.findViewById(R.id.ivClear));
        assertEquals("请输入密码", toastOnTap(login, R.id.btnLogin));

        type(login, R.id.editPassWord, "123456");
        assertEquals("登录成功", toastOnTap(login, R.id.btnLogin));
        // The new user's profile is incomplete, so login opens binding and stays open; the code
        // field is hidden because the phone came from the account.
        BindingPhoneActivity bind = opened(login, BindingPhoneActivity.class);
        assertFalse(login.isFinishing());
        assertEquals(mobile, ((EditText) bind.findViewById(R.id.editPhone)).getText().toString());
        assertEquals(View.GONE, bind.findViewById(R.id.editCode).getVisibility());

        pickBirthAndSex(bind);
        tap(bind.findViewById(R.id.btn_next));
        await("binding done", bind::isFinishing);
        assertTrue("binding completes the login, closing its screen", login.isFinishing());

        // The account name is already filled, so only the password is typed.
        LoginActivity again = newLogin();
        type(again, R.id.editPassWord, "123456");
        assertEquals("登录成功", toastOnTap(again, R.id.btnLogin));
        assertEquals("a complete profile just closes the login", 101, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void thirdPartyLoginUsesThePlatformAnswerThenTheServer() {
        LoginActivity login = newLogin();
        // Without a preset QQ answer the tap starts nothing and shows no toast.
        tap(login.findViewById(R.id.layQQ));
        assertNull("no QQ app present: nothing happens", shadowOf(login).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Each platform answer carries the keys that platform's login reads: a token alone, or a
        // token with "uid" or "openid".
        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.WEIXIN, answer("access_token", "wx-t10-a"));
        assertEquals("登录成功", toastOnTap(login, R.id.layWeixin));
        String token = SharePreferenceUtils.getString(SharePreferenceKey.TOKEN);
        assertFalse(token.isEmpty());
        BindingPhoneActivity bind = opened(login, BindingPhoneActivity.class);
        assertEquals("a new WeChat user binds a phone with a code",
                View.VISIBLE, bind.findViewById(R.id.editCode).getVisibility());

        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.SINA, answer("access_token", "wb-token", "uid", "wb-t10-a"));
        assertEquals("登录成功", toastOnTap(login, R.id.laySina));
        opened(login, BindingPhoneActivity.class);
        // The Sina login saves a token different from the one the WeChat login saved.
        assertFalse(token.equals(SharePreferenceUtils.getString(SharePreferenceKey.TOKEN)));

        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.QQ, answer("access_token", "qq-token", "openid", "qq-t10-a"));
        assertEquals("登录成功", toastOnTap(login, R.id.layQQ));
        opened(login, BindingPhoneActivity.class);
        assertFalse("login stays open until binding completes it", login.isFinishing());
    }

    /**
     * Builds a map from key, value pairs; an odd count fails on the missing value.
     */
    public static Map<String, String> answer(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
