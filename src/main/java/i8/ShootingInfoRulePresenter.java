package i8;

import android.content.Context;

import androidx.annotation.Nullable;

import json.SortationRuleRequest;

import z8.SetShootingInfoRuleListener;

/**
 * The shooting-info rule screen's calls, as SetAllRulePresenter's; this screen loads only the camera
 * filter, so its load request is the camera-filter request.
 */
public class ShootingInfoRulePresenter extends SetAllRulePresenter {

    public ShootingInfoRulePresenter(SetShootingInfoRuleListener listener, Context context, @Nullable String ruleId) {
        super(listener, context, ruleId);
    }

    @Override
    public SortationRuleRequest buildLoadRequest() {
        return buildCameraFilterRequest();
    }
}
