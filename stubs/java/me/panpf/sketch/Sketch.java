// Stands in for Sketch 2.x (me.panpf.sketch), which no registry serves: the entry point that displays an image in a SketchImageView.
package me.panpf.sketch;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.panpf.sketch.request.DisplayHelper;

import okhttp3.OkHttpClient;

public class Sketch {
    private static Sketch instance;

    private final Context context;
    private final OkHttpClient httpClient = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private Sketch(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch(context);
        }
        return instance;
    }

    /** {@code uri} is an http(s) URL, a content:// or file:// URI, or a file path. */
    public DisplayHelper display(String uri, SketchImageView imageView) {
        return new DisplayHelper(this, uri, imageView);
    }

    public Context getContext() {
        return context;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
