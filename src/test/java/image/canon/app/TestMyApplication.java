package image.canon.app;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;

/**
 * The application Robolectric creates for every test (it takes "Test" + the manifest's application class).
 * ARouter keeps its init, and with it the first test's application, in statics that outlive a test:
 * it is made to init again with this test's application, as a new process would.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
