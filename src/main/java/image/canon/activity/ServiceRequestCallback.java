/*
 * Receives the result of one service-info request in the batch that
 * ItemClickListener.startServiceTransfer starts, one per entry in Constants.serviceModels. Success
 * and failure both count the request as finished; the last one to arrive, in either path, closes
 * the dialog, loads the service list into the address list and switches the dialog to mode 11.
 * Failures share one error flag, so only the first error in a batch is shown.
 */
package image.canon.activity;

import image.canon.constant.Constants;

import t8.ToastUtil;

import w7.DownloadCallback;

/**
 * Handles the result of fetching the info of one service
 */
public class ServiceRequestCallback implements DownloadCallback {
    public final ItemClickListener listener;

    public ServiceRequestCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        // Counting comes first so the check below sees this request among the finished ones.
        ImageDetailsActivity.onRequestFinished(listener.activity);
        // Only the callback that brings the count to the number of service models finishes the
        // batch; e.g. with three models, the third result to arrive does this, whichever order
        // they return in.
        if (ImageDetailsActivity.getCompletedCount(listener.activity)
                == Constants.serviceModels.length) {
            listener.activity.hideLoading();
            ImageDetailsActivity.getDialog(listener.activity).dismiss();
            ImageDetailsActivity.getPresenter(listener.activity).loadServiceList(
                    ImageDetailsActivity.getAddressList(listener.activity), null, 1);
            ImageDetailsActivity.setMode(listener.activity, 11);
            ImageDetailsActivity.refreshMode(listener.activity,
                    ImageDetailsActivity.getMode(listener.activity));
            ImageDetailsActivity.refreshView(listener.activity);
        }
    }

    @Override
    public void onFailure(String error) {
        ImageDetailsActivity.onRequestFinished(listener.activity);
        // The flag was cleared when the batch began, so later failures in the same batch show no
        // further toast.
        if (!ImageDetailsActivity.hasError(listener.activity)) {
            ToastUtil.show(error);
            ImageDetailsActivity.setError(listener.activity, true);
        }
        // A failure still completes the batch, so the service list opens even when some requests
        // failed.
        if (ImageDetailsActivity.getCompletedCount(listener.activity)
                == Constants.serviceModels.length) {
            listener.activity.hideLoading();
            ImageDetailsActivity.getDialog(listener.activity).dismiss();
            ImageDetailsActivity.getPresenter(listener.activity).loadServiceList(
                    ImageDetailsActivity.getAddressList(listener.activity), null, 1);
            ImageDetailsActivity.setMode(listener.activity, 11);
            ImageDetailsActivity.refreshMode(listener.activity,
                    ImageDetailsActivity.getMode(listener.activity));
            ImageDetailsActivity.refreshView(listener.activity);
        }
    }
}
