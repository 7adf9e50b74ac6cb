/*
 * Exercises the My screens reached through the info head and the settings list, each against the
 * live test server. The info screen's fields and avatar are saved and then read back with
 * serverUser, which asks the server directly instead of trusting the UI. The password change is
 * checked through its local validation, its server refusal and its success. Success empties the
 * stored token and forces a fresh login. The settings entries, logging out and the About screen's
 * version texts are covered last. Each test starts from freshUser, whose mobile gives the nickname
 * the screens should show.
 */
package com.garnelio.cc.module.my;

import static com.garnelio.cc.TestSupport.answerPermissions;
import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.module.home.HomeFragmet;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.login.model.UserModel;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.garnelio.cc.util.net.RequestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPicker;

/** Personal info and avatar, password, settings and about. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends MyScreens {

    /**
     * Blocks on the first emission of the profile request and unwraps its data, so the assertions
     * see what the server stored.
     */
    private static UserModel serverUser() {
        return RequestApi.create(MyService.class).getPersonInfo().toBlocking().first().getData();
    }

    @Test
    public void editInfoSavesFieldsAndUploadsCompressedAvatar() throws Exception {
        String mobile = freshUser();
        MainActivity main = myTab();
        await("the profile", () -> nick(mobile).equals(text(main, R.id.tvName)));
        tap(main.findViewById(R.id.lay_head));
        Intent request = started(main, ModitifyPerInfoActivity.class);
        ModitifyPerInfoActivity info = Robolectric.buildActivity(ModitifyPerInfoActivity.class, request).setup().get();
        assertEquals(mobile + " 女", text(info, R.id.tvPhone) + " " + text(info, R.id.tvSex));
        // A single space counts as an empty nickname; the toast appears and nothing is sent.
        type(info, R.id.editNickName, " ");
        tap(info.findViewById(R.id.tvSave));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        type(info, R.id.editNickName, "阿福");
        tap(info.findViewById(R.id.rlBirth));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the screen shows 1990-05-06.
        date.updateDate(1990, 4, 6);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-05-06", text(info, R.id.tvBirth));
        tap(info.findViewById(R.id.rlSex));
        ListView sexes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the sex list shows as the first choice on screen and is stored by the server
        // as sex 0, as the joined check below expects.
        sexes.performItemClick(sexes.getChildAt(0), 0, 0);
        assertEquals("男", text(info, R.id.tvSex));
        type(info, R.id.editNo, "320211199005060013");
        type(info, R.id.editAddress, "无锡市滨湖区蠡湖大道8号");
        tap(info.findViewById(R.id.tvSave));
        await("saved", info::isFinishing);
        assertEquals(101, shadowOf(info).getResultCode());
        UserModel saved = serverUser();
        // The fields are joined with "|" so one assertion reports every stored value at once.
        assertEquals("阿福|1990-05-06|0|320211199005060013|无锡市滨湖区蠡湖大道8号", saved.getNickName() + "|" + saved.getBirth()
                + "|" + saved.getSex() + "|" + saved.getIdNo() + "|" + saved.getContactAddress());
        // Feeding 101 back makes My reload the profile, which is how the new nickname reaches the
        // tab.
        shadowOf(main).receiveResult(request, 101, null);
        await("the new name on My", () -> "阿福".equals(text(main, R.id.tvName)));

        // the avatar: the camera allowed at the prompt, then a 1600x1200 photo picked, shrunk and uploaded
        tap(main.findViewById(R.id.lay_head));
        Intent again = started(main, ModitifyPerInfoActivity.class);
        ModitifyPerInfoActivity avatar = Robolectric.buildActivity(ModitifyPerInfoActivity.class, again).setup().get();
        // Queues the photo the picker hands back on the next pick, so no real gallery is involved.
        PhotoPicker.setNextPicked(Collections.singletonList(photo("photo.png", 1600, 1200)));
        tap(avatar.findViewById(R.id.rlPhoto));
        answerPermissions(true);
        pick(avatar);
        await("uploaded", avatar::isFinishing);
        assertEquals(101, shadowOf(avatar).getResultCode());
        String url = serverUser().getAvatar();
        // The URL is the failure message, so a wrong extension shows what the server actually
        // stored.
        assertTrue(url, url.endsWith(".jpg"));
        BufferedImage uploaded = ImageIO.read(new URL(url));
        // 1600x1200 shrunk by 0.8 gives 1280x960: the long side becomes 1280 and the 4:3 shape is
        // kept.
        assertEquals("1280x960", uploaded.getWidth() + "x" + uploaded.getHeight());
        shadowOf(main).receiveResult(again, 101, null);
        ImageView head = (ImageView) main.findViewById(R.id.ivHead);
        await("the new avatar on My", () -> head.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void changePasswordChecksTheOldOneThenLogsInAgain() throws Exception {
        String mobile = freshUser();
        MySetActivity set = open(myTab(), R.id.rlMySet, MySetActivity.class);
        ModitifyPassActivity pass = open(set, R.id.rlModiPass, ModitifyPassActivity.class);
        // With every field empty, the old password is the first thing checked.
        tap(pass.findViewById(R.id.btn_next));
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.editOldPass, "654321");
        type(pass, R.id.editPass1, "abc123");
        type(pass, R.id.editPass2, "abc124");
        // The two new passwords differ, so the tap is refused locally before any request is made.
        tap(pass.findViewById(R.id.btn_next));
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.editPass2, "abc123");
        tap(pass.findViewById(R.id.btn_next));
        await("the server's answer", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the server refuses the old password, the token still works: the profile request
        // answers 200.
        assertEquals(200, RequestApi.create(MyService.class).getPersonInfo().toBlocking().first().getStatus());

        type(pass, R.id.editOldPass, "123456");
        tap(pass.findViewById(R.id.btn_next));
        await("changed", () -> "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change empties the stored token, and the next screen started is login.
        assertEquals("", SharePreferenceUtils.getString(SharePreferenceKey.TOKEN));
        LoginActivity login = next(pass, LoginActivity.class);
        type(login, R.id.editName, mobile);
        type(login, R.id.editPassWord, "123456");
        tap(login.findViewById(R.id.btnLogin));
        // The old password is refused right after the change, while the new one logs in.
        await("refused", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.editPassWord, "abc123");
        tap(login.findViewById(R.id.btnLogin));
        await("logged in", login::isFinishing);
    }

    @Test
    public void settingsOpenEachEntryAndLogOutRemovesTheToken() throws Exception {
        String mobile = freshUser();
        // The controller is kept so the MainActivity intent started by settings can be delivered
        // with newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tap(((android.view.ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(2));
        await("the profile", () -> nick(mobile).equals(text(main, R.id.tvName)));
        MySetActivity set = open(main, R.id.rlMySet, MySetActivity.class);
        assertEquals(nick(mobile), text(open(set, R.id.rl_info, ModitifyPerInfoActivity.class), R.id.editNickName));
        open(set, R.id.rlModiPass, ModitifyPassActivity.class);
        tap(set.findViewById(R.id.rlMoPhone));
        // The phone entry opens the binding screen with isPhone set to 1; the default of 0 is
        // returned only when the extra is missing.
        assertEquals(1, started(set, BindingPhoneActivity.class).getIntExtra("isPhone", 0));
        open(set, R.id.rlAbout, AboutActivity.class);

        tap(set.findViewById(R.id.btnQuit));
        // Quit empties the token locally, and the server then answers the profile request with
        // 403.
        assertEquals("", SharePreferenceUtils.getString(SharePreferenceKey.TOKEN));
        assertEquals(403, RequestApi.create(MyService.class).getPersonInfo().toBlocking().first().getStatus());
        // Settings restart MainActivity; delivering that intent as a new intent makes it show the
        // home tab.
        controller.newIntent(started(set, MainActivity.class));
        assertTrue(shown(main) instanceof HomeFragmet);
    }

    @Test
    public void aboutShowsLocalVersionAndLatestFromUpdateCheck() throws Exception {
        freshUser();
        MySetActivity set = open(myTab(), R.id.rlMySet, MySetActivity.class);
        // Opening settings starts an update check that stores "version"; About is opened only once
        // that value is non-empty.
        await("the update check", () -> !SharePreferenceUtils.getString("version").isEmpty());
        AboutActivity about = open(set, R.id.rlAbout, AboutActivity.class);
        assertEquals("当前版本: 1.0", text(about, R.id.tvLocalVersion));
        // Both texts read 1.0 here: the installed version and the one stored by the update check.
        assertEquals("最新版本: 1.0", text(about, R.id.tvNewVersion));
    }
}
