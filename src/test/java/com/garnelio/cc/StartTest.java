/*
 * Checks the start path by following real intents: the package's launcher intent builds the
 * splash, the splash's started intent builds the main activity, and replies from the test server
 * fill its lists. Robolectric's fake clock gates the GIF, and native graphics mode lets the final
 * draw produce real pixels.
 */
package com.garnelio.cc;

import static com.garnelio.cc.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The start: launcher → SplashActivity → tap once the GIF has played → MainActivity with the
 * home tab filled from the stand-in server. Also README's start command: prints the texts on
 * screen and saves target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Starts the test server once and sets cc.host before the main activity creates its services.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void launcherOpensSplashThenMainWithHomeFromServer() throws Exception {
        // Robolectric built the application object from the manifest, so the app's own Application
        // subclass is in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garnelio.cc");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        GifImageView gif = (GifImageView) splash.findViewById(R.id.gif_img_view);
        long duration = ((GifDrawable) gif.getDrawable()).getDuration();
        assertTrue(duration > 0);
        TestSupport.tap(gif);
        assertNull("a tap before the GIF has played is ignored", shadowOf(splash).getNextStartedActivity());

        // Idling for the duration plus 200 ms moves Robolectric's clock past the end of the GIF,
        // so the next tap counts.
        ShadowLooper.idleMainLooper(duration + 200, TimeUnit.MILLISECONDS);
        TestSupport.tap(gif);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView stores = (RecyclerView) main.findViewById(R.id.recyStoreList);
        // Replies arrive on io threads, so the lists are polled; the store list must hold more
        // than one item.
        await("the home store list", () -> stores.getAdapter().getItemCount() > 1);
        View newStores = main.findViewById(R.id.scroll_newStore);
        await("the new stores", () -> ((android.widget.ListView) newStores).getCount() > 0);

        View root = main.findViewById(android.R.id.content);
        String texts = TestSupport.texts(root);
        System.out.println("== texts on screen ==\n" + texts);
        assertTrue(texts.contains("首页"));
        assertFalse(texts.isEmpty());

        // Measuring and laying out at exactly 480 by 800 fixes the screenshot size regardless of
        // the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
            // PNG is lossless, so compress ignores the quality argument 100.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + new File(dir, "main.png").getAbsolutePath());
    }
}
