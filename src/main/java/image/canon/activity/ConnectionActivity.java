/*
 * Shows a single web page inside a WebView under a custom toolbar, and lets the user confirm they
 * are done before moving on. onCreate shows the loading indicator, then initViews binds every view
 * field; only after that can initWebView and setListeners run, since both use those fields. When
 * page progress reaches 100 the indicator is hidden, a load error reveals the refresh view, and
 * tapping that view reloads the page and hides it again. The complete button opens a tip dialog
 * whose confirm button routes on to the completion screen.
 */
package image.canon.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import image.canon.R;

import com.alibaba.android.arouter.launcher.ARouter;

@Deprecated
public class ConnectionActivity extends BaseActivity {
    public WebView webView;
    public TextView completeButton;
    public TextView refreshView;

    public Toolbar toolbar;
    public TextView titleView;
    public ImageView rightImageView;
    public ImageView leftImageView;

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first, so the activity finishes only when there is
        // no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);

        showLoading();
        initViews();
        initWebView();
        setListeners();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the field cleared before the superclass teardown; the null
        // check skips this when the field is already cleared.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public final void setListeners() {
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, from the dialog_tip layout, and its own
                // confirm button dismisses it.
                final AlertDialog connectionDialog = new AlertDialog.Builder(ConnectionActivity.this, R.style.MyDialog).create();//创建对话框
                View tipDialog = LayoutInflater.from(ConnectionActivity.this).inflate(R.layout.dialog_tip, null);
                connectionDialog.setView(tipDialog);//添加样式
                TextView textView = tipDialog.findViewById(R.id.tv_tip_content);
                // Two string resources are joined with a line break into one message.
                textView.setText(getString(R.string.reg_conguide_002_a1) + "\n" + getString(R.string.reg_conguide_002_a3));

                TextView sure = tipDialog.findViewById(R.id.tv_sure);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectionDialog.dismiss();

                        // The route is a plain string, so it must match the path the target screen
                        // registers with ARouter.
                        ARouter.getInstance().build("/activity/ConnectionCompletionActivity").navigation();
                    }
                });
                connectionDialog.show();
            }
        });

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the reload fails again, onReceivedError makes the refresh view visible once
                // more.
                webView.reload();
                refreshView.setVisibility(View.GONE);
            }
        });
    }

    public final void initViews() {
        //toolbar appbar
        toolbar = findViewById(R.id.back_toolbar);
        titleView = findViewById(R.id.toolbar_title);
        leftImageView = findViewById(R.id.toolbar_left_imageView);
        rightImageView = findViewById(R.id.toolbar_right_imageView);
        setSupportActionBar(toolbar);
        // The framework title is turned off so only titleView shows the toolbar text; the right
        // icon is made INVISIBLE, which keeps its space in the layout, unlike GONE.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(getString(R.string.reg_conguide_001_a1));
        rightImageView.setVisibility(View.INVISIBLE);

        //complete button
        completeButton = findViewById(R.id.tv_complete_connection);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        completeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //添加下划线
        completeButton.getPaint().setAntiAlias(true);//抗锯齿

        //web view
        webView = findViewById(R.id.webview_connection);

        refreshView = findViewById(R.id.tv_refresh);
    }

    public final void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(true); //显示放大缩小按钮
        settings.setJavaScriptEnabled(true);//设置WebView启用JS
        settings.setSavePassword(false);//禁止保存密码

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any reported load error shows the refresh view; only the refresh click hides it
                // again.
                refreshView.setVisibility(View.VISIBLE);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded into this same WebView and true is returned, so navigation
                // stays here and builds the history that onBackPressed walks.
                view.loadUrl(url);
                return true;
            }
        });
        //移除js接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");


        //页面加载进度达到100时回调
        webView.setWebChromeClient(new ProgressChromeClient());
        //加载网址
        webView.loadUrl("https://www.baidu.com");
    }

    /**
     * Progress runs from 0 to 100; only the final value hides the loading indicator shown in
     * onCreate, and partial progress leaves it up.
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                hideLoading();
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
