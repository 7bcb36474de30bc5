// Stands in for Sketch 2.x (me.panpf.sketch), which no registry serves: how an image is decoded and shown.
package me.panpf.sketch.request;

import androidx.annotation.DrawableRes;

import me.panpf.sketch.process.ImageProcessor;

public class DisplayOptions {
    private boolean lowQualityImage;
    private boolean decodeGifImage;
    private ImageProcessor processor;
    private int loadingImage;

    /** Decodes as RGB_565, half the memory of ARGB_8888. */
    public DisplayOptions setLowQualityImage(boolean lowQualityImage) {
        this.lowQualityImage = lowQualityImage;
        return this;
    }

    public boolean isLowQualityImage() {
        return lowQualityImage;
    }

    /** Shows a GIF animated (API 28 and up) instead of its first frame. */
    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }

    public DisplayOptions setProcessor(ImageProcessor processor) {
        this.processor = processor;
        return this;
    }

    public ImageProcessor getProcessor() {
        return processor;
    }

    /** Shown while the image loads. */
    public DisplayOptions setLoadingImage(@DrawableRes int loadingImage) {
        this.loadingImage = loadingImage;
        return this;
    }

    public int getLoadingImage() {
        return loadingImage;
    }

    public DisplayOptions copy(DisplayOptions options) {
        lowQualityImage = options.lowQualityImage;
        decodeGifImage = options.decodeGifImage;
        processor = options.processor;
        loadingImage = options.loadingImage;
        return this;
    }
}
