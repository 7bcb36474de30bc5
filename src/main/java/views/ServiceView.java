package views;

import image.canon.bean.respbean.GetServiceInfo;
import image.canon.bean.respbean.GetSortationRuleList;

import json.SortationRuleRequest;

/**
 * What presenters.ServicePresenter reports to the service screens. The list screen takes none of
 * it (it reads the cached infos), so every method does nothing unless overridden.
 */
public interface ServiceView {

    default void onServiceInfoLoaded(GetServiceInfo serviceInfo) {
    }

    default void onSortationRulesLoaded(GetSortationRuleList sortationRuleList, GetServiceInfo serviceInfo) {
    }

    /** The service info could not be loaded: an error code, "-1" when no answer came. */
    default void onServiceError(String message) {
    }

    default void onInfoPagesLoaded(SortationRuleRequest pages) {
    }

    /** The info pages could not be loaded: the bundled ones are shown. */
    default void onLoadDefaultInfo() {
    }

    default void onEmailRequired() {
    }

    /** A request failed: an error code, "-1" when no answer came. */
    default void onError(String error) {
    }

    default void onDisconnect() {
    }

    /** A setting was saved. */
    default void onCancel(int errorCode) {
    }
}
