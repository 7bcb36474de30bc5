/*
 * Drives the image selection grid: it builds request bodies in layers (file list, then select-all
 * adding a value, then submit adding action and service, then the YouTube fields), posts them
 * through RequestConfig, decodes each reply with Gson and hands the result to an ImageSelectView
 * callback. Loaded pages become date headers and cells, and the selection lives in the shared
 * Constants.selectedItems, selectedItemInfo and selectedTotalSize. Fields set by one call are read
 * by a later one: isTime by handleFileList, action by buildSubmitRequest, and serviceName and
 * actionType by the analytics logging. So buildFileListRequest should precede handleFileList, and
 * canExecute should precede buildSubmitRequest.
 */
package presenter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import image.canon.R;
import image.canon.activity.BaseActivity;
import image.canon.adapter.MainImagesAdapter;
import image.canon.bean.MainMenuBean;
import image.canon.bean.MainMenuSecondBean;
import image.canon.bean.respbean.GetFileList;
import image.canon.bean.respbean.SelectAll;
import image.canon.constant.Constants;
import image.canon.util.FirebaseAnalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import json.SortationRuleRequest;
import n8.RequestConfig;
import sendapp.SendAppHelper;
import t8.ToastUtil;
import view.ImageSelectView;

/**
 * Presenter of the image selection screen: the paged file list, select-all on the server and the
 * batch actions, each a backend call whose result goes to ImageSelectView.
 */
public class ImagePresenter {
    public final Context context;
    public final ImageSelectView view;
    /**
     * Set by every canExecute call, even a refused one, and sent as the "action" field of submit
     * requests.
     */
    public String action;
    /**
     * Sent as "service" in submit requests and passed to transfer analytics events.
     */
    public String serviceName;
    /**
     * Recorded by buildFileListRequest; chooses shooting or upload time when handleFileList groups
     * files by day.
     */
    public boolean isTime;
    /**
     * With no type set, no analytics event is logged after a batch completes.
     */
    public FirebaseAnalyticsHelper.ImageActionType actionType;

    public ImagePresenter(Context context, ImageSelectView view) {
        this.context = context;
        this.view = view;
    }

    public SortationRuleRequest buildFileListRequest(String filterName1, String filterValue1, boolean isTime, String filterName2,
                                                     String filterValue2, SortationRuleRequest lastKey, String operation) {
        // Stored as a side effect so the page grouping matches the sort the server was asked for.
        this.isTime = isTime;
        Map<String, Object> map = new HashMap<>();
        map.put("filterName1", filterName1);
        map.put("filterValue1", filterValue1);
        map.put("isTime", isTime);
        map.put("filterName2", filterName2);
        map.put("filterValue2", filterValue2);
        map.put("operation", operation);
        // The first page is requested without a key; each later page passes the key its previous
        // reply returned.
        if (lastKey != null) {
            map.put("LastEvaluatedKey", lastKey);
        }
        return new SortationRuleRequest(map);
    }

    public SortationRuleRequest buildSelectAllListRequest(String filterName1, String filterValue1, boolean isTime, String filterName2,
                                                          String filterValue2, SortationRuleRequest lastKey, String operation) {
        return buildFileListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation);
    }

    public SortationRuleRequest buildSelectAllRequest(String filterName1, String filterValue1, boolean isTime, String filterName2,
                                                      String filterValue2, SortationRuleRequest lastKey, String operation, String value) {
        SortationRuleRequest request = buildFileListRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation);
        put(request, "value", value);
        return request;
    }

    /** The remaining selection by filter; the action is the one canExecute last allowed. */
    public SortationRuleRequest buildSubmitRequest(String filterName1, String filterValue1, boolean isTime, String filterName2,
                                                   String filterValue2, SortationRuleRequest lastKey, String operation, String value) {
        // Reads the action field, so the value from the last canExecute call is sent.
        SortationRuleRequest request = buildSelectAllRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation, value);
        put(request, "action", action);
        put(request, "service", serviceName);
        return request;
    }

    public SortationRuleRequest buildYouTubeSubmitRequest(String filterName1, String filterValue1, boolean isTime, String filterName2,
                                                          String filterValue2, SortationRuleRequest lastKey, String operation,
                                                          String title, String description, String privacy) {
        // The value is an empty string here because the YouTube fields describe the upload
        // instead.
        SortationRuleRequest request = buildSubmitRequest(filterName1, filterValue1, isTime, filterName2, filterValue2, lastKey, operation, "");
        put(request, "title", title);
        put(request, "description", description);
        put(request, "privacy", privacy);
        return request;
    }

    /** Type 1 transfer (value = service), 2 album (value = album), 3 and 4 change to temporal (first and later batches). */
    public SortationRuleRequest buildKeysRequest(String value, List<String> keys, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", value);
        map.put("Items", keys);
        map.put("type", type);
        return new SortationRuleRequest(map);
    }

    public SortationRuleRequest buildYouTubeRequest(String service, String[] keys, String title, String description, String privacy) {
        // Type 1 marks this as a transfer, with the service name as the value.
        SortationRuleRequest request = buildKeysRequest(service, Arrays.asList(keys), 1);
        put(request, "title", title);
        put(request, "description", description);
        put(request, "privacy", privacy);
        return request;
    }

    private static void put(SortationRuleRequest request, String name, Object value) {
        // If the request rejects a field, that field is simply left out of the body.
        try {
            request.put(name, value);
        } catch (org.json.JSONException ignored) {
        }
    }

    public void loadFileList(SortationRuleRequest request) {
        // Plain page loads and select-all pages hit the same endpoint but report to different view
        // callbacks.
        post("/getFileList", request, GetFileList.class, view::onFileListLoaded, view::onError);
    }

    public void selectAllList(SortationRuleRequest request) {
        post("/getFileList", request, GetFileList.class, view::onSelectAllListResult, view::onSelectAllFailed);
    }

    public void selectAll(SortationRuleRequest request) {
        post("/selectAll", request, SelectAll.class, view::onSelectAllCountResult, view::onSelectAllFailed);
    }

    public void submitAll(SortationRuleRequest request) {
        // Unlike postBatch, the whole decoded reply reaches the view, not just its count.
        post("/submitAll", request, SelectAll.class, bean -> {
            logAction(bean.getCount());
            view.onSubmitAllResult(bean);
        }, view::onSubmitFailed);
    }

    public void addToAlbum(SortationRuleRequest request) {
        postBatch("/addToAlbum", request, view::onAddToAlbumResult, view::onError);
    }

    public void deleteFromAlbum(SortationRuleRequest request) {
        postBatch("/deleteFromAlbum", request, view::onDeleteFromAlbumResult, view::onError);
    }

    public void deleteImages(SortationRuleRequest request) {
        postBatch("/deleteFiles", request, view::onDeleteResult, view::onError);
    }

    public void changeToTemporal(SortationRuleRequest request) {
        postBatch("/changeToTemporal", request, view::onChangeTemporalResult, view::onError);
    }

    public void transfer(SortationRuleRequest request) {
        postBatch("/transfer", request, view::onTransferResult, view::onTransferFailed);
    }

    private void postBatch(String path, SortationRuleRequest request, Consumer<Integer> done, Consumer<String> failed) {
        // The reply's count both feeds the analytics event and is what the view receives.
        post(path, request, SelectAll.class, bean -> {
            logAction(bean.getCount());
            done.accept(bean.getCount());
        }, failed);
    }

    private <T> void post(String path, SortationRuleRequest request, Class<T> type, Consumer<T> done, Consumer<String> failed) {
        // A fresh Gson decodes the raw body into the requested class; failures reach the callback
        // as a message string.
        RequestConfig.getInstance().post(context, path, request, body -> done.accept(new Gson().fromJson(body, type)), failed);
    }

    /**
     * Adds one page to the grid: a date header per day (by shooting time when isTime, else upload
     * time) and a cell per file, kept in the header's sub-items and, while it is expanded, in the
     * list as well.
     */
    public void handleFileList(GetFileList bean, int page, MainImagesAdapter adapter, List<MultiItemEntity> items,
                               List<String> selectedIds, List<MainMenuSecondBean> selectedMenus,
                               String action, String operation, String filterName1) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        for (GetFileList.ItemsBean item : bean.getItems()) {
            // Every file's day label uses the device's default locale and time zone, so the
            // grouping can differ between devices.
            String title = format.format(new Date(isTime ? item.getShootingTime() : item.getUploadingTime()));
            MainMenuBean header = null;
            int headers = 0;
            // Scans all items to find the last header and to count headers; a new header's
            // position is that count, so positions run 0, 1, 2 in order of creation.
            for (MultiItemEntity entity : items) {
                if (entity instanceof MainMenuBean) {
                    headers++;
                    header = (MainMenuBean) entity;
                }
            }
            // Only the last header is compared, so a day that reappears after another day gets a
            // second header.
            if (header == null || !title.equals(header.getMenuTitle())) {
                header = new MainMenuBean();
                header.setMenuTitle(title);
                header.setPosition(headers);
                items.add(header);
            }
            MainMenuSecondBean cell = toCell(item);
            cell.setParentPosition(header.getPosition());
            // The cell's position is its index in selectedMenus, since it is appended there below.
            cell.setPosition(selectedMenus.size());
            header.addSubItem(cell);
            if (header.isExpanded()) {
                // Runs after addSubItem, so the size already counts this cell: a header at index 4
                // now holding 3 sub-items puts the cell at index 7, right after its siblings at 5
                // and 6.
                items.add(items.indexOf(header) + header.getSubItems().size(), cell);
            }
            // Every loaded cell is recorded here, ready for selectLoadedItems to select the whole
            // loaded page.
            selectedIds.add(keyOf(cell));
            selectedMenus.add(cell);
        }
    }

    /** Adds every file of a select-all page to the selection. */
    public void handleSelectAllList(GetFileList bean, String action, String operation, String filterName1) {
        for (GetFileList.ItemsBean item : bean.getItems()) {
            MainMenuSecondBean cell = toCell(item);
            // The key check keeps a file already selected from being added twice or having its
            // size counted again.
            if (!Constants.selectedItems.contains(keyOf(cell))) {
                Constants.selectedItems.add(keyOf(cell));
                Constants.selectedItemInfo.add(cell);
                Constants.selectedTotalSize += cell.getSize();
            }
        }
    }

    public void selectLoadedItems(List<String> selectedIds, List<MainMenuSecondBean> selectedMenus) {
        // Adds the given lists as they are, with no membership check, and adds each cell's size to
        // the running total.
        Constants.selectedItems.addAll(selectedIds);
        Constants.selectedItemInfo.addAll(selectedMenus);
        for (MainMenuSecondBean cell : selectedMenus) {
            Constants.selectedTotalSize += cell.getSize();
        }
    }

    public void collectSelectedKeys(List<String> selectedKeys) {
        // Cleared first so a repeated call mirrors the current selection instead of appending to
        // an old one.
        selectedKeys.clear();
        selectedKeys.addAll(Constants.selectedItems);
    }

    public void splitKeys(List<List<String>> keys, List<String> selectedKeys, int batchSize) {
        keys.clear();
        // batchSize must be above zero for the loop to advance. With 5 keys and batchSize 2 the
        // slices are [0,2), [2,4) and [4,5), giving batches of 2, 2 and 1.
        for (int i = 0; i < selectedKeys.size(); i += batchSize) {
            // Each slice is copied because subList is only a view of selectedKeys, which
            // collectSelectedKeys later clears and refills.
            keys.add(new ArrayList<>(selectedKeys.subList(i, Math.min(i + batchSize, selectedKeys.size()))));
        }
    }

    /** Actions that need the files themselves are refused while an expired file (0 days left) is selected. */
    public boolean canExecute(String action) {
        this.action = action;
        // Other actions skip the expiry check and are always allowed.
        if ("Transfer".equals(action) || "Download".equals(action) || "Send".equals(action) || "Send for application".equals(action)) {
            for (MainMenuSecondBean cell : Constants.selectedItemInfo) {
                if (cell.getLeftDay() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasValidSession() {
        // The session counts as valid only while the current millisecond time is before the stored
        // expiration.
        return System.currentTimeMillis() < Constants.credentialExpiration;
    }

    /** Saves the selected originals to the shared Pictures folder, off the main thread. */
    public void download() {
        Handler main = new Handler(Looper.getMainLooper());
        // The selection is copied before the thread starts, so changes to it during saving do not
        // affect the loop.
        List<MainMenuSecondBean> cells = new ArrayList<>(Constants.selectedItemInfo);
        new Thread(() -> {
            try {
                for (MainMenuSecondBean cell : cells) {
                    // Files are saved one at a time; the first exception ends the loop, leaving
                    // files saved before it in place.
                    SendAppHelper.save(context, cell.getDatePath(), cell.getMenuTitle(), Environment.DIRECTORY_PICTURES);
                }
                // UI work goes back to the main looper because views and toasts must not be
                // touched from this worker thread.
                main.post(() -> {
                    logAction(cells.size());
                    ((BaseActivity) context).hideLoading();
                    ToastUtil.show(context.getString(R.string.imagegrid_saved));
                });
            } catch (Exception e) {
                main.post(() -> view.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    public void setActionType(FirebaseAnalyticsHelper.ImageActionType actionType) {
        this.actionType = actionType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    private void logAction(int count) {
        if (actionType == null) {
            return;
        }
        // A count of 0 or 1 is logged as a single selection, anything above 1 as multiple.
        FirebaseAnalyticsHelper.ActionSelectionType selection = count > 1
                ? FirebaseAnalyticsHelper.ActionSelectionType.multiple : FirebaseAnalyticsHelper.ActionSelectionType.single;
        // Transfer events also carry the service name, while other actions log the type's name
        // instead.
        if (actionType == FirebaseAnalyticsHelper.ImageActionType.Transfer) {
            FirebaseAnalyticsHelper.getInstance().logTransferAction(count, selection, serviceName);
        } else {
            FirebaseAnalyticsHelper.getInstance().logImageAction(actionType.toString(), count, selection);
        }
    }

    static String keyOf(MainMenuSecondBean cell) {
        // A key joins title, date path and shooting time with slashes: title "A", date path "p"
        // and time 5 give "A/p/5". It is the identity used for the selection and for membership
        // checks.
        return cell.getMenuTitle() + "/" + cell.getDatePath() + "/" + cell.getShootingTime();
    }

    static MainMenuSecondBean toCell(GetFileList.ItemsBean item) {
        MainMenuSecondBean cell = new MainMenuSecondBean();
        cell.setMenuTitle(item.getImageId());
        cell.setValue(item.getImageId());
        cell.setDatePath(item.getDatePath());
        // The thumbnail address joins Constants.middleKeybase, the date path and the image id.
        cell.setImageUrl(Constants.middleKeybase + "/" + item.getDatePath() + "/" + item.getImageId());
        cell.setShootingTime(item.getShootingTime());
        cell.setUploadTime(item.getUploadingTime());
        cell.setLeftDay(item.getLeftDay());
        cell.setContentLength(item.getContentLength());
        // Both size fields come from the content length, and size is the one summed into
        // selectedTotalSize.
        cell.setSize(item.getContentLength());
        cell.setRAWFile(item.isRAWFile());
        cell.setProxyFile(item.isProxyFile());
        cell.setOriginalExists(item.getOriginalExists());
        cell.setAnalysisStatus(item.getAnalysisStatus());
        return cell;
    }
}
