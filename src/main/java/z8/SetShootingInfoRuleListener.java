package z8;

/**
 * The shooting-info rule screen's listener; its presenter makes the same calls as SetAllRulePresenter.
 */
public interface SetShootingInfoRuleListener extends SetAllRuleListener {
}
