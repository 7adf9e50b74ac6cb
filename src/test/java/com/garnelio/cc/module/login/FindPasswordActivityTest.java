/*
 * Walks the three password-reset screens against the shared test server. Step 1 takes the phone
 * number and sends a code, step 2 takes the code, and step 3 takes the new password twice;
 * afterwards the login screen accepts only the new password. It reuses LoginActivityTest's helpers
 * to type, tap and read the resulting toast, and follow started screens. The second test builds
 * each step directly with the extras it reads, "mobile" and, for step 3, "code", to check each
 * rejection.
 */
package com.garnelio.cc.module.login;

import static com.garnelio.cc.TestSupport.tap;
import static com.garnelio.cc.module.login.LoginActivityTest.newLogin;
import static com.garnelio.cc.module.login.LoginActivityTest.opened;
import static com.garnelio.cc.module.login.LoginActivityTest.toastOnTap;
import static com.garnelio.cc.module.login.LoginActivityTest.toastOnTapWhileServerErrs;
import static com.garnelio.cc.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Find the password in three steps, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void findPasswordInThreeStepsThenLogInWithTheNewOne() throws Exception {
        // A new user logs in with 123456 (see LoginActivityTest), which is why that password must
        // fail after the reset.
        String mobile = TestSupport.newUser();
        LoginActivity login = newLogin();
        tap(login.findViewById(R.id.tv_problem));
        FindPasswordActivity1 step1 = opened(login, FindPasswordActivity1.class);
        type(step1, R.id.editPhone, mobile);
        assertEquals("验证码已发送", toastOnTap(step1, R.id.btn_next));
        FindPasswordActivity2 step2 = opened(step1, FindPasswordActivity2.class);

        // The server keeps the last code it sent to each mobile, so the test can type the real
        // one.
        type(step2, R.id.editCode, TestSupport.server().lastSmsCode(mobile));
        tap(step2.findViewById(R.id.btn_next));
        FindPasswordActivity3 step3 = opened(step2, FindPasswordActivity3.class);
        // The two entries differ in their last digit only.
        type(step3, R.id.editPas1, "654321", R.id.editPas2, "654320");
        assertEquals("两次密码输入不一致", toastOnTap(step3, R.id.btn_next));
        type(step3, R.id.editPas2, "654321");
        assertEquals("密码已重置，请登录", toastOnTap(step3, R.id.btn_next));

        LoginActivity again = opened(step3, LoginActivity.class);
        type(again, R.id.editName, mobile, R.id.editPassWord, "123456");
        assertEquals("账号或密码错误", toastOnTap(again, R.id.btnLogin));
        type(again, R.id.editPassWord, "654321");
        assertEquals("登录成功", toastOnTap(again, R.id.btnLogin));
    }

    @Test
    public void findPasswordChecksEachStep() throws Exception {
        FindPasswordActivity1 step1 = Robolectric.buildActivity(FindPasswordActivity1.class).setup().get();
        assertEquals("手机号码不能为空", toastOnTap(step1, R.id.btn_next));
        // The first number is rejected as malformed; the second is well formed but unregistered,
        // and none of them reaches step 2.
        type(step1, R.id.editPhone, "23800000000");
        assertEquals("请输入正确的手机号码", toastOnTap(step1, R.id.btn_next));
        type(step1, R.id.editPhone, "13610109999");
        assertEquals("该手机号未注册", toastOnTap(step1, R.id.btn_next));
        assertNull(shadowOf(step1).getNextStartedActivity());

        String mobile = TestSupport.newUser();
        FindPasswordActivity2 step2 = Robolectric.buildActivity(FindPasswordActivity2.class,
                new Intent().putExtra("mobile", mobile)).setup().get();
        assertEquals("验证码不能为空", toastOnTap(step2, R.id.btn_next));

        // Step 3 checks that both password fields are filled before it sends the code, so "0000"
        // is rejected only once both are typed.
        FindPasswordActivity3 step3 = Robolectric.buildActivity(FindPasswordActivity3.class,
                new Intent().putExtra("mobile", mobile).putExtra("code", "0000")).setup().get();
        assertEquals("密码不能为空", toastOnTap(step3, R.id.btn_next));
        type(step3, R.id.editPas1, "654321");
        assertEquals("密码不能为空", toastOnTap(step3, R.id.btn_next));
        type(step3, R.id.editPas2, "654321");
        assertEquals("验证码错误", toastOnTap(step3, R.id.btn_next));
        assertNull(shadowOf(step3).getNextStartedActivity());

        // With requests failing, the toast carries the HTTP status, 404.
        assertEquals("服务器异常(404)，请稍后重试", toastOnTapWhileServerErrs(step1, R.id.btn_next));
        assertEquals("服务器异常(404)，请稍后重试", toastOnTapWhileServerErrs(step3, R.id.btn_next));
    }
}
