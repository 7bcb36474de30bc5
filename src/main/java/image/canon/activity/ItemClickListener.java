/*
 * Routes a tap in the image-details bottom menu to an action, picked first by the activity's
 * current mode and then by the tapped position. Before any branch runs, the presenter refreshes
 * the activity's image-path list from the image list and current index, so every later request
 * reads the same paths. Mode 1 is the main action menu; modes 10, 11 and 14 are lists shown in the
 * same dialog, where the position picks an address, a service or an info entry. The two menu
 * methods run as callbacks of ImageDetailsActivity.runWithFreshSession, and startServiceTransfer
 * starts parallel requests whose ServiceRequestCallback instances later switch the dialog to mode
 * 11.
 */
package image.canon.activity;

import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;

import image.canon.R;
import image.canon.app.MyApplication;
import image.canon.constant.Constants;

import com.alibaba.android.arouter.launcher.ARouter;

import n8.RequestConfig;
import n8.FileDownloader;

import t8.ToastUtil;

/**
 * Listener implementation for handling item clicks related to the ImageDetailsActivity
 * (Handles different menu actions based on the current mode).
 */
public class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Every activity state is read and written through static accessors of ImageDetailsActivity
     * that take this reference; the callback classes reach the activity through this field.
     */
    public final ImageDetailsActivity activity;

    public ItemClickListener(ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With an empty image list the tap does nothing: no path refresh and no dismissal of the
        // dialog.
        if (ImageDetailsActivity.getImageList(activity).size() > 0) {
            // This runs before every branch, so getImagePaths holds the current image's paths by
            // the time any request or navigation below uses them.
            ImageDetailsActivity.getPresenter(activity).fillImagePaths(
                    ImageDetailsActivity.getImagePaths(activity),
                    ImageDetailsActivity.getImageList(activity),
                    ImageDetailsActivity.getCurrentIndex(activity)
            );
            // Mode 1 positions: 0 address selection, 1 service transfer, 2 gallery download, 3
            // storage download, 4 album, 5 YouTube flow; any other position does nothing.
            if (ImageDetailsActivity.getMode(activity) == 1) {
                if (position == 0) {
                    activity.showLoading();
                    // The loading indicator shown just above is hidden in selectAddress, which
                    // receives a String from runWithFreshSession.
                    ImageDetailsActivity.runWithFreshSession(activity,
                            this::selectAddress);
                } else if (position == 1) {
                    activity.showLoading();
                    // The loading indicator stays up through the parallel service requests and is
                    // cleared by startServiceTransfer or by ServiceRequestCallback.
                    ImageDetailsActivity.runWithFreshSession(activity,
                            this::startServiceTransfer);
                } else if (position == 2) {
                    // Only below Android Q does the download depend on the recorded storage
                    // permission status; from Q on it always proceeds directly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (MyApplication.getStoragePermissionStatus() ==
                                MyApplication.StoragePermissionStatus.GRANTED) {
                            ImageDetailsActivity.downloadToGallery(activity);
                        } else {
                            // Code 599 tags this as the gallery-download request, distinct from
                            // 899 used for the storage download below, so the permission result
                            // can be told apart.
                            ActivityCompat.requestPermissions(
                                    activity,
                                    ImageDetailsActivity.getStoragePermissions(activity),
                                    599
                            );
                        }
                    } else {
                        ImageDetailsActivity.downloadToGallery(activity);
                    }
                } else if (position == 3) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (MyApplication.getStoragePermissionStatus() ==
                                MyApplication.StoragePermissionStatus.GRANTED) {
                            ImageDetailsActivity.downloadToStorage(activity);
                        } else {
                            ActivityCompat.requestPermissions(
                                    activity,
                                    ImageDetailsActivity.getStoragePermissions(activity),
                                    899
                            );
                        }
                    } else {
                        ImageDetailsActivity.downloadToStorage(activity);
                    }
                } else if (position == 4) {
                    // The service type is set before the request, so later handling of the album
                    // request sees "album" rather than "service".
                    ImageDetailsActivity.setServiceType(activity, "album");
                    activity.showLoading();
                    ImageDetailsActivity.getPresenter(activity).addToAlbum(ImageDetailsActivity.getPresenter(
                            activity).buildRequest("album", null, 1)
                    );
                } else if (position == 5) {
                    ImageDetailsActivity.getDialog(activity).dismiss();
                    ImageDetailsActivity.startYouTubeFlow(
                            activity,
                            ImageDetailsActivity.getImageList(activity),
                            ImageDetailsActivity.getCurrentIndex(activity)
                    );
                }
            } else if (ImageDetailsActivity.getMode(activity) == 10) {
                // Mode 10 lists addresses, so the position indexes getAddressList, and the chosen
                // entry's email becomes the send target for the refreshed image paths.
                ImageDetailsActivity.getDialog(activity).dismiss();
                activity.showLoading();
                ImageDetailsActivity.getPresenter(activity).sendToAddress(
                        ImageDetailsActivity.getPresenter(activity).buildRequest(
                                ImageDetailsActivity.getAddressList(activity)
                                        .get(position)
                                        .getEmail(),
                                ImageDetailsActivity.getImagePaths(activity),
                                6
                        )
                );
            } else if (ImageDetailsActivity.getMode(activity) == 11) {
                // Mode 11 is the service list that ServiceRequestCallback installs, so the
                // position picks the service whose value becomes the selected service name.
                ImageDetailsActivity.getDialog(activity).dismiss();
                ImageDetailsActivity.setSelectedValue(
                        activity,
                        ImageDetailsActivity.getAddressList(activity).get(position).getValue());
                // YouTube skips the service-info check and goes straight to its own upload; every
                // other service is checked first through TargetCheckCallback.
                if ("YouTube".equals(ImageDetailsActivity.getServiceName(activity))) {
                    ImageDetailsActivity.startYouTubeUpload(activity);
                } else {
                    activity.showLoading();
                    // Null checks guard only the presenter update; fetchServiceInfo is called with
                    // the service name either way.
                    if (ImageDetailsActivity.getServiceName(activity) != null &&
                            ImageDetailsActivity.getPresenter(activity) != null) {
                        ImageDetailsActivity.getPresenter(activity).setCurrentService(
                                ImageDetailsActivity.getServiceName(activity));
                    }
                    FileDownloader.fetchServiceInfo(
                            ImageDetailsActivity.getServiceName(activity),
                            activity,
                            RequestConfig.getInstance(),
                            new TargetCheckCallback(this)
                    );
                }
            } else if (ImageDetailsActivity.getMode(activity) == 14) {
                // Mode 14 hands the raw position to the activity, which decides what the selected
                // info entry means.
                ImageDetailsActivity.getDialog(activity).dismiss();
                ImageDetailsActivity.onInfoSelected(activity, position);
            }
        }
    }

    /**
     * Opens the address selection screen for the current images
     */
    public final void selectAddress(String email) {
        // Loading and the dialog are cleared before navigating, so both are gone when the address
        // screen opens.
        activity.hideLoading();
        ImageDetailsActivity.getDialog(activity)
                .dismiss();
        ARouter.getInstance()
                .build("/activity/SelectAddressActivity")
                .withStringArrayList("imageList", ImageDetailsActivity.getImagePaths(activity))
                .navigation();
    }

    /**
     * Fetches the info of every service if the file has not expired
     */
    public final void startServiceTransfer(String unusedEmail) {
        // The expiry test uses only the image at the current index; a left-day count of 0 stops
        // the whole transfer.
        if (ImageDetailsActivity.getImageList(activity).get(ImageDetailsActivity.getCurrentIndex(
                activity)).getLeftDay() != 0) {
            ImageDetailsActivity.setServiceType(activity, "service");
            ImageDetailsActivity.setError(activity, false);
            // The error flag and completed count are reset before the requests start, because
            // every ServiceRequestCallback counts and flags through them.
            ImageDetailsActivity.setCompletedCount(activity, 0);
            // One request per service runs in parallel; ServiceRequestCallback completes the batch
            // when the count matches serviceModels.length.
            for (String serviceName : Constants.serviceModels) {
                FileDownloader.fetchServiceInfo(
                        serviceName,
                        activity,
                        RequestConfig.getInstance(),
                        new ServiceRequestCallback(this)
                );
            }
        } else {
            // With no request started, nothing else would hide the loading indicator or close the
            // dialog, so both happen here.
            activity.hideLoading();
            ImageDetailsActivity.getDialog(activity)
                    .dismiss();
            ToastUtil.show(activity.getString(R.string.file_expired));
        }
    }
}
