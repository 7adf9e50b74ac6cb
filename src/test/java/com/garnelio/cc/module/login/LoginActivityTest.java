package com.garnelio.cc.module.login;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.my.BindingPhoneActivity;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Jobs 10 and 11: log in with account and password, and through WeChat / QQ / Weibo. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** Opens the My tab signed out, which sends the user to LoginActivity; returns both. */
    static Object[] openLoginFromMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.findViewById(R.id.bottomNavigation);
        tap(((android.view.ViewGroup) bar).getChildAt(2));
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
        return new Object[] {main, next.intent, login};
    }

    static void login(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.editName)).setText(account);
        ((EditText) login.findViewById(R.id.editPassWord)).setText(password);
        tap(login.findViewById(R.id.btnLogin));
    }

    static String awaitToast() {
        ShadowToast.reset();
        await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountLoginSavesItAndMyTabLoadsTheProfile() {
        Object[] opened = openLoginFromMyTab();
        MainActivity main = (MainActivity) opened[0];
        LoginActivity login = (LoginActivity) opened[2];

        login(login, "13800000000", "654321");
        assertEquals("账号或密码错误", awaitToast());
        assertFalse(login.isFinishing());

        login(login, "13800000000", "123456");
        await("login closes", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(101, shadowOf(login).getResultCode());
        assertFalse(SharePreferenceUtils.getString("TOKEN").isEmpty());

        shadowOf(main).receiveResult((Intent) opened[1], 101, null);
        TextView name = (TextView) main.findViewById(R.id.tvName);
        await("the profile", () -> name.getText().toString().equals("小蹭"));
        assertEquals("100", ((TextView) main.findViewById(R.id.tvBean)).getText().toString());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.editName)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.editPassWord)).getText().toString());
    }
}
