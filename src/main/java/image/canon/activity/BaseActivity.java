/*
 * Base screen for the other activities. It creates encrypted preferences and a loading dialog in
 * onCreate, shows and hides that dialog on request, and logs timestamps for startup, pause and
 * dialog changes. Subclasses must call super.onCreate before using preferences or the dialog.
 * onDestroy dismisses a still-visible dialog and cancels requests tied to this activity.
 */
package image.canon.activity;

import S2.EncryptedPreferences;

import logging.AppLogger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import h2.RequestManager;

import image.canon.MainActivity;
import image.canon.R;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate creates it under the name "encrypted".
     */
    public EncryptedPreferences preferences = null;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public void hideLoading(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppLogger.info("PerformanceTest-ResponseTime", "Close progress dialog time -- " + System.currentTimeMillis());
    }

    public void showLoading(){
        // Normally already created in onCreate; the null check only covers calls made before that.
        if (progressDialog == null)
            progressDialog = new AlertDialog.Builder(this, R.style.custom_defined_progress_dialog).create();

        // A fresh view is inflated and set on every call, so the message resets to "loading..."
        // each time the dialog is shown.
        View progressView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        progressDialog.setView(progressView, 0, 0, 0, 0);
        // Not cancelable, so Back cannot dismiss it; only hideLoading or onDestroy closes
        // it.
        progressDialog.setCancelable(false);
        TextView message = progressView.findViewById(R.id.loadingTv);
        message.setText("loading...");
        progressDialog.show();
        AppLogger.info("PerformanceTest-ResponseTime", "Show progress dialog time -- " + System.currentTimeMillis());
    }

    public AlertDialog progressDialog;

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppLogger.info("PerformanceTest-StartupTime", getLocalClassName() + " start time -- " + System.currentTimeMillis());

        super.onCreate(savedInstanceState);

        // A non-null saved state, as after recreation by the system, restarts MainActivity in a
        // new cleared task and removes this task. There is no return, so preferences and the
        // dialog are still created below.
        if (savedInstanceState != null) {
            // 说明当前处于不正常状态，要进行重启处理
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            finishAndRemoveTask();
        }

        preferences = new EncryptedPreferences(this, "encrypted");
        progressDialog = new AlertDialog.Builder(this, R.style.custom_defined_progress_dialog).create();

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        AppLogger.info("PerformanceTest-ResponseTime", getLocalClassName() + " pause time -- " + System.currentTimeMillis());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // Asks RequestManager to cancel requests registered for this activity.
        RequestManager.getInstance().cancelRequests(this);
    }

}
