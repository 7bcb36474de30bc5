// Stands in for Sketch 2.x (me.panpf.sketch), which no registry serves: changes a decoded image before it is shown.
package me.panpf.sketch.process;

import android.graphics.Bitmap;

import me.panpf.sketch.Sketch;

public interface ImageProcessor {
    Bitmap process(Sketch sketch, Bitmap bitmap, boolean lowQualityImage);
}
