/*
 * Writes a two-colour PNG and loads it through GlideLoader.loadBitmap at requested sizes on a
 * background thread, then checks the result's size and its pixel colours.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** GlideLoader decodes a photo file into a wallpaper-sized bitmap, as the wallpaper setters use it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * loadBitmap is called off the main thread, as its callers do; a single worker thread is
     * enough for one load at a time.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        // shutdownNow stops the worker so threads do not pile up across tests.
        background.shutdownNow();
    }

    /** A 400x200 picture, red on the left half and blue on the right. */
    private File writePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The colours split at x = 200, so any scaling that keeps the whole picture keeps the
        // split exactly in the middle.
        canvas.drawRect(0, 0, 200, 200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 200, paint);
        File file = new File(context.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Bitmap load(Object model, int width, int height) throws Exception {
        Callable<Bitmap> job = () -> GlideLoader.loadBitmap(context, model, width, height);
        // get blocks until the load finishes; a failure inside it arrives wrapped in an
        // ExecutionException.
        return background.submit(job).get();
    }

    @Test
    public void decodesAPhotoScaledToTheRequestedSize() throws Exception {
        Bitmap bitmap = load(writePhoto(), 200, 100);
        assertNotNull(bitmap);
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // Scaled from 400x200 to 200x100, the split falls at x = 100, so x = 20 is red and x = 180
        // is blue.
        assertEquals(Color.RED, bitmap.getPixel(20, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(180, 50));
    }

    @Test
    public void bothSizesCenterCropToExactlyThatShape() throws Exception {
        // A square out of a 2:1 picture keeps its middle: the left edge is red, the right blue.
        Bitmap bitmap = load(writePhoto(), 100, 100);
        assertEquals(100, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(5, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(95, 50));
    }

    @Test
    public void anUnknownModelGivesNoBitmap() throws Exception {
        // A plain Object is no loadable source, and the result is null rather than an exception.
        assertNull(load(new Object(), 100, 100));
    }
}
