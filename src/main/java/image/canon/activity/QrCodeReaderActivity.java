/*
 * Takes a provisional code from a QR scan or from hand entry, then works through
 * QrCodeReaderPresenter to fetch device info and request bucket info, ending on
 * ConnectionConfirmActivity. onCreate launches the ZXing scanner. onActivityResult validates the
 * result, switches to the polling layout and, once DownloadManager's request succeeds, asks the
 * presenter for device info. The presenter reports back through the QrCodeReaderView callbacks.
 * startPolling runs pollStatus on a background thread that shares pollFuture, requested and
 * pollDone with onPollError. Every failure goes through showError, which cancels polling and swaps
 * in the error layout.
 */
package image.canon.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.gson.Gson;

import json.SortationRuleRequest;

import image.canon.R;
import image.canon.bean.respbean.QrCodeConnectDeviceInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import n8.DownloadManager;
import n8.PollSettings;
import n8.RequestConfig;

import s8.QrCodeReaderView;

import t7.CustomTabsHelper;

import w7.DownloadCallback;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import c8.QrCodeReaderPresenter;

public class QrCodeReaderActivity extends BaseActivity implements QrCodeReaderView {

    /**
     * Shared by the main thread and the polling thread; all three are volatile so each thread
     * sees the other's writes.
     */
    public volatile Future pollFuture = null;
    /**
     * True while a poll request is out. onPollError clears it on a 304 so the next loop pass sends
     * another.
     */
    public volatile Boolean requested = false;
    /**
     * Becomes true only when pollStatus's loop has used up its attempts, and is never reset.
     */
    public volatile Boolean pollDone = false;

    /**
     * Filled either from the hand-entry result or from the code query parameter of a scanned URL.
     */
    public String provisionalCode;
    public Toolbar toolbar;
    public TextView titleText;
    public ImageView leftButton;
    public ImageView rightButton;
    /**
     * Set in onDeviceInfo and serialized in onConnected.
     */
    public QrCodeConnectDeviceInfo deviceInfo = null;

    public QrCodeReaderPresenter presenter;

    public CustomTabsIntent customTabsIntent;

    /**
     * Runs on the executor thread. Each pass sleeps for PollSettings.intervalMillis, quits if
     * interrupted or cancelled, and sends a poll only when none is outstanding. Every pass counts
     * whether or not it sent anything, so the loop always spans maxAttempts intervals. For
     * example, with maxAttempts of 3 and a first reply arriving during the second interval, only
     * two requests go out.
     */
    public void pollStatus() {
        boolean error = false;
        int count = 0;
        do {
            try {
                Thread.sleep(PollSettings.intervalMillis);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the method returns at the next check.
                // cancel(true) from finish or showError ends the loop this way while it sleeps.
                Thread.currentThread().interrupt();
                error = true;
            }
            if (error || pollFuture.isCancelled()) return;

            if (!requested) {
                // Set before the poll goes out, so a fast reply's reset is not overwritten.
                requested = true;
                presenter.pollConnection(presenter.buildRequest(provisionalCode));
            }
            count++;
        } while (count < PollSettings.maxAttempts);

        // Set only after every attempt has run; a later 304 then counts as a timeout, and a 304
        // that already came back (requested cleared) is shown as the timeout here.
        pollDone = true;
        // showError changes views, so it is posted to the UI thread.
        if (!requested) runOnUiThread(() -> showError(getString(R.string.reg_qrcode_004_b4_03)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_reader);

        // 启动QR码阅读画面
        IntentIntegrator qrReader = new IntentIntegrator(this);
        // The custom capture activity replaces the library's default scanner screen. The scan
        // result arrives through onActivityResult.
        qrReader.setCaptureActivity(CustomQrCodeReaderActivity.class);
        qrReader.initiateScan();

        // 初始化 Presenter
        presenter = new QrCodeReaderPresenter(this, this);

        customTabsIntent = new CustomTabsIntent.Builder().build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void startPolling() {
        // A new single-thread executor is created on each call and shut down at once, so its
        // thread ends with the polling task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // If the activity is already finishing, no task is submitted and pollFuture keeps its
        // previous value.
        if (!isFinishing())
            pollFuture = executor.submit(new PollTask());
        // shutdown still lets the submitted task run to completion. It only refuses new tasks.
        executor.shutdown();
    }

    @Override
    public void onPollError(String errorMessage) {
        // A 304 means the status has not changed yet. It clears requested so pollStatus sends
        // again, and it is reported as a timeout only once the loop has finished. Every other code
        // ends polling through showError.
        switch (errorMessage) {
            case "304":                                                  // Not Modified
                requested = false;
                if (pollDone)                                               // timed out
                    showError(getString(R.string.reg_qrcode_004_b4_03));
                break;
            default:
                // A 404 gets the same timeout message, a 400 the invalid-code message, and
                // anything else a generic message.
                switch (errorMessage) {
                    case "404":
                        errorMessage = getString(R.string.reg_qrcode_004_b4_03);
                        break;
                    case "400":
                        errorMessage = getString(R.string.reg_qrcode_004_b4_01);
                        break;
                    default:
                        errorMessage = getString(R.string.reg_qrcode_004_b4_04);
                        break;
                }
                showError(errorMessage);
        }
    }

    @Override
    public void onError(String s) {
        // Not used
    }

    @Override
    public void onDeviceInfo(QrCodeConnectDeviceInfo deviceInfo) {
        // A null result goes to the generic error screen, and no bucket-info request is made.
        if (deviceInfo == null) {
            showError(getString(R.string.reg_qrcode_004_b4_04));
            return;
        }
        // Store device info to pass to the confirmation screen later.
        this.deviceInfo = deviceInfo;

        // The next step is the bucket-info request through the presenter.
        presenter.requestBucketInfo(new SortationRuleRequest());
    }

    @Override
    public void onConnected() {
        // isLogin set here changes back and close handling: afterwards they finish without opening
        // the logout page.
        preferences.putBoolean("isLogin", true);
        // deviceInfo goes to the next screen as a JSON string under DEVICE_INFO.
        String strJson = new Gson().toJson(deviceInfo);
        Intent intent = new Intent(getApplication(), ConnectionConfirmActivity.class);
        intent.putExtra("DEVICE_INFO", strJson);
        // uploadGuide is copied through unchanged from the intent that started this activity, so
        // it is null there when it was never supplied.
        String uploadGuide = getIntent().getStringExtra("uploadGuide");
        intent.putExtra("uploadGuide", uploadGuide);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConnectError(String errorCode) {
        String errorMessage;
        // The mapping differs from onPollError: 409 has its own message here and 404 falls to the
        // generic one.
        switch (errorCode) {
            case "400":
                errorMessage = getString(R.string.reg_qrcode_004_b4_01);
                break;
            case "409":
                errorMessage = getString(R.string.reg_qrcode_004_b4_02);
                break;
            default:
                errorMessage = getString(R.string.reg_qrcode_004_b4_04);
                break;
        }
        showError(errorMessage);
    }

    @Override
    public void finish() {
        // Cancel polling in case finish was triggered before poll is complete
        if (pollFuture != null) pollFuture.cancel(true);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        String qrUrl = "";

        // 1001 is the result QrCodeInputActivity sets for a typed code. That path skips URL
        // parsing, and qrUrl stays empty.
        if (resultCode == 1001) {
            provisionalCode = data.getStringExtra("provisional_code");
        } else {

            // Any other result is read as a ZXing scan. Null contents, as on a cancelled scan,
            // finish the activity.
            IntentResult qrResult = IntentIntegrator.parseActivityResult(resultCode, data);
            if (qrResult.getContents() == null) {
                super.onActivityResult(requestCode, resultCode, data);
                finish();
                return;
            }

            uri = Uri.parse(qrResult.getContents());
            // A URL without a code parameter, or a text that is no URL, gives null, which the
            // check below rejects.
            provisionalCode = uri.isHierarchical() ? uri.getQueryParameter("code") : null;
            qrUrl = uri.toString();
        }

        // The code is rejected when it is missing, or when a scanned URL does not start with the
        // expected prefix. A typed code bypasses the prefix test.
        if (provisionalCode == null ||
                (!qrUrl.startsWith("https://photos.example")
                        && resultCode != 1001)) {
            // Hand off the result to the superclass
            super.onActivityResult(requestCode, resultCode, data);

            // If the QR code is invalid, show the error layout
            showError(getString(R.string.reg_qrcode_004_b4_01));
        } else {
            // If the QR code is valid, show the polling layout and contact the server.
            showPolling();
            // The DownloadManager request must succeed before device info is fetched. On failure
            // the generic error is shown.
            DownloadManager.getInstance().request(this, RequestConfig.getInstance(), new DownloadCallback() {
                @Override
                public void onFailure(String msg) {
                    showError(getString(R.string.reg_qrcode_004_b4_04));
                }

                @Override
                public void onSuccess(String result) {
                    // Reads the provisionalCode field set above, not a captured copy.
                    presenter.fetchDeviceInfo(presenter.buildRequest(provisionalCode));
                }
            });
        }
    }

    // A simple Runnable class to kick off polling of the server via the presenter
    public class PollTask implements Runnable {

        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            // pollStatus runs on the executor thread, so its sleeps do not block the UI.
            pollStatus();
        }
    }

    @Override
    public void onBackPressed() {
        // The logout page opens only while isLogin is false, that is, before onConnected. Either
        // way the activity finishes, which cancels polling.
        if (!preferences.getBoolean("isLogin", false)) {
            // Empty strings are used when idToken or deviceId are not stored.
            String sso = "https://service.portal.photos.example/logout?userid=" + preferences.getString("idToken", "") + "&deviceId="
                    + preferences.getString("deviceId", "") + "&appRedirectUrl=https://portal.photos.example/android-app-logout";

            openCustomTab(sso);
        }
        finish();
    }

    private void openCustomTab(String ssoPath) {
        CustomTabsHelper.openCustomTab(this, customTabsIntent,
                Uri.parse(ssoPath),
                new CustomTabsHelper.OnCustomTabCallback() {
                    @Override
                    public void openUri(Activity activity, Uri url) {
                    }
                });
    }

    public final void showError(String errorMessage) {
        // Cancelling first stops pollStatus at its next sleep or check, so the loop sends no
        // further requests.
        if (pollFuture != null) pollFuture.cancel(true);
        // updateView replaces the whole content view, so the error TextView can only be looked up
        // after it.
        updateView("invalidated");
        TextView errorView = findViewById(R.id.tv_qr_connect_error);
        errorView.setText(errorMessage);
        errorView.setVisibility(View.VISIBLE);
    }

    public final void showPolling() {
        updateView("polling");
    }

    /**
     * Each call inflates a new layout, so the toolbar, title and button fields are looked up again
     * and the close listener is bound again. An unknown viewType keeps the current layout but
     * still does the lookups and binding.
     */
    private void updateView(String viewType) {
        switch (viewType) {
            case "polling":
                setContentView(R.layout.activity_connection_polling);
                titleText = findViewById(R.id.toolbar_title);
                titleText.setText(getString(R.string.reg_qrcode_002_a1));
                break;
            case "invalidated":
                setContentView(R.layout.activity_connection_error);
                titleText = findViewById(R.id.toolbar_title);
                titleText.setText(getString(R.string.reg_qrcode_004_a1));
                break;
            default:
                break;
        }

        toolbar = findViewById(R.id.back_toolbar);
        leftButton = findViewById(R.id.toolbar_left_imageView);
        rightButton = findViewById(R.id.toolbar_right_imageView);

        // 替换默认的ActionBar
        setSupportActionBar(toolbar);
        // 不显示Actionbar的标题
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white, null)));
        }

        // In both layouts the left button becomes a close icon that does the same as a back press.
        leftButton.setBackgroundResource(R.drawable.navbar_close);
        rightButton.setVisibility(View.GONE);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!preferences.getBoolean("isLogin", false)) {
                    String ssoPath = "https://service.portal.photos.example/logout?userid="
                            + preferences.getString("idToken", "") + "&deviceId="
                            + preferences.getString("deviceId", "")
                            + "&appRedirectUrl=https://portal.photos.example/android-app-logout";
                    openCustomTab(ssoPath);
                }
                finish();
            }
        });
    }
}
