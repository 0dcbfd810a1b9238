/*
 * Checks the launch path under Robolectric with native graphics. The splash activity is set up,
 * and the intent it starts must target MainActivity; that same intent then builds MainActivity.
 * After the main looper runs, the test walks the decor view tree to gather the visible texts,
 * prints them and draws the tree into a PNG. It passes only if at least one text is found.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;

/**
 * The start as a user meets it: the launcher activity opens MainActivity, which shows the home
 * page. Also the README's start command: it prints the texts on screen and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensMainActivityOnTheHomePage() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The shadow only records the intent and does not launch it, so null here means the splash
        // started nothing; the null check comes before the component is read.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work posted during setup so that pages added later are in the tree before it is
        // read.
        ShadowLooper.idleMainLooper();
        View root = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Texts on screen: " + texts);
        writePng(root, new File("target/start-screen.png"));
        // The text list is the failure message, so an empty screen reports what was actually
        // collected.
        assertTrue(texts.toString(), !texts.isEmpty());
    }

    private static void collectTexts(View view, List<String> out) {
        // A view that is invisible or gone hides its whole subtree, so returning here also skips
        // all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // A view that has not been laid out has width or height 0, and createBitmap would reject
        // that, so a phone-sized canvas is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is absent; the path always has a parent directory, so
        // getParentFile is not null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
