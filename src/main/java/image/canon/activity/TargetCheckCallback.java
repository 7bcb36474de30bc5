/*
 * Checks that the service chosen in mode 11 is connected and, where needed, usable before
 * transferring the current image paths to it. The service entry is looked up in
 * Constants.serviceInfoMap by the activity's service name after the info fetch succeeds. Google
 * Photos and Lightroom require an active subscription, Frame.io a target with status OK, and any
 * other connected service transfers straight away. Each refusal hides the loading indicator and
 * shows a notice naming the failed check.
 */
package image.canon.activity;

import image.canon.bean.respbean.GetServiceInfo;
import image.canon.constant.Constants;

import t8.ToastUtil;

import w7.DownloadCallback;

/**
 * Check target authorization availability logic
 */
public class TargetCheckCallback implements DownloadCallback {
    public final ItemClickListener listener;

    public TargetCheckCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        // The map is read after the fetch succeeds; the response string itself is not parsed here.
        GetServiceInfo.InfoBean info = Constants.serviceInfoMap.get(
                ImageDetailsActivity.getServiceName(listener.activity));
        // A missing entry and an unconnected service both lead to the authentication notice below.
        if (info != null && info.isConnected()) {
            if ("Googlephotos".equals(ImageDetailsActivity.getServiceName(listener.activity)) ||
                    "Lightroom".equals(ImageDetailsActivity.getServiceName(listener.activity))) {
                // Any subscription value other than "active" counts as not subscribed.
                if ("active".equals(info.getSubscribed())) {
                    ImageDetailsActivity.getPresenter(listener.activity).transferToService(
                            ImageDetailsActivity.getPresenter(listener.activity).buildRequest(
                                    ImageDetailsActivity.getServiceName(listener.activity),
                                    ImageDetailsActivity.getImagePaths(listener.activity),
                                    5
                            )
                    );
                } else {
                    listener.activity.hideLoading();
                    ImageDetailsActivity.showNotice(listener.activity, "Subscription");
                }
            } else if ("Frameio".equals(ImageDetailsActivity.getServiceName(listener.activity))) {
                // A null target and a status other than "OK" are treated the same.
                if (info.getTarget() != null &&
                        "OK".equals(info.getTarget().getStatus())) {
                    ImageDetailsActivity.getPresenter(listener.activity).transferToService(
                            ImageDetailsActivity.getPresenter(listener.activity).buildRequest(
                                    ImageDetailsActivity.getServiceName(listener.activity),
                                    ImageDetailsActivity.getImagePaths(listener.activity),
                                    5
                            )
                    );
                } else {
                    listener.activity.hideLoading();
                    ImageDetailsActivity.showNotice(listener.activity, "TransferTarget");
                }
            } else {
                // Loading stays visible on the transfer paths; only the refusal paths hide it
                // here.
                ImageDetailsActivity.getPresenter(listener.activity).transferToService(
                        ImageDetailsActivity.getPresenter(listener.activity).buildRequest(
                                ImageDetailsActivity.getServiceName(listener.activity),
                                ImageDetailsActivity.getImagePaths(listener.activity),
                                5
                        )
                );
            }
        } else {
            listener.activity.hideLoading();
            ImageDetailsActivity.showNotice(listener.activity, "Authentication");
        }
    }

    @Override
    public void onFailure(String error) {
        // A failed info fetch shows the error text as given and leaves the dialog as it is.
        listener.activity.hideLoading();
        ToastUtil.show(error);
    }
}
