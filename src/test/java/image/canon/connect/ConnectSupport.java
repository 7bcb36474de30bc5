package image.canon.connect;

import static image.canon.TestSupport.app;
import static image.canon.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import image.canon.TestSupport;
import image.canon.activity.CustomQrCodeReaderActivity;
import n8.RequestConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.LocalServer;

/** What the connect-area tests share: a signed-in user on a device, the screens started, the phone's camera. */
final class ConnectSupport {

    /** TestSupport.signIn, on a device whose id the app has kept. */
    static LocalServer.User signedIn(String email) {
        app().getSharedPreferences("encrypted", 0).edit().putString("deviceId", "dev-1").commit();
        return TestSupport.signIn(email).user;
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the start of an activity of that class, passing over other starts; returns its intent. */
    static Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The URL of the next page opened in the browser. */
    static String nextBrowserUrl() {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null) {
                return i.getData().toString();
            }
        }
        return null;
    }

    static boolean pref(String key) {
        return app().getSharedPreferences("encrypted", 0).getBoolean(key, false);
    }

    /** What a camera sends the server (without a user): {"key", "value", ...}. */
    static JsonObject cameraSends(String path, String... pairs) throws Exception {
        JsonObject body = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            body.addProperty(pairs[i], pairs[i + 1]);
        }
        Request r = new Request.Builder().url(RequestConfig.BASE_URL + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response reply = new OkHttpClient().newCall(r).execute()) {
            return JsonParser.parseString(reply.body().string()).getAsJsonObject();
        }
    }

    /** The phone's back camera, allowed to the app; its frames are handed in by {@link #show}. */
    static void camera() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Points the started scanner screen's camera at a QR code holding text: once the preview runs, one camera frame
     * (NV21) shows the code in its middle, and the screen decodes it.
     */
    static void show(CustomQrCodeReaderActivity scanner, String text) throws Exception {
        BarcodeView view = scanner.barcodeView.getBarcodeView();
        waitUntil(() -> view.getPreviewSize() != null);
        Rect surface = ReflectionHelpers.getField(view, "surfaceRect");
        SurfaceView surfaceView = ReflectionHelpers.getField(view, "surfaceView");
        shadowOf(surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(0, surface.width(), surface.height());
        Camera camera = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.callInstanceMethod(view.getCameraInstance(), "getCameraManager"), "getCamera");
        waitUntil(() -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
        int w = view.getPreviewSize().width;
        int h = view.getPreviewSize().height;
        int size = Math.min(w, h) / 2;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (code.get(x, y)) {
                    frame[(y + (h - size) / 2) * w + x + (w - size) / 2] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitUntil(scanner::isFinishing);
    }
}
