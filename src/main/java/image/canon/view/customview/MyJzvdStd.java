/*
 * Customizes JzvdStd in three places. setUp rewrites http and https URLs through the application's
 * proxy and keeps parent views from intercepting drags on the bottom seek bar. showWifiDialog
 * replaces the library prompt with an app dialog whose buttons lead to confirmPlayback or
 * cancelPlayback. clickStart forwards each start tap to the registered PlaybackCallback after the
 * base handling.
 */
package image.canon.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import image.canon.app.MyApplication;

/**
 * Jzvd player that proxies http URLs, asks before playing on a non-wifi connection, and reports
 * a tap on its start button through PlaybackCallback.
 */
public class MyJzvdStd extends JzvdStd {

    public PlaybackCallback callback;

    public interface PlaybackCallback {
        void onCompleted();
    }

    public SeekBar bottomSeekBar;

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The lookup runs right after super returns, so bottom_seek_progress must exist in the
        // layout that getLayoutId names.
        bottomSeekBar = findViewById(image.canon.R.id.bottom_seek_progress);
    }

    @Override
    public void setUp(String url, String title) {
        // A new listener is installed on each setUp call and replaces the previous one.
        bottomSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Holding the gesture keeps parent views from intercepting a seek drag;
                        // ACTION_UP releases it again.
                        requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the SeekBar itself, so seeking still works.
                return false;
            }
        });
        // 网络播放
        if (url.startsWith("http")) {
            // The prefix check also matches https; any other URL is passed on unchanged.
            url = MyApplication.getProxy(MyApplication.getContext()).getProxyUrl(url);
        }

        super.setUp(url, title);
    }

    @Override
    public void showWifiDialog() {
        // Each early return in this method shows no dialog and starts nothing.
        if (getContext() == null)
            return;

            final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), image.canon.R.style.MyDialog).create();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (alertDialog == null || inflater == null)
                return;

            //得到布局文件
            View dialogView = inflater.inflate(image.canon.R.layout.dialog_delete_new, null);
            if (dialogView == null)
                return;
            alertDialog.setView(dialogView);
            TextView tips = dialogView.findViewById(image.canon.R.id.tv_tip_content);
            TextView confirmBtn = dialogView.findViewById(image.canon.R.id.tv_sure);
            TextView cancelBtn = dialogView.findViewById(image.canon.R.id.tv_cancel);
            if(tips == null || confirmBtn == null || cancelBtn == null)
                return;
            tips.setText(getContext().getString(image.canon.R.string.tips_not_wifi));
            confirmBtn.setText(getContext().getString(image.canon.R.string.tips_not_wifi_confirm));
            cancelBtn.setText(getContext().getString(image.canon.R.string.tips_not_wifi_cancel));
            confirmBtn.setOnClickListener(view -> confirmPlayback(alertDialog, view));

            cancelBtn.setOnClickListener(view -> cancelPlayback(alertDialog, view));
            //开始显示dialog
            alertDialog.show();

    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }


    public final void confirmPlayback( AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        // The dialog is dismissed before playback is resumed. The static flag Jzvd.WIFI_TIP_DIALOG_SHOWED is set
        // after startVideo(), so the choice applies to every player.
        startVideo();
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
    }

    public final void cancelPlayback( AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        // Cancel dismisses the dialog and calls clearFloatScreen instead of starting the video.
        clearFloatScreen();
    }

    @Override
    public void clickStart() {
        super.clickStart();
        // callback is not null-checked, so setCallback must be called before the start button
        // can be tapped.
        callback.onCompleted();
    }


    @Override
    public int getLayoutId() {
        // Replaces the library's layout, and the seek bar lookup in the constructor depends on it.
        return image.canon.R.layout.my_jz_layout_std;
    }

}
