package image.canon.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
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

import prefs.EncryptedPreferences;
import prefs.PreferenceSettings;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.l_2;

public class MyApplication extends Application {

    public static Context context;

    static {

        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void a(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.a(false);
                layout.b(false);
            }
        });
        //리프레시 헤더 세팅
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader a(Context context, RefreshLayout layout) {
                layout.g(R.color.app_common_bg, android.R.color.white);
                return new MaterialHeader(context);
            }
        });
        //로딩 세팅
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter a(Context context, RefreshLayout layout) {
                ClassicsFooter.B = "";
                ClassicsFooter.C = "";
                ClassicsFooter.E="";
                ClassicsFooter.D= getAppContext().getString(R.string.ds_common_loading_more);
                ClassicsFooter.F = "";
                ClassicsFooter.G = "";
                ClassicsFooter.H  ="";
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

    public final void deleteIhubPrefs(){
        File dataDir = new File("/data/data/image.canon/shared_prefs/ihub.xml");
        dataDir.delete();
    }

    public final boolean hasIhubPrefs(){
        File dataDir = new File("/data/data/image.canon/shared_prefs/ihub.xml");
        return dataDir.exists();
    }

    public final String buildUserAgent() {
        String versionName = "";
        try {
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

    public final void initLibraries() {
        j.a_2.h();
        j.a_2.g();
        j.a_2.d(this);
    }

    public final void initSettings() {
        PreferenceSettings.setEnabled(true);
    }

    public final void initHttpClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.g(Constants.connectTimeout, TimeUnit.MILLISECONDS);
        builder.i(Constants.readTimeout, TimeUnit.MILLISECONDS);
        builder.c(Constants.writeTimeout, TimeUnit.MILLISECONDS);

        builder.e(new m2.a_2(new n2.b_2(this)));

        p2.a_2.c sslParams = p2.a_2.b();
        builder.h(sslParams.a, sslParams.b);

        builder.d(Collections.singletonList(l_2.g));

        HttpHeaders headers = new HttpHeaders();
        headers.l("ihubclient", "android_2.1");

        headers.l("User-Agent", buildUserAgent());

        /*添加userid*/
        EncryptedPreferences encryptedPreferences =  new EncryptedPreferences(this,
                "encrypted");
        if(hasIhubPrefs()){
            // 旧的 ihub.xml 存在时先导入再删除
            encryptedPreferences.importLegacyPrefs(this);
            deleteIhubPrefs();
        }
        headers.l("userid", encryptedPreferences.getString("idToken", ""));

        HttpParams params=new HttpParams();
        OkGo.k()
                .n(this)
                .r(builder.b())
                .p(CacheMode.NO_CACHE)
                .q(-1L)
                .s(0)
                .a(headers)
                .b(params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.context = getApplicationContext();
        initLibraries();
        initHttpClient();
        initSettings();
    }
}
