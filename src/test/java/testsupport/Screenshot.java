/*
 * Renders a view tree into an ARGB bitmap at its current size and writes it as a lossless PNG
 * under target/screenshots, relative to the working directory, returning the file.
 */
package testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Draws a window's decor view into a PNG under target/screenshots, for a person to look at. */
public final class Screenshot {
    private Screenshot() {
    }

    public static File save(View decorView, String name) throws Exception {
        // Clamped to 1 because createBitmap throws on a zero size, which a view not yet laid out
        // has.
        int width = Math.max(decorView.getWidth(), 1);
        int height = Math.max(decorView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
