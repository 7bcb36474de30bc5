package image.canon.app;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;

import n8.ClickDebouncer;

/**
 * The application Robolectric creates for every test (it takes "Test" + the manifest's application class).
 * Statics outlive a test, while a new process would start without them: ARouter keeps its init (and
 * with it the first test's application), so it is made to init again with this test's application;
 * the click debouncer keeps the last click's time on a clock that starts again with every test.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
            Field lastClickTime = ClickDebouncer.class.getDeclaredField("lastClickTime");
            lastClickTime.setAccessible(true);
            lastClickTime.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
