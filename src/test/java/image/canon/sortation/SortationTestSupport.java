package image.canon.sortation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$activity;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import image.canon.bean.respbean.GetSortationRuleList;

import n8.ClickDebouncer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** The local server with one signed-in user, and the waits and clicks the sortation tests share. */
public abstract class SortationTestSupport {

    LocalServer server;
    LocalServer.User user;

    @Before
    public void signIn() throws Exception {
        // the debounce time is static, while each test's clock starts again
        Field last = ClickDebouncer.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // ARouter finds its generated route tables by scanning dex files, which a JVM run has not
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$activity());
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        Field context = router.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Method afterInit = router.getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
        server = LocalServer.start();
        server.reset();
        LocalServer.Token token = server.login("sortation@example.com");
        user = token.user;
        HttpHeaders headers = new HttpHeaders();
        headers.put("userid", token.value);
        OkGo.getInstance().addCommonHeaders(headers);
    }

    List<JsonObject> rules() {
        return user.filter("sortationRule");
    }

    /** A rule as the server keeps it, and as the app reads it. */
    GetSortationRuleList.Item addRule(String json) {
        JsonObject rule = new Gson().fromJson(json, JsonObject.class);
        rules().add(rule);
        return new Gson().fromJson(rule, GetSortationRuleList.Item.class);
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** A click after the debounce interval. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view below root showing that text. */
    static <T extends TextView> T withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void check(Activity activity, String label) {
        CompoundButton box = withText(activity.getWindow().getDecorView(), label);
        box.setChecked(true);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
