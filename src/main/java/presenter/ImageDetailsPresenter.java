package presenter;

import image.canon.R;
import image.canon.activity.ImageDetailsActivity;
import image.canon.bean.InfoBean;
import image.canon.bean.respbean.GetFileList;
import image.canon.constant.Constants;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.SortationRuleRequest;
import n8.RequestConfig;
import t8.ToastUtil;

/**
 * Presenter of the image details screen: the shown file, the album and service lists of its menu,
 * and mail, transfer and album requests for the current file.
 */
public class ImageDetailsPresenter {
    public final ImageDetailsActivity activity;
    public String currentService;

    public ImageDetailsPresenter(ImageDetailsActivity activity) {
        this.activity = activity;
    }

    /** The file of that name, as the file list gives it. */
    public void loadImage(String imageId) {
        Map<String, Object> map = new HashMap<>();
        map.put("filterName1", "imageId");
        map.put("filterValue1", imageId);
        RequestConfig.getInstance().post(activity, "/getFileList", new SortationRuleRequest(map), body -> {
            List<InfoBean> list = ImageDetailsActivity.getImageList(activity);
            for (GetFileList.ItemsBean item : new Gson().fromJson(body, GetFileList.class).getItems()) {
                InfoBean bean = new InfoBean(item.getImageId(), item.getImageId(), item.getUploadingTime(), item.getShootingTime(),
                        item.getExtName(), item.getContentLength(), 1, null, item.getLeftDay(), null, item.getContentLength(), item.getImageId());
                bean.setDatePath(item.getDatePath());
                bean.setOriginalExists(item.getOriginalExists());
                list.add(bean);
            }
            ImageDetailsActivity.refreshImages(activity);
        }, this::fail);
    }

    public void fillImagePaths(ArrayList<String> paths, List<InfoBean> list, int index) {
        paths.clear();
        InfoBean bean = list.get(index);
        paths.add(bean.getName() + "/" + bean.getDatePath() + "/" + bean.getShootingTime());
    }

    /** Type 1 asks for the filter list named value; other types carry the files for value (5 transfer, 6 mail). */
    public SortationRuleRequest buildRequest(String value, ArrayList<String> paths, int type) {
        Map<String, Object> map = new HashMap<>();
        if (type == 1) {
            map.put("filterName1", value);
        } else {
            map.put("value", value);
            map.put("Items", paths);
            map.put("type", type);
        }
        return new SortationRuleRequest(map);
    }

    /** First step of adding to an album: the user's albums become the menu (mode 14). */
    public void addToAlbum(SortationRuleRequest request) {
        RequestConfig.getInstance().post(activity, "/getFilter", request, body -> {
            List<InfoBean> list = ImageDetailsActivity.getAddressList(activity);
            list.clear();
            JsonArray items = new Gson().fromJson(body, JsonObject.class).getAsJsonArray("Items");
            for (JsonElement item : items) {
                InfoBean bean = new InfoBean(item.getAsJsonObject().get("name").getAsString());
                bean.setValue(item.getAsJsonObject().get("value").getAsString());
                list.add(bean);
            }
            activity.hideLoading();
            ImageDetailsActivity.setMode(activity, 14);
            ImageDetailsActivity.refreshMode(activity, 14);
            ImageDetailsActivity.refreshView(activity);
        }, this::fail);
    }

    /** Adds the shown file to the album picked from the menu. */
    public void addToAlbum(String albumValue) {
        RequestConfig.getInstance().post(activity, "/addToAlbum", buildRequest(albumValue, ImageDetailsActivity.getImagePaths(activity), 2),
                body -> done(), this::fail);
    }

    /** Every linked service, one row each, except the one named exclude. */
    public void loadServiceList(List<InfoBean> list, String exclude, int type) {
        list.clear();
        for (String service : Constants.serviceModels) {
            if (!service.equals(exclude)) {
                InfoBean bean = new InfoBean(service);
                bean.setValue(service);
                list.add(bean);
            }
        }
    }

    public void sendToAddress(SortationRuleRequest request) {
        RequestConfig.getInstance().post(activity, "/sendMail", request, body -> done(), this::fail);
    }

    public void setCurrentService(String service) {
        currentService = service;
    }

    /** A "-1" failure means the service refused the transfer (notice), others are shown as they are. */
    public void transferToService(SortationRuleRequest request) {
        RequestConfig.getInstance().post(activity, "/transfer", request, body -> done(), message -> {
            if ("-1".equals(message)) {
                activity.hideLoading();
                ImageDetailsActivity.showNotice(activity, "Authentication");
            } else {
                fail(message);
            }
        });
    }

    private void done() {
        activity.hideLoading();
        ToastUtil.show(activity.getString(R.string.imagegrid_sent));
    }

    private void fail(String message) {
        activity.hideLoading();
        ToastUtil.show(message);
    }
}
