package display;

import android.graphics.Bitmap;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.process.ImageProcessor;

/**
 * Processor for the pager's images: they are shown as decoded.
 */
public class ImageDisplayProcessor implements ImageProcessor {
    @Override
    public Bitmap process(Sketch sketch, Bitmap bitmap, boolean lowQualityImage) {
        return bitmap;
    }
}
