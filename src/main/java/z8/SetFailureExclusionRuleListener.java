package z8;

/**
 * The failure-exclusion rule screen's listener; its presenter makes the same calls as SetAllRulePresenter.
 */
public interface SetFailureExclusionRuleListener extends SetAllRuleListener {
}
