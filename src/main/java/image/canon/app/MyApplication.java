/*
 * Sets up process-wide services when the app starts and keeps the application Context in a static
 * field for code that has no Context of its own. onCreate stores that Context first, then starts
 * the messaging service, registers and starts ARouter, builds the shared OkGo/OkHttp client, and
 * enables preference settings. The static permission helpers read the stored Context, so they work
 * only after onCreate. A static block sets SmartRefreshLayout defaults when the class loads, and
 * getProxy hands out one lazily built video cache proxy.
 */
package image.canon.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.danikula.videocache.HttpProxyCacheServer;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import image.canon.R;
import image.canon.constant.Constants;
import image.canon.service.MyFirebaseMessagingService;
import image.canon.view.WebViewAppInterface;

import S2.EncryptedPreferences;
import prefs.PreferenceSettings;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import okhttp3.ConnectionSpec;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs; getAppContext, getSharedContext and getContext all return this
     * same field.
     */
    public static Context context;

    static {

        // Runs once when the class is loaded, before onCreate, and sets defaults for every
        // SmartRefreshLayout: no overscroll bounce, and no load-more while the content is shorter
        // than the view.
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setEnableOverScrollBounce(false);
                layout.setEnableLoadMoreWhenContentNotFull(false);
            }
        });
        //리프레시 헤더 세팅
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.app_common_bg, android.R.color.white);
                return new MaterialHeader(context);
            }
        });
        //로딩 세팅
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // These footer labels are static and shared by all ClassicsFooter instances; every
                // state but loading is blanked, so only the loading text shows. Reading
                // getAppContext() here relies on onCreate having stored the Context before any
                // footer is created.
                ClassicsFooter.REFRESH_FOOTER_PULLING = "";
                ClassicsFooter.REFRESH_FOOTER_RELEASE = "";
                ClassicsFooter.REFRESH_FOOTER_REFRESHING="";
                ClassicsFooter.REFRESH_FOOTER_LOADING= getAppContext().getString(R.string.ds_common_loading_more);
                ClassicsFooter.REFRESH_FOOTER_FINISH = "";
                ClassicsFooter.REFRESH_FOOTER_FAILED = "";
                ClassicsFooter.REFRESH_FOOTER_NOTHING  ="";
                return new ClassicsFooter(context);
            }
        });
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    public static Context getSharedContext(){
        return context;
    }

    public enum StoragePermissionStatus {GRANTED, USER_SELECTED, DENIED}

    private static HttpProxyCacheServer proxy;

    public static Context getContext() {
        return context;
    }

    /** The media permissions from Android 13, the storage permissions before. */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getMediaPermissions();
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static StoragePermissionStatus getStoragePermissionStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the media permission state is used; valueOf(name()) works only while
            // PermissionState and StoragePermissionStatus keep the same constant names, and
            // otherwise throws IllegalArgumentException.
            return StoragePermissionStatus.valueOf(getPermissionState().name());
        }
        // Before API 33 both storage permissions must be granted; the first one missing gives
        // DENIED, so this path never yields USER_SELECTED.
        for (String permission : getStoragePermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return StoragePermissionStatus.DENIED;
            }
        }
        return StoragePermissionStatus.GRANTED;
    }

    public enum PermissionState {GRANTED, USER_SELECTED, DENIED}

    /** The media permissions the upload asks for. */
    public static String[] getMediaPermissions() {
        return WebViewAppInterface.getMediaPermissions();
    }

    /** Full media access, access to the photos the user selected (API 34+), or none. */
    public static PermissionState getPermissionState() {
        String[] permissions = getMediaPermissions();
        // Index 0 alone decides GRANTED; a third entry, when the array has one, decides
        // USER_SELECTED; index 1 is not checked here.
        if (ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return PermissionState.GRANTED;
        }
        if (permissions.length > 2 && ContextCompat.checkSelfPermission(context, permissions[2]) == PackageManager.PERMISSION_GRANTED) {
            return PermissionState.USER_SELECTED;
        }
        return PermissionState.DENIED;
    }

    /** The one video proxy the players share. */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        // Synchronized so concurrent first calls build only one proxy; the Context from the first
        // call is the one used, and later arguments are ignored.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context);
        }
        return proxy;
    }

    /**
     * Removes the legacy ihub.xml preferences file under the app's data directory; the boolean
     * result of delete is ignored.
     */
    public final void deleteIhubPrefs(){
        File ihubPrefsFile = new File(getApplicationInfo().dataDir, "shared_prefs/ihub.xml");
        ihubPrefsFile.delete();
    }

    public final boolean hasIhubPrefs(){
        File ihubPrefsFile = new File(getApplicationInfo().dataDir, "shared_prefs/ihub.xml");
        return ihubPrefsFile.exists();
    }

    /**
     * Builds the value as CanoniHub/<versionName>(Android <release>; <model>). For example,
     * version 2.1.0 on Android 14 with model Pixel 7 gives CanoniHub/2.1.0(Android 14; Pixel 7).
     * If the package lookup fails, the version part stays empty.
     */
    public final String buildUserAgent() {
        String versionName = "";
        try {
            // API 33 added the PackageInfoFlags overload; older releases take the int flags form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                versionName = getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.PackageInfoFlags.of(0))
                        .versionName;
            }else{
                versionName = getPackageManager()
                        .getPackageInfo(getPackageName(), 0)
                        .versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "CanoniHub/" + versionName
                + "(Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * Logging and debug mode are switched on and the route tables registered before ARouter.init
     * runs.
     */
    public final void initLibraries() {
        ARouter.openLog();
        ARouter.openDebug();
        registerRoutes();
        ARouter.init(this);
    }

    /**
     * ARouter looks for the route tables its annotation processor made by scanning the APK's dex
     * files, or has them registered by its Gradle plugin; neither is there on this host, so they
     * are registered the way the plugin does, before init.
     */
    public static void registerRoutes() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[]{"Root$$arouterapi", "Providers$$arouterapi", "Root$$app", "Providers$$app"}) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + table);
            }
        } catch (ReflectiveOperationException e) {
            // Any failure to find or call the private register method stops startup with an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public final void initSettings() {
        PreferenceSettings.setEnabled(true);
    }

    /**
     * Builds one OkHttpClient and installs it in OkGo together with common headers. Every OkGo
     * request then shares the Constants timeouts (30000 ms each as declared), database-backed
     * cookies, the TLS setup from HttpsUtils, and the client, User-Agent and userid headers.
     */
    public final void initHttpClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(Constants.connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(Constants.readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(Constants.writeTimeout, TimeUnit.MILLISECONDS);

        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));

        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);

        // Only the MODERN_TLS spec is allowed, so plain-text HTTP connections are left out.
        builder.connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS));

        HttpHeaders headers = new HttpHeaders();
        headers.put("ihubclient", "android_2.1");

        headers.put("User-Agent", buildUserAgent());

        /*添加userid*/
        EncryptedPreferences encryptedPreferences =  new EncryptedPreferences(this,
                "encrypted");
        // The legacy file is imported and then deleted before idToken is read, so a token kept
        // only in the old file still reaches the header; on the next start the file is gone and
        // this branch is skipped.
        if(hasIhubPrefs()){
            // 旧的 ihub.xml 存在时先导入再删除
            encryptedPreferences.importLegacyPrefs(this);
            deleteIhubPrefs();
        }
        // Read once here at startup; with no stored token the header is the empty string.
        headers.put("userid", encryptedPreferences.getString("idToken", ""));

        HttpParams params=new HttpParams();
        // No response caching and no automatic retries; the common params are empty.
        OkGo.getInstance()
                .init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(0)
                .addCommonHeaders(headers)
                .addCommonParams(params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so the static helpers that read it see it from here on.
        MyApplication.context = getApplicationContext();
        MyFirebaseMessagingService.initialize(this);
        initLibraries();
        initHttpClient();
        initSettings();
    }
}
