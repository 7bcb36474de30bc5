package styleable;

import image.canon.R;

/**
 * Attribute sets of the sortation setting views, from res/values/attrs_sortation.xml; each array is in
 * the order its view indexes the TypedArray.
 */
public final class SortationStyleables {

    public static final int[] CATEGORY_SETTING = R.styleable.SortationCategorySettingView;
    public static final int[] CHECK_LIST_SETTING = R.styleable.SortationCheckListSettingView;
    public static final int[] EXPANDABLE_TITLE = R.styleable.SortationExpandableTitleView;
    public static final int[] SORTATION_FAILURE_EXCLUSION_CUSTOM_VIEW = R.styleable.SortationFailureExclusionSettingView;
    public static final int[] SORTATION_NAME_CUSTOM_VIEW = R.styleable.SortationNameSettingView;
    public static final int[] SORTATION_SHOOTING_TIME_ITEM_VIEW = R.styleable.SortationShootingTimeItemView;
    public static final int[] SORTATION_SHOOTING_TIME_CUSTOM_VIEW = R.styleable.SortationShootingTimeSettingView;
}
