// Stands in for Sketch 2.x (me.panpf.sketch), which no registry serves: one display of an image in a view.
package me.panpf.sketch.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

/** Starts with the view's options; commit loads, decodes and shows the image. */
public class DisplayHelper {
    /** The last uri asked for per view, so a late result for an older uri is dropped. */
    private static final Map<SketchImageView, String> CURRENT = new WeakHashMap<>();

    private final Sketch sketch;
    private final String uri;
    private final SketchImageView view;
    private final DisplayOptions options = new DisplayOptions();

    public DisplayHelper(Sketch sketch, String uri, SketchImageView view) {
        this.sketch = sketch;
        this.uri = uri;
        this.view = view;
        options.copy(view.getOptions());
    }

    public DisplayHelper decodeGifImage() {
        options.setDecodeGifImage(true);
        return this;
    }

    /** Shows the loading image now and the decoded image when it is ready (on the main looper). */
    public void commit() {
        CURRENT.put(view, uri);
        if (options.getLoadingImage() != 0) {
            view.setImageResource(options.getLoadingImage());
        }
        Handler main = new Handler(Looper.getMainLooper());
        // Every commit reads and decodes the image again on the executor in this stub, with no
        // memory or disk cache, unlike Sketch, which checks its memory cache first and keeps
        // downloads in its disk cache.
        sketch.getExecutor().execute(() -> {
            Drawable drawable;
            try {
                drawable = decode(read());
            } catch (IOException | RuntimeException e) {
                Log.w("Sketch", "display failed: " + uri, e);
                return;
            }
            main.post(() -> {
                if (uri.equals(CURRENT.get(view))) {
                    view.setImageDrawable(drawable);
                    if (drawable instanceof Animatable) ((Animatable) drawable).start();
                }
            });
        });
    }

    private byte[] read() throws IOException {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            okhttp3.Request request = new okhttp3.Request.Builder().url(uri).build();
            try (okhttp3.Response response = sketch.getHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                return response.body().bytes();
            }
        }
        Context context = sketch.getContext();
        try (InputStream in = uri.startsWith("/") ? new FileInputStream(uri) : context.getContentResolver().openInputStream(Uri.parse(uri))) {
            if (in == null) throw new IOException("cannot open " + uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** Decodes no larger than about twice the screen, then runs the processor. */
    private Drawable decode(byte[] data) throws IOException {
        Context context = sketch.getContext();
        boolean gif = data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
        if (gif && options.isDecodeGifImage() && Build.VERSION.SDK_INT >= 28) {
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int max = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
        decodeOptions.inSampleSize = 1;
        while (Math.max(decodeOptions.outWidth, decodeOptions.outHeight) / decodeOptions.inSampleSize > max) {
            decodeOptions.inSampleSize *= 2;
        }
        decodeOptions.inJustDecodeBounds = false;
        if (options.isLowQualityImage()) decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        if (bitmap == null) throw new IOException("not an image: " + uri);
        if (options.getProcessor() != null) {
            bitmap = options.getProcessor().process(sketch, bitmap, options.isLowQualityImage());
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
