/*
 * Loads region flags into an ImageView and reads the centre pixel colour of what was shown. This
 * shows that a known region gets its own flag and an unknown code gets a default image of a fixed
 * colour. Loading is asynchronous, so the helper polls the main looper until a drawable appears.
 */
package net.syladex.yolocall.base.i18n;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.syladex.yolocall.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagImageLoaderTest {

    /**
     * Polls up to 500 times with a 10 ms sleep, which is about five seconds, and runs main-looper
     * work so the load can post its result. It then draws the drawable into a 4x4 bitmap and
     * returns the RGB at (2, 2).
     */
    private static int loadedColor(String regionCode) throws InterruptedException {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view is given 24x16 layout params before loading.
        view.setLayoutParams(new ViewGroup.LayoutParams(24, 16));
        FlagImageLoader.load(RuntimeEnvironment.getApplication(), regionCode, view);
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new Canvas(bitmap));
        // Masking with 0xffffff drops the alpha byte, so only the RGB is compared.
        return bitmap.getPixel(2, 2) & 0xffffff;
    }

    @Test
    public void showsRegionFlagOrDefault() throws Exception {
        int defaultColor = 0x9e9e9e;
        int france = loadedColor("FR");
        // "ZZ" is not a known region, so it must fall back to the default image's colour, and the
        // French flag must differ from it.
        assertEquals(defaultColor, loadedColor("ZZ"));
        assertEquals(false, france == defaultColor);
    }
}
