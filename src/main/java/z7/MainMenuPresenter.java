package z7;

import android.content.Context;
import android.content.Intent;

import callback.JsonCallback;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.model.Response;

import helper.FilterUtils;

import image.canon.R;
import image.canon.bean.MainMenuBean;
import image.canon.bean.MainMenuSecondBean;
import image.canon.bean.respbean.ComSucResp;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.bean.respbean.GetSortationRuleState;
import image.canon.bean.respbean.GetUserProfile;
import image.canon.bean.respbean.SortationRule;
import image.canon.constant.Constants;
import image.canon.util.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import json.SortationRuleRequest;

import logging.AppLogger;

import n8.RequestConfig;

import p8.MainMenuView;

import S2.EncryptedPreferences;

import w7.DownloadCallback;

/**
 * Presenter of the main menu: builds the menu tree (one group per filter name, its children from the
 * server's filter list of that name, the sortation rules) and makes the menu's server calls, reporting
 * through MainMenuView. A reply whose status is not 0 is reported as an error with that status.
 */
public class MainMenuPresenter {
    public MainMenuView view;
    public Context context;
    public RequestConfig requestClient = RequestConfig.getInstance();

    /** Only logs: each failure also reaches the request's own callback. */
    public final DownloadCallback failureLog = new DownloadCallback() {
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onFailure(String message) {
            AppLogger.debug("MainMenuPresenter", "request failed: " + message);
        }
    };

    public MainMenuPresenter(MainMenuView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /** Posts body to path; a reply with status 0 goes to onReply, else its status (or the HTTP code) to onError. */
    public final <T> void post(String path, SortationRuleRequest body, Class<T> type,
                               Consumer<T> onReply, Consumer<String> onError) {
        requestClient.post(context, path, body, new JsonCallback<T>() {
            @Override
            public T convertResponse(okhttp3.Response response) throws Throwable {
                JsonObject reply = JsonParser.parseReader(response.body().charStream()).getAsJsonObject();
                if (reply.has("status") && reply.get("status").getAsInt() != 0) {
                    throw new StatusException(reply.get("status").getAsString());
                }
                return new Gson().fromJson(reply, type);
            }

            @Override
            public void onSuccess(Response<T> response) {
                onReply.accept(response.body());
            }

            @Override
            public void onError(Response<T> response) {
                onError.accept(response.getException() instanceof StatusException
                        ? response.getException().getMessage() : String.valueOf(response.code()));
            }
        }, failureLog);
    }

    /** A reply whose status is not 0; the message is the status. */
    public static class StatusException extends Exception {
        public StatusException(String status) {
            super(status);
        }
    }

    public static SortationRuleRequest request(Object... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new SortationRuleRequest(body);
    }

    // ---- the menu tree ----

    public String[] getMenuKeys() {
        return FilterUtils.FILTER_NAMES;
    }

    /** The drawer's account rows, in the order MainMenuActivity opens their pages. */
    public ArrayList<String> getAccountMenuItems() {
        ArrayList<String> items = new ArrayList<>();
        for (int id : new int[]{R.string.mainmenu_account_top, R.string.mainmenu_account_faq,
                R.string.mainmenu_account_news, R.string.mainmenu_account_terms,
                R.string.mainmenu_account_privacy, R.string.mainmenu_account_oss}) {
            items.add(context.getString(id));
        }
        return items;
    }

    /** One collapsed group per menu key, its position being the key's index. */
    public void initMenuItems(List<MultiItemEntity> menuItems) {
        int[] titles = {R.string.mainmenu_camera, R.string.mainmenu_service, R.string.mainmenu_address,
                R.string.mainmenu_album, R.string.mainmenu_file_type, R.string.mainmenu_sortation_rule};
        menuItems.clear();
        for (int i = 0; i < titles.length; i++) {
            MainMenuBean bean = new MainMenuBean();
            bean.setMenuTitle(context.getString(titles[i]));
            bean.setPosition(i);
            menuItems.add(bean);
        }
    }

    /** The group of that position in the flat list (which also holds the shown children). */
    public MainMenuBean getMenuBean(int menuIndex, List<MultiItemEntity> menuItems) {
        for (MultiItemEntity item : menuItems) {
            if (item instanceof MainMenuBean && ((MainMenuBean) item).getPosition() == menuIndex) {
                return (MainMenuBean) item;
            }
        }
        return null;
    }

    /**
     * The filter's items, then (for the groups that can get new items: cameras, services, addresses,
     * albums) the "+" row. The services are also kept in Constants.serviceFilters.
     */
    public void buildFilterItems(GetFilter filter, ArrayList<GetFilter.ItemsBean> list, String menuKey) {
        if (filter.getItems() != null) {
            list.addAll(filter.getItems());
        }
        if ("service".equals(menuKey)) {
            Constants.serviceFilters.addAll(list);
        }
        if (getMenuIndex(menuKey) <= 3) {
            GetFilter.ItemsBean addItem = new GetFilter.ItemsBean();
            addItem.setName(context.getString(R.string.main_003_b7));
            addItem.setValue("customNews");
            list.add(addItem);
        }
    }

    public final int getMenuIndex(String menuKey) {
        return java.util.Arrays.asList(getMenuKeys()).indexOf(menuKey);
    }

    /** The group's children, one per item, in order. */
    public void setSubMenuItems(MainMenuBean targetItem, ArrayList<GetFilter.ItemsBean> list, int menuIndex) {
        for (int i = 0; i < list.size(); i++) {
            GetFilter.ItemsBean item = list.get(i);
            MainMenuSecondBean bean = new MainMenuSecondBean();
            bean.setMenuTitle(item.getName());
            bean.setValue(item.getValue());
            bean.setParentPosition(menuIndex);
            bean.setPosition(i);
            bean.setProductName(item.getProductName());
            bean.setSerialNumber(item.getSerialNumber());
            bean.setMacAddress(item.getMacAddress());
            bean.setRegistrationDateTime(item.getRegistrationDateTime());
            bean.setSize(item.getSize());
            targetItem.addSubItem(bean);
        }
    }

    /**
     * After the service settings screen closed (the SetService event and its state), the service group's
     * serviceCount shown children are taken out of the flat list and the group collapsed, so that opening
     * it again loads the services as the server has them now. Returns how many are shown then.
     */
    public int updateServiceItems(int serviceCount, List<MultiItemEntity> menuItems, int state) {
        MainMenuBean serviceGroup = getMenuBean(getMenuIndex("service"), menuItems);
        if (serviceGroup == null || !serviceGroup.isExpanded()) {
            return serviceCount;
        }
        int index = menuItems.indexOf(serviceGroup);
        for (int i = 0; i < serviceCount; i++) {
            menuItems.remove(index + 1);
        }
        serviceGroup.setExpanded(false);
        return 0;
    }

    /** A new address from AddressRegistActivity (request 2): a row before the group's "+" row. */
    public void handleActivityResult(List<MultiItemEntity> menuItems, Intent data, int requestCode) {
        if (requestCode != 2) {
            return;
        }
        MainMenuSecondBean itemBean = new MainMenuSecondBean();
        itemBean.setMenuTitle(data.getStringExtra("name"));
        itemBean.setValue(data.getStringExtra("email"));
        itemBean.setParentPosition(getMenuIndex("address"));
        MainMenuBean bean = (MainMenuBean) menuItems.get(Constants.parentMenuIndex);
        bean.addSubItem(bean.getSubItems().size() - 1, itemBean);
        menuItems.add(Constants.selectedMenuIndex - 1, itemBean);
    }

    // ---- server calls ----

    public SortationRuleRequest buildFilterRequest(String menuKey) {
        return request("filterName1", menuKey);
    }

    /** The filter list of the request's filterName1; callback (if any) is told once the view has it. */
    public void getFilter(SortationRuleRequest request, Consumer<Boolean> callback) {
        post("/getFilter", request, GetFilter.class, filter -> {
            view.onFilterLoaded(filter);
            if (callback != null) {
                callback.accept(true);
            }
        }, view::onError);
    }

    public void getSortationRuleList(Consumer<String> callback) {
        post("/getSortationRuleList", request(), GetSortationRuleList.class,
                list -> view.onSortationRuleList(list, callback), view::onError);
    }

    public void getSortationRuleState(Consumer<String> callback) {
        post("/getSortationRuleState", request(), GetSortationRuleState.class,
                state -> view.onSortationRuleState(state, callback), view::onError);
    }

    public SortationRuleRequest buildRuleRequest(String ruleName) {
        return request("ruleName", ruleName, "ruleType", GetSortationRuleList.TYPE_ALL);
    }

    /** Adds the rule; the view gets the new rule's id. */
    public void executeRuleRequest(SortationRuleRequest request, Consumer<String> callback) {
        post("/addSortationRule", request, SortationRule.class,
                rule -> view.onSortationRuleSaved(rule, callback), view::onError);
    }

    public SortationRuleRequest buildDeviceRequest(String deviceId, String fireBaseToken, String platform) {
        return request("deviceId", deviceId, "fireBaseToken", fireBaseToken, "platform", platform);
    }

    /** Registers this device for push messages. */
    public void registerDevice(SortationRuleRequest request) {
        post("/registerDevice", request, ComSucResp.class,
                reply -> view.onDeviceRegistered(), view::showMessage);
    }

    /** The account's e-mail as the server has it now, kept for the drawer. */
    public void refreshAccountState() {
        post("/getUserProfile", request(), GetUserProfile.class,
                profile -> new EncryptedPreferences(context, "encrypted").putString("email", profile.getEmail()),
                failureLog::onFailure);
    }

    public void logAlbumAction(FirebaseAnalyticsHelper.AlbumActionType type) {
        FirebaseAnalyticsHelper.getInstance().logSimpleAction(type.toString());
    }

    /** An album request: type 0 makes the album albumName, 1 renames albumValue to albumName, 2 deletes it. */
    public SortationRuleRequest buildAlbumActionRequest(String albumName, String albumValue, int type) {
        return request("albumName", albumName, "albumValue", albumValue, "type", type);
    }

    public void deleteAlbum(SortationRuleRequest request) {
        post("/operateAlbum", request, ComSucResp.class,
                reply -> view.onDeleteSuccess(Constants.selectedMenuIndex), view::onError);
    }

    /** An address request: its name and value (the e-mail). */
    public SortationRuleRequest buildAddressRequest(String name, String value) {
        return request("name", name, "value", value);
    }

    /** Renames the address. */
    public void renameAddress(SortationRuleRequest request) {
        post("/renameAddress", request, ComSucResp.class,
                reply -> view.onUpdateSuccess(Constants.selectedMenuIndex), view::onError);
    }

    /** Deletes the address. */
    public void deleteAddress(SortationRuleRequest request) {
        post("/deleteAddress", request, ComSucResp.class,
                reply -> view.onSubmitSuccess(Constants.selectedMenuIndex), view::onError);
    }
}
