package presenters;

import android.content.Context;

import com.google.gson.Gson;

import image.canon.bean.respbean.GetServiceInfo;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import json.SortationRuleRequest;

import n8.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

import views.ServiceView;


/**
 * Presenter of the linked-service screens: the list of services, and one service's info, info
 * pages, settings, e-mail and disconnection on the server. Errors reach the view as codes ("-1"
 * when no answer came).
 */
public class ServicePresenter {

    public Context context;
    public ServiceView view;

    public ServicePresenter(Context context, ServiceView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Refills the list with the infos fetched for Constants.serviceModels, in that order; a
     * service whose info did not arrive is left out.
     */
    public void loadServices(ArrayList<GetServiceInfo.InfoBean> services) {
        services.clear();
        for (String name : Constants.serviceModels) {
            GetServiceInfo.InfoBean info = Constants.serviceInfoMap.get(name);
            if (info != null) {
                services.add(info);
            }
        }
    }

    /**
     * The service's info; the services shown with an account state also get their info pages.
     */
    public void loadServiceInfo(String serviceName) {
        post("/getServiceInfo", buildServiceRequest(serviceName),
                reply -> view.onServiceInfoLoaded(new Gson().fromJson(reply, GetServiceInfo.class)), view::onServiceError);
        if (!"Googledrive".equals(serviceName) && !"YouTube".equals(serviceName) && !"Flickr".equals(serviceName)) {
            Map<String, String> params = new HashMap<>();
            params.put("serviceName", serviceName);
            params.put("language", Constants.language);
            post("/getServiceInfoPages", new SortationRuleRequest(params), reply -> {
                try {
                    view.onInfoPagesLoaded(new SortationRuleRequest(reply));
                } catch (JSONException e) {
                    view.onLoadDefaultInfo();
                }
            }, error -> view.onLoadDefaultInfo());
        }
    }

    /**
     * Fetches the user's sortation rules, whose names the connected service's info shows.
     */
    public void handleServiceInfo(GetServiceInfo serviceInfo) {
        post("/getSortationRuleList", new SortationRuleRequest(),
                reply -> view.onSortationRulesLoaded(new Gson().fromJson(reply, GetSortationRuleList.class), serviceInfo),
                view::onServiceError);
    }

    public void cacheServiceInfo(GetServiceInfo serviceInfo, String serviceName) {
        Constants.serviceInfoMap.put(serviceName, serviceInfo.getInfo());
    }

    public void updateCache(String serviceName, GetServiceInfo serviceInfo) {
        Constants.serviceTargets.put(serviceName, serviceInfo.getInfo().getTarget());
    }

    public SortationRuleRequest buildServiceRequest(String serviceName) {
        return settings(serviceName, new HashMap<>());
    }

    public SortationRuleRequest buildAutoTransferRequest(boolean enabled, String serviceName) {
        Map<String, Object> params = new HashMap<>();
        params.put("autotransfer", enabled);
        return settings(serviceName, params);
    }

    public SortationRuleRequest buildAutoTransferVideoRequest(boolean enabled, String serviceName) {
        Map<String, Object> params = new HashMap<>();
        params.put("autotransferVideo", enabled);
        return settings(serviceName, params);
    }

    /** mode: dual, main or proxy. */
    public SortationRuleRequest buildProxyRequest(String mode, String serviceName) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoTransferMode", mode);
        return settings(serviceName, params);
    }

    /** The transfer target as the ids of its account, team, project and folder. */
    public SortationRuleRequest buildTargetRequest(String account, String team, String project, String folder, String serviceName) {
        List<Map<String, String>> path = new ArrayList<>();
        String[][] levels = {{"account", account}, {"team", team}, {"project", project}, {"folder", folder}};
        for (String[] level : levels) {
            Map<String, String> entry = new HashMap<>();
            entry.put("type", level[0]);
            entry.put("id", level[1]);
            path.add(entry);
        }
        Map<String, Object> target = new HashMap<>();
        target.put("path", path);
        Map<String, Object> params = new HashMap<>();
        params.put("target", target);
        return settings(serviceName, params);
    }

    /** Saves settings of the service; success is reported through onCancel. */
    public void submitRequest(SortationRuleRequest request) {
        post("/setServiceInfo", request, reply -> view.onCancel(0), view::onError);
    }

    public void sendEmail(SortationRuleRequest request) {
        post("/sendEmail", request, reply -> view.onEmailRequired(), view::onError);
    }

    public void disconnect(SortationRuleRequest request) {
        post("/disconnectService", request, reply -> view.onDisconnect(), view::onError);
    }

    private static SortationRuleRequest settings(String serviceName, Map<String, Object> params) {
        params.put("serviceName", serviceName);
        return new SortationRuleRequest(params);
    }

    /**
     * A reply with status 0 reaches onReply; else its status, the HTTP code, or "-1" when no
     * answer came reaches onFailure.
     */
    private void post(String path, JSONObject body, Consumer<String> onReply, Consumer<String> onFailure) {
        RequestConfig.getInstance().postForStatus(context, path, body, onReply, onFailure);
    }
}
