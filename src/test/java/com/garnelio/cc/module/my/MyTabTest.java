/*
 * Drives MainActivity's My tab under Robolectric against the shared test server, and checks how
 * MainActivity reacts to each result code its child screens hand back. A logged-out user is sent
 * to login, and a 101 from login makes My load the name, beans and avatar. A 102 from the info
 * screen leaves My untouched. A 101 from settings makes MainActivity check the login again. Any
 * other result from login switches to the home tab. Robolectric only records the activities that
 * get started, so each test builds the started screen from its intent and feeds its result back by
 * hand.
 */
package com.garnelio.cc.module.my;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.module.home.HomeFragmet;
import com.garnelio.cc.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The My tab, and the result codes between it and its screens. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends MyScreens {

    @Test
    public void notLoggedInGoesToLoginThenShowsNameAvatarAndBeans() {
        MainActivity main = myTab();
        // A logged-out My tab leads straight to login; started returns that intent so it can be
        // both launched and answered later.
        Intent login = started(main, LoginActivity.class);
        // Robolectric does not launch started activities itself, so the login screen is built from
        // the very intent MainActivity sent.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        type(screen, R.id.editName, "13800000000");
        type(screen, R.id.editPassWord, "123456");
        tap(screen.findViewById(R.id.btnLogin));
        await("log-in", screen::isFinishing);
        // 101 is the code login answers with on success, and it is what MainActivity expects back.
        assertEquals(101, shadowOf(screen).getResultCode());

        // receiveResult matches the intent to the request code MainActivity used, so
        // onActivityResult sees it as login's answer.
        shadowOf(main).receiveResult(login, 101, null);
        await("the profile", () -> "小蹭".equals(text(main, R.id.tvName)));
        assertEquals("100", text(main, R.id.tvBean));
        ImageView head = (ImageView) main.findViewById(R.id.ivHead);
        // A GlideDrawable in the head view shows the avatar was loaded through Glide and not left
        // as the placeholder.
        await("the avatar from the server", () -> head.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void resultCodesBetweenMyAndItsScreens() throws Exception {
        String mobile = freshUser();
        MainActivity main = myTab();
        await("the profile", () -> nick(mobile).equals(text(main, R.id.tvName)));
        // The fragment instance is kept so that assertSame later proves My was neither replaced
        // nor recreated.
        Fragment my = shown(main);
        assertTrue(my instanceof MyFragment);

        // the head opens the info screen with the loaded user; its back answers 102: My stays as it is
        tap(main.findViewById(R.id.lay_head));
        Intent info = started(main, ModitifyPerInfoActivity.class);
        ModitifyPerInfoActivity infoScreen = Robolectric.buildActivity(ModitifyPerInfoActivity.class, info).setup().get();
        assertEquals(nick(mobile), text(infoScreen, R.id.editNickName));
        infoScreen.onBackPressed();
        assertEquals(102, shadowOf(infoScreen).getResultCode());
        shadowOf(main).receiveResult(info, 102, null);
        // After 102, the same fragment is still shown and no activity is started: nothing is
        // reloaded or redirected.
        assertSame(my, shown(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        // settings answer 101 on leaving: login is checked again, and after log out that opens login
        tap(main.findViewById(R.id.rlMySet));
        Intent set = started(main, MySetActivity.class);
        MySetActivity setScreen = Robolectric.buildActivity(MySetActivity.class, set).setup().get();
        // Quit logs out first, so the following 101 makes MainActivity find no login and open the
        // login screen.
        tap(setScreen.findViewById(R.id.btnQuit));
        setScreen.onBackPressed();
        assertEquals(101, shadowOf(setScreen).getResultCode());
        shadowOf(main).receiveResult(set, 101, null);
        Intent login = started(main, LoginActivity.class);

        // leaving login without logging in (any other result) turns to the home tab
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(shown(main) instanceof HomeFragmet);

        // back on My while logged out: login again; the head leads there too
        tap(((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(2));
        started(main, LoginActivity.class);
        tap(main.findViewById(R.id.lay_head));
        started(main, LoginActivity.class);
    }
}
