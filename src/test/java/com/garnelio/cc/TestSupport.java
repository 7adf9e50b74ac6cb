package com.garnelio.cc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelio.cc.module.login.api.LoginService;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.garnelio.cc.util.net.RequestApi;
import com.tbruyelle.rxpermissions.PermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server once, points the app's host setting at it, and waits for replies. */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    /**
     * synchronized so there is only ever one server. Every call resets cc.host, which a test may
     * have changed.
     */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            // Port 0 picks a free port, and getPort reports which one.
            server = new StubServer(0);
        }
        System.setProperty("cc.host", "http://localhost:" + server.getPort() + "/");
        return server;
    }

    /**
     * The counter lasts the whole run, so each new mobile number is unique.
     */
    private static int users;

    /** Registers a new account (password 123456) through the app's LoginService and returns its mobile. */
    public static String newUser() throws Exception {
        // Pads to four digits: user 1 gives 13700000001, eleven digits that isMobile accepts. Past
        // user 9999 the number grows to twelve digits.
        String mobile = String.format("1370000%04d", ++users);
        LoginService service = RequestApi.create(LoginService.class);
        // execute is synchronous, so the code exists before register reads it.
        service.getCode(mobile).execute();
        service.register(mobile, "用户" + users, "123456", "123456", server().lastSmsCode(mobile)).execute();
        return mobile;
    }

    /** Logs in through the app's LoginService and saves the token as LoginPresenter does. */
    public static void loginAs(String mobile) throws Exception {
        Map<String, String> data = RequestApi.create(LoginService.class).login(mobile, "123456")
                .toBlocking().first().getData();
        // Saved under the key the interceptor reads, so later requests carry this token.
        SharePreferenceUtils.putString(SharePreferenceKey.TOKEN, data.get("AccessToken"));
    }

    /** Runs the main looper until the condition holds; replies arrive on io threads. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Time does not move here, so only tasks already due run. Use settle for delayed ones.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A finger tap, which (unlike performClick) a disabled view ignores. */
    public static void tap(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger tap on the parent at the child's place, as lists and grids take row taps. */
    public static void tapChild(ViewGroup parent, View child) {
        // The child's left and top are its place in the parent, so the point is in parent
        // coordinates.
        touch(parent, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    private static void touch(View view, float x, float y) {
        // The up comes 50 ms after the down, well inside the long-press timeout, so it counts as a
        // click.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click the view posted before returning.
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the shown TextViews under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Answers the permission prompts last opened, as the user does at Android's prompt: allow grants what each asks. */
    public static void answerPermissions(boolean allow) {
        Application app = RuntimeEnvironment.getApplication();
        // Handles prompts in turn until the next started activity is something else.
        for (Intent next; (next = shadowOf(app).peekNextStartedActivity()) != null
                && PermissionActivity.class.getName().equals(next.getComponent().getClassName()); ) {
            // Taken off the queue first, so the loop test then sees the following one.
            shadowOf(app).getNextStartedActivity();
            PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
            shadowOf(app).getNextStartedActivity(); // Android's own prompt, which the prompt activity opens
            ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
            int[] results = new int[asked.requestedPermissions.length];
            if (allow) {
                // Granted before the result is delivered, so the app's next check sees them.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
            }
            // Every asked permission gets the same answer.
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        ShadowLooper.idleMainLooper();
    }
}
