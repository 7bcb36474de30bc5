/*
 * Reacts to the player's completion callback by checking whether the current item's video may be
 * played. Non-MP4 formats get a toast; MP4 starts a video-info request, keyed by the current
 * image's name, date path and shooting time, whose result PlayCheckCallback evaluates. Nothing
 * happens while the activity reports itself busy.
 */
package image.canon.activity;

import cn.jzvd.Jzvd;

import image.canon.R;
import image.canon.view.customview.MyJzvdStd;

import r7.VideoInfoClient;

import t8.ToastUtil;

/**
 * When playing, check if the format is correct
 */
public class VideoPlayCallback implements MyJzvdStd.PlaybackCallback {
    /**
     * Compared case-insensitively with "MP4", so "mp4" passes as well.
     */
    public final String format;
    public final ImageDetailsActivity.VideoItemAdapter itemAdapter;
    public final ImageDetailsActivity.VideoViewHolder holder;

    public VideoPlayCallback(ImageDetailsActivity.VideoItemAdapter itemAdapter,
                             String format,
                             ImageDetailsActivity.VideoViewHolder holder) {
        this.itemAdapter = itemAdapter;
        this.format = format;
        this.holder = holder;
    }

    @Override
    public void onCompleted() {
        if (!ImageDetailsActivity.isBusy(itemAdapter.activity)) {
            // All players are released before either outcome, so nothing keeps playing while the
            // toast shows or the check runs.
            Jzvd.releaseAllVideos();
            if (!"MP4".equalsIgnoreCase(format)) {
                ToastUtil.show(itemAdapter.activity.getString(R.string.ThisFormatIsNotSupported));
            } else {
                itemAdapter.activity.showLoading();
                // The request key joins name, date path and shooting time with slashes, all from
                // the image at the current index.
                VideoInfoClient.getInstance()
                        .fetchVideoInfo(
                                ImageDetailsActivity.getImageList(itemAdapter.activity).get(
                                                ImageDetailsActivity.getCurrentIndex(itemAdapter.activity))
                                        .getName()
                                        + "/"
                                        + ImageDetailsActivity.getImageList(itemAdapter.activity).get(
                                                ImageDetailsActivity.getCurrentIndex(itemAdapter.activity))
                                        .getDatePath()
                                        + "/"
                                        + ImageDetailsActivity.getImageList(itemAdapter.activity).get(
                                                ImageDetailsActivity.getCurrentIndex(itemAdapter.activity))
                                        .getShootingTime(),
                                new PlayCheckCallback(this)
                        );
            }
        }
    }
}
