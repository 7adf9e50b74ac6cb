/*
 * Covers the help screen's feedback form and the user manual page. Blank feedback is refused with
 * a toast and the screen stays open, while real text is sent and then read back from the test
 * server. The manual is opened from register step 3, and the test fetches the page URL the web
 * view was given over HTTP to check its content.
 */
package com.garnelio.cc.module.my;

import static com.garnelio.cc.TestSupport.await;
import static com.garnelio.cc.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garnelio.cc.R;
import com.garnelio.cc.TestSupport;
import com.garnelio.cc.module.login.RegisterActivity3;
import com.garnelio.cc.util.AddressManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Help and feedback, and the user manual. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends MyScreens {

    @Test
    public void feedbackRefusesEmptyTextAndStoresSentText() throws Exception {
        freshUser();
        HelpActivity help = open(myTab(), R.id.rlHelp, HelpActivity.class);
        // Three spaces count as empty, so the check is on trimmed text.
        type(help, R.id.editComment, "   ");
        tap(help.findViewById(R.id.btnCommit));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(help.isFinishing());

        type(help, R.id.editComment, "希望增加更多商家");
        tap(help.findViewById(R.id.btnCommit));
        await("sent", help::isFinishing);
        // feedbacks() exposes what the test server received, so the stored text is checked and not
        // just the screen closing.
        assertTrue(TestSupport.server().feedbacks().contains("希望增加更多商家"));
    }

    @Test
    public void userManualPageFromTheServer() throws Exception {
        RegisterActivity3 register = Robolectric.buildActivity(RegisterActivity3.class).setup().get();
        // Register step 3 is used as the entry, so the manual is reached without logging in.
        UseManualActivity manual = open(register, R.id.tvText, UseManualActivity.class);
        // Robolectric's WebView records the URL instead of loading it, so the page is fetched
        // directly below.
        String url = shadowOf((WebView) manual.findViewById(R.id.webManual)).getLastLoadedUrl();
        assertEquals(AddressManager.getHost() + "p/xieyi.html", url);
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the Scanner return the whole stream as a single token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page.contains("<title>使用手册</title>"));
            assertTrue(page.contains("蹭豆"));
        }
    }
}
