package helper;

/**
 * The filter names of the main menu's groups, in menu order; a group's position is its index.
 */
public class FilterUtils {
    public static final String[] FILTER_NAMES = {"camera", "service", "address", "album", "fileType", "sortationRule"};

    /** The filterName1 the image screen is opened with for a child of the group at this position. */
    public static String getFilterName(int parentPosition) {
        return FILTER_NAMES[parentPosition];
    }
}
