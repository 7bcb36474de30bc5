/*
 * Screen with a single logout link that opens the logout page for the stored idToken in a Custom
 * Tab with the primary toolbar colour. InitialActivity routes here when a LoginError event carries
 * "426". While alive it listens on EventBus, and a Logout event returns to InitialActivity and
 * finishes this screen.
 */
package image.canon.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import t7.CustomTabsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import image.canon.R;
import image.canon.bean.MessageEvent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 废弃
 * @文件名: MaintenanceActivity
 */
@Deprecated
@Route(path = "/activity/MaintenanceActivity")
public class MaintenanceActivity extends BaseActivity {
    public TextView logoutButton;
    /**
     * Built in initViews and reused for every logout click.
     */
    public CustomTabsIntent customTabsIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_maintenance);
        // Paired with the unregister in onDestroy; between them a Logout event can close this
        // screen.
        EventBus.getDefault().register(this);
        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        logoutButton.setOnClickListener(clickListener);
    }

    private void initViews() {
        logoutButton = findViewById(R.id.tv_logout);
        CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
        //设置标题栏背景颜色
        customTabsIntentBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        //设置标题栏显示标题
        customTabsIntentBuilder.setShowTitle(true);
        customTabsIntent = customTabsIntentBuilder.build();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(MessageEvent event) {
        // Other MessageEvent messages are ignored.
        if ("Logout".equals(event.getMessage())) {
            ARouter.getInstance().build("/activity/InitialActivity").navigation();
            finish();
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the logout id is handled; the idToken is read at click time and put into the
            // userid parameter.
            switch (view.getId()) {
                case R.id.tv_logout:
                    String logout_url = "https://prd-fe-api.photoportal.example/logout?userid=" + preferences.getString("idToken", "") + "&appRedirectUrl=https://photoportal.example/android-app-logout";
                    CustomTabsHelper.openCustomTab(MaintenanceActivity.this, customTabsIntent, Uri.parse(logout_url), new CustomTabsHelper.OnCustomTabCallback() {
                        @Override
                        public void openUri(Activity activity, Uri uri) {

                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
