/*
 * Shows a horizontal list of twelve media URLs, one item per page, where each page is either a
 * video player or a zoomable image. initViews fills the list and attaches a PagerSnapHelper and
 * the adapter. setScrollListener must follow it, because its listener reads the snapHelper and
 * layoutManager fields. The adapter picks video or image by position. When a swipe settles, the
 * listener stops all playback and starts the snapped page's player, and onPause also stops every
 * video when the activity leaves the foreground.
 */
package image.canon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import display.ImageDisplayProcessor;
import image.canon.R;
import image.canon.adapter.BaseRecyclerViewAdapter;
import image.canon.adapter.BaseRecyclerViewHolder;
import image.canon.view.customview.MyJzvdStd;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import com.bumptech.glide.Glide;

@Deprecated
public class ImageVideoActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public LinearLayoutManager layoutManager;
    public PagerSnapHelper snapHelper;
    public List<String> videoUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video);

        initViews();
        setScrollListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Jzvd.releaseAllVideos() is a static call, so it acts on whichever player is running,
        // whatever page it is on.
        Jzvd.releaseAllVideos();
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.rv_image_video);

        // List order decides how each item is shown. The first nine entries, indexes 0 to 8, are
        // played as video, and the remaining three are shown as images; see convertItem.
        videoUrls = new ArrayList<>();
        videoUrls.add("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");
        videoUrls.add("http://vjs.zencdn.net/v/oceans.mp4");
        videoUrls.add("https://media.w3.org/2010/05/sintel/trailer.mp4");
        videoUrls.add("http://chuangfen.oss-cn-hangzhou.aliyuncs.com/public/attachment/201803/100651/201803150923220770.mp4");
        videoUrls.add("http://chuangfen.oss-cn-hangzhou.aliyuncs.com/public/attachment/201803/100651/201803150922255785.mp4");
        videoUrls.add("http://chuangfen.oss-cn-hangzhou.aliyuncs.com/public/attachment/201803/100651/201803150920130302.mp4");
        videoUrls.add("http://chuangfen.oss-cn-hangzhou.aliyuncs.com/public/attachment/201803/100651/201803141625005241.mp4");
        videoUrls.add("http://chuangfen.oss-cn-hangzhou.aliyuncs.com/public/attachment/201803/100651/201803141624378522.mp4");
        videoUrls.add("http://chuangfen.oss-cn-hangzhou.aliyuncs.com/public/attachment/201803/100651/201803131546119319.mp4");
        videoUrls.add("http://img16.3lian.com/gif2016/q18/34/82.jpg");
        videoUrls.add("http://pic1.win4000.com/wallpaper/2018-03-27/5ab9d7e09ba21.jpg");
        videoUrls.add("http://b-ssl.duitang.com/uploads/item/201601/12/20160112200820_BTVZk.jpeg");

        snapHelper = new PagerSnapHelper();
        // With the snap helper each fling settles on one item, which the scroll listener relies on
        // when it asks for the snapped view.
        snapHelper.attachToRecyclerView(recyclerView);

        adapter = new VideoAdapter(videoUrls);
        // HORIZONTAL with reverseLayout false puts position 0 at the left, and swiping left moves
        // to higher positions.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public class VideoAdapter extends BaseRecyclerViewAdapter<String, VideoViewHolder> {

        public VideoAdapter(List<String> data) {
            super(data);
        }

        @Override
        public VideoViewHolder createViewHolder() {
            // Each holder inflates item_image_video, which holds both a player and an image view;
            // convertItem chooses which one is visible.
            return new VideoViewHolder(inflateView(R.layout.item_image_video));
        }

        @Override
        public void convertItem(VideoViewHolder holder, String s, int position) {
            // Height is forced to MATCH_PARENT so every page fills the list's height.
            holder.itemView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

            if (position < 9) {
                // Both views get their visibility set on every bind because a recycled holder may
                // come from the other branch. For example, the holder that showed position 9 may
                // later be rebound to position 3 and must hide its image again.
                holder.imageView.setVisibility(View.GONE);
                holder.videoPlayer.setVisibility(View.VISIBLE);
                holder.videoPlayer.setUp(s, "", 0);

                // Only position 0 calls startVideo() on bind. Other items get it from the scroll listener
                // once the list settles on them.
                if (position == 0) {
                    holder.videoPlayer.startVideo();
                }

                // The poster is loaded by Glide from the same URL s that the player plays.
                Glide.with(context).load(s).into(holder.videoPlayer.posterImageView);
            } else {
                holder.videoPlayer.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                // Image pages enable zoom and decode at low quality through ImageDisplayProcessor,
                // with thumb_image_default shown until the image arrives; decodeGifImage lets
                // animated GIFs play.
                holder.imageView.setZoomEnabled(true);
                holder.imageView.getOptions().setLowQualityImage(true).setProcessor(new ImageDisplayProcessor()).setLoadingImage(R.drawable.thumb_image_default);
                Sketch sketch = Sketch.with(context);
                sketch.display(s, holder.imageView).decodeGifImage().commit();
            }
        }
    }

    public class VideoViewHolder extends BaseRecyclerViewHolder {
        public View rootView;
        public MyJzvdStd videoPlayer;
        public SketchImageView imageView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // rootView is the same view as itemView.
            rootView = itemView;
            videoPlayer = itemView.findViewById(R.id.my_jz_video);
            imageView = itemView.findViewById(R.id.sketch_imageview);
        }
    }

    public final void setScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only when scrolling has stopped, so startVideo() runs once per settled page rather
                // than during a swipe.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager); //当前item
                    // Jzvd.releaseAllVideos() runs before startVideo() is called on the newly snapped
                    // holder, and only a video page, whose player is shown, is started.
                    Jzvd.releaseAllVideos();

                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapView);
                    // For example, settling on position 10, an image page, finds its player GONE,
                    // so after the release nothing plays; settling on position 4 starts that
                    // page's player.
                    if (holder != null && holder instanceof VideoViewHolder && ((VideoViewHolder) holder).videoPlayer.getVisibility() == View.VISIBLE) {
                        ((VideoViewHolder) holder).videoPlayer.startVideo();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }
}
