/*
 * Checks the manifest entry of WXEntryActivity, which must be exported so other apps can start it
 * and must use the translucent no-title theme, and that starting it makes it finish at once.
 */
package com.garnelio.cc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat calls back into com.garnelio.cc.wxapi.WXEntryActivity, which hands on and finishes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void entryActivityIsReachableFromOutsideAndFinishes() throws Exception {
        ComponentName name = new ComponentName("com.garnelio.cc", "com.garnelio.cc.wxapi.WXEntryActivity");
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0);
        assertTrue(info.exported);
        assertEquals(android.R.style.Theme_Translucent_NoTitleBar, info.getThemeResource());

        // The Intent names only the component and carries no extras or data, and the activity must
        // still finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(name)).setup().get();
        assertTrue(entry.isFinishing());
    }
}
