package g8;

import android.content.Context;

import com.google.gson.Gson;

import image.canon.bean.respbean.GetServiceAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import json.SortationRuleRequest;

import n8.RequestConfig;



import x8.TransferView;

/**
 * Frame.io's assets for the transfer target: one level at a time (/getServiceAsset with the type
 * and id of the parent; an empty type lists the accounts), and the chosen path saved as the
 * service's target (/setServiceInfo).
 */
public class AssetService {

    public final TransferView view;
    public final Context context;

    public AssetService(TransferView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public SortationRuleRequest createAssetRequest(String type, String id) {
        Map<String, Object> body = new HashMap<>();
        body.put("serviceName", "Frameio");
        body.put("type", type);
        body.put("id", id);
        return new SortationRuleRequest(body);
    }

    public SortationRuleRequest createTargetRequest(List<AssetItem> items) {
        List<Map<String, String>> path = new ArrayList<>();
        for (AssetItem item : items) {
            Map<String, String> entry = new HashMap<>();
            entry.put("type", item.getType());
            entry.put("id", item.getId());
            entry.put("displayName", item.getName());
            path.add(entry);
        }
        Map<String, Object> target = new HashMap<>();
        target.put("path", path);
        Map<String, Object> body = new HashMap<>();
        body.put("serviceName", "Frameio");
        body.put("target", target);
        return new SortationRuleRequest(body);
    }

    public void fetchAssets(SortationRuleRequest request) {
        post("/getServiceAsset", request, reply -> view.onAssetsLoaded(new Gson().fromJson(reply, GetServiceAsset.class)));
    }

    public void setTransferTarget(SortationRuleRequest request) {
        post("/setServiceInfo", request, reply -> view.onCancel(0));
    }

    /** A reply with status 0 reaches onReply; else its status, the HTTP code or "-1" reaches onError. */
    private void post(String path, SortationRuleRequest body, Consumer<String> onReply) {
        RequestConfig.getInstance().postForStatus(context, path, body, onReply, view::onError);
    }

    /**
     * One asset shown in the list, with the asset it was listed under (null at the account
     * level). Folders are the ones a target can be.
     */
    public static class AssetItem {
        private final AssetItem parent;
        private final String name;
        private final String id;
        private final String type;

        public AssetItem(AssetItem parent, String name, String id, String type) {
            this.parent = parent;
            this.name = name;
            this.id = id;
            this.type = type;
        }

        public AssetItem getParent() {
            return parent;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public boolean isSelectable() {
            return "folder".equals(type);
        }
    }
}
