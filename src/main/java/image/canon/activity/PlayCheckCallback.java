/*
 * Decides, once a video's info has been fetched, whether it can be played, and reports the outcome
 * to the activity's handler as a message code. The play time comes from the response, and a nested
 * formatted play time overrides it; the current image's content length over that time gives the
 * bitrate. A missing original sends code 8, a clip of 15 minutes or more, or at 15 Mbit/s or more,
 * sends code 4, and anything else marks the video ready and sends code 5 with the holder's URL.
 */
package image.canon.activity;

import android.os.Message;

import json.SortationRuleRequest;

import image.canon.bean.respbean.GetFileList;

import org.json.JSONException;

import w7.DownloadCallback;

/**
 * Checks playable video parameter
 */
public class PlayCheckCallback implements DownloadCallback {
    /**
     * Gives access to the activity through its item adapter and to the view holder whose video URL
     * is played.
     */
    public final VideoPlayCallback playCallback;

    public PlayCheckCallback(VideoPlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    @Override
    public void onFailure(String error) {
        // A failed fetch only clears the loading indicator; no handler message is sent.
        playCallback.itemAdapter.activity.hideLoading();
    }

    @Override
    public void onSuccess(String success) {
        playCallback.itemAdapter.activity.hideLoading();
        // Loading is already hidden above, so a JSON or number parse failure ends the callback
        // quietly without any handler message.
        try {
            // Stays 0 unless the response supplies a play time; the bitrate is then left at 0.
            long playTime = 0L;
            SortationRuleRequest jsonObject = new SortationRuleRequest(success);
            if (jsonObject.has("playTime")) {
                playTime = Long.parseLong(jsonObject.getString("playTime"));
            }
            // When the nested object carries a play time, the activity's parser result replaces
            // any top-level value read above.
            if (jsonObject.has("string_formatting")) {
                jsonObject = jsonObject.getObject("string_formatting");
                if (jsonObject.has("playTime")) {
                    String timeString = jsonObject.getString("playTime");
                    playTime = ImageDetailsActivity.parsePlayTime(
                            playCallback.itemAdapter.activity,
                            timeString
                    );
                }
            }
            // Bits per second, the play time being in milliseconds
            long videoBitrate = playTime == 0 ? 0 : (ImageDetailsActivity.getImageList(
                    playCallback.itemAdapter.activity).get(ImageDetailsActivity.getCurrentIndex(
                    playCallback.itemAdapter.activity)).getContentLength() * 1000L * 8) / playTime;
            // A missing original takes precedence over the length and bitrate limits.
            if (GetFileList.isNotExist(ImageDetailsActivity.getImageList(
                    playCallback.itemAdapter.activity).get(ImageDetailsActivity.getCurrentIndex(
                    playCallback.itemAdapter.activity)).getOriginalExists())) {
                Message message = Message.obtain();
                message.what = 8;
                ImageDetailsActivity.getHandler(playCallback.itemAdapter.activity).sendMessage(
                        message);
            } else {
                // Example: 150,000,000 bytes over 60,000 ms gives 150,000,000 × 8000 / 60,000 =
                // 20,000,000 bit/s, at or above 15,000,000, so code 4 is sent even though the clip
                // is under the 900,000 ms limit.
                if (playTime >= 15 * 60 * 1000L ||
                        videoBitrate >= 15 * 1000 * 1000L) {
                    Message message = Message.obtain();
                    message.what = 4;
                    ImageDetailsActivity.getHandler(playCallback.itemAdapter.activity).sendMessage(
                            message);
                } else {
                    // The ready flag is set before the message is posted, so the handler sees the
                    // video as ready when it receives the URL.
                    ImageDetailsActivity.setVideoReady(playCallback.itemAdapter.activity, true);
                    Message message = Message.obtain();
                    message.what = 5;
                    message.obj = playCallback.holder.videoUrl;
                    ImageDetailsActivity.getHandler(playCallback.itemAdapter.activity).sendMessage(
                            message);
                }
            }
        } catch (JSONException | NumberFormatException ignored) {
        }
    }
}
