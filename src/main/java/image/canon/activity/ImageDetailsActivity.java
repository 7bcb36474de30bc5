/*
 * Loads one file by the imageid extra through ImageDetailsPresenter and shows it in a horizontal
 * pager with an information list beneath it. The static accessors give the menu listener and the
 * video callbacks the activity's lists, index, mode, counters and flags, so they and the presenter
 * work on the same state. The menu rows live in addressList and change meaning with mode, and one
 * dialog holding them is reused for every mode. Saves run on a worker thread and post back through
 * the main-thread handler, and YouTube uploads check the service connection before any transfer.
 */
package image.canon.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;

import image.canon.R;
import image.canon.adapter.ImageInfoAdapter;
import image.canon.adapter.MainDropDownMenuAdapter;
import image.canon.app.MyApplication;
import image.canon.bean.DropDownMenuBean;
import image.canon.bean.InfoBean;
import image.canon.bean.respbean.GetServiceInfo;
import image.canon.constant.Constants;
import image.canon.fragment.YouTubeUploadDialogFragment;
import image.canon.view.customview.MyJzvdStd;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import json.SortationRuleRequest;
import n8.DownloadManager;
import n8.FileDownloader;
import n8.RequestConfig;
import presenter.ImageDetailsPresenter;
import sendapp.SendAppHelper;
import request.ImageUrlProvider;
import t8.ToastUtil;
import w7.DownloadCallback;

/**
 * One file in full: the image or the video, its information list and a menu of actions
 * (ItemClickListener) whose rows change with the mode: 1 actions, 11 services, 14 albums.
 */
@Route(path = "/activity/ImageDetailsActivity")
public class ImageDetailsActivity extends BaseActivity implements YouTubeUploadDialogFragment.UploadListener {
    /**
     * The files the pager shows; currentIndex points into it and each bound position reads from
     * it.
     */
    private final List<InfoBean> imageList = new ArrayList<>();
    /**
     * Shared by all menu modes: showMenu refills it with action labels, and onInfoSelected reads
     * an album value from it by position in mode 14.
     */
    private final List<InfoBean> addressList = new ArrayList<>();
    /**
     * Filled by presenter.fillImagePaths before a transfer, then handed to buildRequest.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Information rows that refreshImages rebuilds for the file at currentIndex.
     */
    private final ArrayList<DropDownMenuBean> infoList = new ArrayList<>();
    private final String[] storagePermissions = MyApplication.getStoragePermissions();
    /**
     * mode selects the menu rows; completedCount grows by one on each onRequestFinished call and
     * is reset through setCompletedCount.
     */
    private int currentIndex, mode, completedCount;
    private boolean error, videoReady;
    private String serviceName, serviceType;
    private AlertDialog dialog;
    private MainDropDownMenuAdapter menuAdapter;
    private ImageInfoAdapter infoAdapter;
    private VideoItemAdapter itemAdapter;
    private RecyclerView images;
    private ImageDetailsPresenter presenter;

    /** 4: too long or too dense to play, 5: play msg.obj, 8: the original is missing. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == 4) {
                ToastUtil.show(getString(R.string.imagegrid_video_not_playable));
            } else if (msg.what == 8) {
                ToastUtil.show(getString(R.string.imagegrid_original_missing));
            } else if (msg.what == 5) {
                // The holder at currentIndex is the one on screen; its player is set up again with
                // the URL in msg.obj and started.
                VideoViewHolder holder = (VideoViewHolder) images.findViewHolderForAdapterPosition(currentIndex);
                holder.player.setUp((String) msg.obj, imageList.get(currentIndex).getName());
                holder.player.startVideo();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);
        presenter = new ImageDetailsPresenter(this);
        images = findViewById(R.id.rv_images);
        // Horizontal, so files page sideways.
        images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        itemAdapter = new VideoItemAdapter(this);
        images.setAdapter(itemAdapter);
        RecyclerView info = findViewById(R.id.rv_info);
        info.setLayoutManager(new LinearLayoutManager(this));
        infoAdapter = new ImageInfoAdapter(this, R.layout.item_image_info, infoList);
        info.setAdapter(infoAdapter);

        // The adapter shares addressList itself, so refilling that list and notifying the adapter
        // changes the dialog's rows.
        menuAdapter = new MainDropDownMenuAdapter(this, R.layout.item_dropdown_menu, addressList);
        menuAdapter.setOnItemClickListener(new ItemClickListener(this));
        RecyclerView menu = new RecyclerView(this);
        menu.setLayoutManager(new LinearLayoutManager(this));
        menu.setAdapter(menuAdapter);
        // One dialog instance is kept and shown again for each mode.
        dialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(menu).create();
        findViewById(R.id.iv_more).setOnClickListener(v -> showMenu());

        // The indicator stays up until refreshImages hides it.
        showLoading();
        presenter.loadImage(getIntent().getStringExtra("imageid"));
    }

    /** Mode 1: the action rows ItemClickListener reads by position. */
    private void showMenu() {
        // Cleared first so the action rows don't add to what an earlier mode left.
        addressList.clear();
        for (int label : new int[]{R.string.imagegrid_menu_mail, R.string.imagegrid_menu_service, R.string.imagegrid_menu_gallery,
                R.string.imagegrid_menu_storage, R.string.imagegrid_menu_album, R.string.imagegrid_menu_youtube}) {
            addressList.add(new InfoBean(getString(label)));
        }
        // mode is set before refreshMode so the adapter lays out the action rows.
        mode = 1;
        refreshMode(this, mode);
        refreshView(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as from a cancelled request, or a denial does nothing; code 599 leads
        // to a gallery save and 899 to a storage save.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 599) {
                downloadToGallery(this);
            } else if (requestCode == 899) {
                downloadToStorage(this);
            }
        }
    }

    @Override
    public void onSubmit(@NonNull DialogFragment df, @NonNull String title, @NonNull String description, YouTubeUploadDialogFragment.PrivacySetting ps) {
        df.dismiss();
        showLoading();
        // The paths are filled for the current file before the service check, since buildRequest
        // reads them.
        presenter.fillImagePaths(imagePaths, imageList, currentIndex);
        FileDownloader.fetchServiceInfo("YouTube", this, RequestConfig.getInstance(), new DownloadCallback() {
            @Override
            public void onSuccess(String result) {
                // The connection state is read from Constants.serviceInfoMap rather than from
                // result.
                GetServiceInfo.InfoBean info = Constants.serviceInfoMap.get("YouTube");
                if (info != null && info.isConnected()) {
                    SortationRuleRequest request = presenter.buildRequest("YouTube", imagePaths, 5);
                    try {
                        // If adding title, description or privacy throws, the transfer still goes
                        // ahead; String.valueOf turns a null privacy setting into "null".
                        request.put("title", title).put("description", description).put("privacy", String.valueOf(ps));
                    } catch (org.json.JSONException ignored) {
                    }
                    presenter.transferToService(request);
                } else {
                    hideLoading();
                    // Without a connected YouTube account nothing is sent and the Authentication
                    // notice explains why.
                    showNotice(ImageDetailsActivity.this, "Authentication");
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void onCancel(@NonNull DialogFragment df) {
        df.dismiss();
    }

    private void save(String directory) {
        // The bean is taken before the thread starts, so paging away during the save does not
        // change which file is saved.
        InfoBean bean = imageList.get(currentIndex);
        showLoading();
        // The save runs off the main thread; both outcomes go back through handler so hideLoading
        // and the toast run on the main thread.
        new Thread(() -> {
            try {
                SendAppHelper.save(this, bean.getDatePath(), bean.getName(), directory);
                handler.post(() -> {
                    hideLoading();
                    ToastUtil.show(getString(R.string.imagegrid_saved));
                });
            } catch (Exception e) {
                handler.post(() -> {
                    hideLoading();
                    // String.valueOf turns a null exception message into "null" rather than
                    // throwing.
                    ToastUtil.show(String.valueOf(e.getMessage()));
                });
            }
        }).start();
    }

    // ---- what the menu's listeners and the video callbacks reach ----

    public static List<InfoBean> getImageList(ImageDetailsActivity a) {
        // These accessors hand out the live lists, so changes made through them reach the adapters
        // after a notify.
        return a.imageList;
    }

    public static List<InfoBean> getAddressList(ImageDetailsActivity a) {
        return a.addressList;
    }

    public static ArrayList<String> getImagePaths(ImageDetailsActivity a) {
        return a.imagePaths;
    }

    public static int getCurrentIndex(ImageDetailsActivity a) {
        return a.currentIndex;
    }

    public static AlertDialog getDialog(ImageDetailsActivity a) {
        return a.dialog;
    }

    public static Handler getHandler(ImageDetailsActivity a) {
        return a.handler;
    }

    public static ImageDetailsPresenter getPresenter(ImageDetailsActivity a) {
        return a.presenter;
    }

    public static String[] getStoragePermissions(ImageDetailsActivity a) {
        return a.storagePermissions;
    }

    public static int getMode(ImageDetailsActivity a) {
        return a.mode;
    }

    public static void setMode(ImageDetailsActivity a, int mode) {
        a.mode = mode;
    }

    public static String getServiceName(ImageDetailsActivity a) {
        return a.serviceName;
    }

    /** The value picked from the service list is the service the next steps use. */
    public static void setSelectedValue(ImageDetailsActivity a, String value) {
        a.serviceName = value;
    }

    public static void setServiceType(ImageDetailsActivity a, String type) {
        a.serviceType = type;
    }

    public static int getCompletedCount(ImageDetailsActivity a) {
        return a.completedCount;
    }

    public static void setCompletedCount(ImageDetailsActivity a, int count) {
        a.completedCount = count;
    }

    public static void onRequestFinished(ImageDetailsActivity a) {
        a.completedCount++;
    }

    public static boolean hasError(ImageDetailsActivity a) {
        return a.error;
    }

    public static void setError(ImageDetailsActivity a, boolean error) {
        a.error = error;
    }

    /** A video already checked and handed to the player takes no new check. */
    public static boolean isBusy(ImageDetailsActivity a) {
        return a.videoReady;
    }

    public static void setVideoReady(ImageDetailsActivity a, boolean ready) {
        a.videoReady = ready;
    }

    /** The menu rows follow the mode; the current file's extension and size enable or disable services. */
    public static void refreshMode(ImageDetailsActivity a, int mode) {
        // The mode is set first; the file's extension and size are applied only when a file is
        // loaded, so an empty list is never indexed.
        a.menuAdapter.setMenuType(mode);
        if (!a.imageList.isEmpty()) {
            a.menuAdapter.setFileExtension(a.imageList.get(a.currentIndex).getExtName());
            a.menuAdapter.setFileSize(a.imageList.get(a.currentIndex).getSize());
        }
    }

    /**
     * Shows the shared dialog with whatever rows addressList holds now.
     */
    public static void refreshView(ImageDetailsActivity a) {
        a.menuAdapter.notifyDataSetChanged();
        a.dialog.show();
    }

    /** The shown file and its information rows. */
    public static void refreshImages(ImageDetailsActivity a) {
        // Ends the loading started in onCreate or by a later load.
        a.hideLoading();
        a.infoList.clear();
        if (!a.imageList.isEmpty()) {
            InfoBean bean = a.imageList.get(a.currentIndex);
            DateFormat format = DateFormat.getDateTimeInstance();
            a.infoList.add(new DropDownMenuBean("Name", bean.getName()));
            a.infoList.add(new DropDownMenuBean("Shooting", format.format(new Date(bean.getShootingTime()))));
            a.infoList.add(new DropDownMenuBean("Uploaded", format.format(new Date(bean.getUploadTime()))));
            a.infoList.add(new DropDownMenuBean("Size", String.valueOf(bean.getSize())));
            // A negative count shows "-"; otherwise the value is cast to long, so any fraction is
            // dropped (3.7 shows as 3).
            a.infoList.add(new DropDownMenuBean("Days left", bean.getLeftDay() < 0 ? "-" : String.valueOf((long) bean.getLeftDay())));
        }
        a.infoAdapter.notifyDataSetChanged();
        // The pager is notified too, so onBindViewHolder runs again for the current file.
        a.itemAdapter.notifyDataSetChanged();
    }

    /** Makes sure the session is fresh (refreshed when stale), then runs the menu's next step. */
    public static void runWithFreshSession(ImageDetailsActivity a, Consumer<String> next) {
        // While the current time is before Constants.credentialExpiration, next runs at once with
        // an empty result and no refresh is requested.
        if (System.currentTimeMillis() < Constants.credentialExpiration) {
            next.accept("");
            return;
        }
        DownloadManager.getInstance().request(a, RequestConfig.getInstance(), new DownloadCallback() {
            @Override
            public void onSuccess(String result) {
                // Posting through handler runs next on the main thread, whatever thread the
                // callback arrives on.
                a.handler.post(() -> next.accept(result));
            }

            @Override
            public void onFailure(String message) {
                // A failed refresh ends the flow: next is never called, loading is hidden and a
                // generic failure toast is shown.
                a.handler.post(() -> {
                    a.hideLoading();
                    ToastUtil.show(a.getString(R.string.error_failed));
                });
            }
        });
    }

    /** Authentication, Subscription or TransferTarget: why a transfer can't start. */
    public static void showNotice(ImageDetailsActivity a, String kind) {
        AlertDialog notice = new AlertDialog.Builder(a, R.style.MyDialog).create();
        View view = LayoutInflater.from(a).inflate(R.layout.dialog_tip, null);
        notice.setView(view);
        // Any kind other than Subscription or TransferTarget, Authentication included, gets the
        // third text.
        int text = "Subscription".equals(kind) ? R.string.com_002_a5_08
                : "TransferTarget".equals(kind) ? R.string.com_002_a5_15 : R.string.com_002_a5_09;
        ((TextView) view.findViewById(R.id.tv_tip_content)).setText(a.getString(text));
        TextView sure = view.findViewById(R.id.tv_sure);
        sure.setText(a.getString(R.string.com_003_a3));
        sure.setOnClickListener(v -> notice.dismiss());
        notice.show();
    }

    /** Mode 14: the picked album gets the shown file. */
    public static void onInfoSelected(ImageDetailsActivity a, int position) {
        a.showLoading();
        // The row's value names the album the presenter adds the file to; loading stays shown
        // until the presenter's reply is handled.
        a.presenter.addToAlbum(a.addressList.get(position).getValue());
    }

    public static void downloadToGallery(ImageDetailsActivity a) {
        // Gallery saves go to the Pictures directory and storage saves to Downloads; both save the
        // file at currentIndex.
        a.save(Environment.DIRECTORY_PICTURES);
    }

    public static void downloadToStorage(ImageDetailsActivity a) {
        a.save(Environment.DIRECTORY_DOWNLOADS);
    }

    public static void startYouTubeFlow(ImageDetailsActivity a, List<InfoBean> list, int index) {
        // Records YouTube as the service before the upload dialog opens; onSubmit carries the flow
        // on.
        a.serviceName = "YouTube";
        startYouTubeUpload(a);
    }

    public static void startYouTubeUpload(ImageDetailsActivity a) {
        new YouTubeUploadDialogFragment().show(a.getSupportFragmentManager(), "YouTubeUpload");
    }

    /** "h:mm:ss" or "mm:ss" (or plain seconds) in milliseconds. */
    public static long parsePlayTime(ImageDetailsActivity a, String time) {
        // Each part multiplies the running total by 60 before it is added: "1:02:03" gives
        // (1*60+2)*60+3 = 3723 seconds, returned as 3723000 ms. A part that is not a number throws
        // NumberFormatException.
        long seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds * 1000L;
    }

    /** The pager of the file: a video gets the player, anything else the image. */
    public static class VideoItemAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        public final ImageDetailsActivity activity;

        public VideoItemAdapter(ImageDetailsActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_details, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            InfoBean bean = activity.imageList.get(position);
            String key = bean.getDatePath() + "/" + bean.getName();
            // The extension is upper-cased so case does not matter; String.valueOf turns a null
            // extension into "null", which matches no video type, so such a file shows as an
            // image.
            boolean video = Arrays.asList("MP4", "MOV", "CRM", "MTS").contains(String.valueOf(bean.getExtName()).toUpperCase());
            holder.player.setVisibility(video ? View.VISIBLE : View.GONE);
            holder.image.setVisibility(video ? View.GONE : View.VISIBLE);
            if (video) {
                // Videos stream from the original bucket through a presigned URL valid for one
                // hour (60*60*1000 ms from bind time), so each rebind makes a new URL.
                holder.videoUrl = Constants.s3Client.generatePresignedUrl(Constants.originalBucket,
                        Constants.originalKeybase + "/" + key, new Date(System.currentTimeMillis() + 60 * 60 * 1000L)).toString();
                holder.player.setUp(holder.videoUrl, bean.getName());
                // The callback gets the adapter, the extension and this holder so it can act on
                // this item's player.
                holder.player.setCallback(new VideoPlayCallback(this, bean.getExtName(), holder));
            } else {
                // Images load through ImageUrlProvider from the middleKeybase path instead of a
                // presigned URL.
                Glide.with(activity).load(ImageUrlProvider.getInstance().getUrl(Constants.middleKeybase + "/" + key)).into(holder.image);
            }
        }

        @Override
        public int getItemCount() {
            return activity.imageList.size();
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Assigned only when a video is bound.
         */
        public String videoUrl;
        public final ImageView image;
        public final MyJzvdStd player;

        public VideoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            player = itemView.findViewById(R.id.jz_video);
        }
    }
}
