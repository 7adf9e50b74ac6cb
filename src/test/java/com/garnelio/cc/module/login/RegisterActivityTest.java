/*
 * Drives the three-screen registration flow against the test server, then logs in with the new
 * account. In the first test each screen is reached by tapping a view and building the activity
 * that the previous screen started, using helpers from LoginActivityTest. The second test builds
 * each step directly from hand-made intents and checks the validation toasts in the order the
 * screens raise them. It ends with the toast shown when the server answers with an error.
 */
package com.garnelio.cc.module.login;

import static com.garnelio.cc.TestSupport.tap;
import static com.garnelio.cc.module.login.LoginActivityTest.newLogin;
import static com.garnelio.cc.module.login.LoginActivityTest.opened;
import static com.garnelio.cc.module.login.LoginActivityTest.toastOnTap;
import static com.garnelio.cc.module.login.LoginActivityTest.toastOnTapWhileServerErrs;
import static com.garnelio.cc.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.my.BindingPhoneActivity;
import com.garnelio.cc.module.my.UseManualActivity;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Register in three steps, then log in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once for the class, before any activity in the tests makes a request
        // on tap.
        TestSupport.server();
    }

    @Test
    public void registerInThreeStepsThenLogIn() throws Exception {
        LoginActivity login = newLogin();
        tap(login.findViewById(R.id.tv_register));
        RegisterActivity1 step1 = opened(login, RegisterActivity1.class);
        // A ten-digit number is refused on the client and no screen opens; the eleven-digit number
        // that follows passes this check.
        type(step1, R.id.editPhone, "1361010101");
        assertEquals("请输入正确的手机号码", toastOnTap(step1, R.id.btn_next));
        type(step1, R.id.editPhone, "13610101011");
        tap(step1.findViewById(R.id.btn_next));
        RegisterActivity2 step2 = opened(step1, RegisterActivity2.class);

        // The typed code is whatever the server last sent to this number, so the test needs no
        // fixed code.
        type(step2, R.id.editCode, TestSupport.server().lastSmsCode("13610101011"));
        tap(step2.findViewById(R.id.btn_next));
        RegisterActivity3 step3 = opened(step2, RegisterActivity3.class);
        // The link to the manual is checked before the form is filled in.
        tap(step3.findViewById(R.id.tvText));
        opened(step3, UseManualActivity.class);
        type(step3, R.id.editNickName, "小注册", R.id.editPass1, "abc123", R.id.editPass2, "abc123");
        ((CheckBox) step3.findViewById(R.id.cb)).setChecked(true);
        assertEquals("注册成功，请登录", toastOnTap(step3, R.id.btn_next));

        // After a successful registration, step 3 leads back to a new login screen rather than
        // into the app.
        LoginActivity again = opened(step3, LoginActivity.class);
        type(again, R.id.editName, "13610101011", R.id.editPassWord, "abc123");
        assertEquals("登录成功", toastOnTap(again, R.id.btnLogin));
        // A successful log-in leaves a non-empty token in shared preferences. Birth and sex are
        // still unset for this account, so the app goes on to BindingPhoneActivity.
        assertFalse(SharePreferenceUtils.getString(SharePreferenceKey.TOKEN).isEmpty());
        opened(again, BindingPhoneActivity.class);
    }

    @Test
    public void registerChecksEachStep() throws Exception {
        // Built with no intent, so step 1 relies only on what is typed into it.
        RegisterActivity1 step1 = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
        assertEquals("手机号码不能为空", toastOnTap(step1, R.id.btn_next));
        type(step1, R.id.editPhone, "13800000000");
        // 13800000000 is an account the server already has, so step 1 refuses it and starts
        // nothing.
        assertEquals("该手机号已注册", toastOnTap(step1, R.id.btn_next));
        assertNull(shadowOf(step1).getNextStartedActivity());

        Intent toStep2 = new Intent().putExtra("mobile", "13610101012");
        RegisterActivity2 step2 = Robolectric.buildActivity(RegisterActivity2.class, toStep2).setup().get();
        assertEquals("验证码不能为空", toastOnTap(step2, R.id.btn_next));

        // Step 3 takes both the mobile and the code as extras. "0000" is not the code the server
        // sent, so once every local check passes, the server rejects it with the last toast.
        Intent toStep3 = new Intent().putExtra("mobile", "13610101012").putExtra("code", "0000");
        RegisterActivity3 step3 = Robolectric.buildActivity(RegisterActivity3.class, toStep3).setup().get();
        // The checkbox is checked before the nickname and passwords, so this toast comes first
        // even though every field is empty.
        assertEquals("请先阅读使用手册", toastOnTap(step3, R.id.btn_next));
        ((CheckBox) step3.findViewById(R.id.cb)).setChecked(true);
        assertEquals("昵称不能为空", toastOnTap(step3, R.id.btn_next));
        type(step3, R.id.editNickName, "小注册2");
        assertEquals("密码不能为空", toastOnTap(step3, R.id.btn_next));
        type(step3, R.id.editPass1, "abc123", R.id.editPass2, "abc124");
        assertEquals("两次输入的密码不一致", toastOnTap(step3, R.id.btn_next));
        type(step3, R.id.editPass2, "abc123");
        assertEquals("验证码错误", toastOnTap(step3, R.id.btn_next));
        assertNull(shadowOf(step3).getNextStartedActivity());

        // Steps 1 and 3 both report the HTTP status of a failed request in their toast.
        assertEquals("服务器异常(404)，请稍后重试", toastOnTapWhileServerErrs(step1, R.id.btn_next));
        assertEquals("服务器异常(404)，请稍后重试", toastOnTapWhileServerErrs(step3, R.id.btn_next));
    }
}
