package image.canon.imagegrid;

import static org.junit.Assert.fail;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$activity;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import image.canon.app.MyApplication;
import image.canon.constant.Constants;
import server.LocalServer;

/** What the image grid tests share: a signed-in user on the local server, files of that user, waiting for replies. */
final class GridSupport {
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** A fresh server with a signed-in user, as a start of the app finds it (id token in the userid header). */
    static LocalServer.User signedIn(String email) {
        LocalServer s = LocalServer.start();
        s.reset();
        LocalServer.Token t = s.login(email);
        RuntimeEnvironment.getApplication().getSharedPreferences("encrypted", 0).edit().putString("idToken", t.value).commit();
        ((MyApplication) RuntimeEnvironment.getApplication()).initHttpClient();
        routes();
        Constants.s3Client = new AmazonS3Client(new BasicSessionCredentials("key", "secret", "token"));
        Constants.middleBucket = "ihub-prd-content";
        Constants.middleKeybase = "middle/" + t.user.id;
        Constants.originalBucket = "ihub-prd-content";
        Constants.originalKeybase = "original/" + t.user.id;
        return t.user;
    }

    /**
     * ARouter finds its generated route tables by scanning the APK's dex files, which a JVM run has not: the
     * groups are added here and its interceptor service looked up again, as its init would (once per JVM, so the
     * context it keeps is set to this test's application).
     */
    static void routes() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$activity());
        try {
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            Field context = router.getDeclaredField("mContext"); // kept from the first test's application
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
            Method afterInit = router.getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A file as an upload leaves it: uploaded daysAgo, kept storage days (0 = permanent). */
    static JsonObject file(LocalServer.User u, String name, int daysAgo, int storage) {
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("newName", name);
        f.addProperty("storage", storage);
        f.addProperty("uploadingTime", System.currentTimeMillis() - daysAgo * DAY);
        u.files.put(name, f);
        return f;
    }

    static <T extends LocalServer.Endpoints> T area(Class<T> type) {
        return LocalServer.start().area(type);
    }

    /** Runs the main looper until done holds (replies arrive on other threads). */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
