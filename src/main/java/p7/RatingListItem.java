/*
 * Check-list part for ratings. Integer ratings are held as text so they match the option keys. The
 * options run from RATING_5 down to RATING_NONE, and fill parses the text back into integers.
 */
package p7;

import android.app.Activity;

import androidx.annotation.Nullable;

import image.canon.R;
import image.canon.bean.respbean.GetSortationRuleList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The ratings (5 down to none) the rule sorts by.
 */
public class RatingListItem extends CheckListItem {

    /**
     * Indexed by rating value: the option loop reads LABELS[rating], so the six entries cover
     * ratings 0 through 5 in that index order.
     */
    public static final int[] LABELS = {R.string.filter_005_e19, R.string.filter_005_e16, R.string.filter_005_e13,
            R.string.filter_005_e10, R.string.filter_005_e7, R.string.filter_005_e4};

    public RatingListItem(Activity activity, @Nullable GetSortationRuleList.Item target, boolean expandable) {
        super(activity, target, R.id.sortation_rating_setting, R.id.sortation_rating_title, expandable);
        if (target != null && target.getRatingList() != null) {
            // Stored as String.valueOf(rating), the same text the option keys use, so stored
            // ratings show as checked.
            for (Integer rating : target.getRatingList()) {
                checked.add(String.valueOf(rating));
            }
        }
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        // Counts down, so the highest rating is listed first. Each key is the rating as text, for
        // example key "5" with label LABELS[5].
        for (int rating = GetSortationRuleList.RATING_5; rating >= GetSortationRuleList.RATING_NONE; rating--) {
            options.put(String.valueOf(rating), activity.getString(LABELS[rating]));
        }
        setOptions(options);
        refresh();
    }

    @Override
    public String getName() {
        return "rating";
    }

    @Override
    public void fill(GetSortationRuleList.Item item) {
        List<Integer> ratings = new ArrayList<>();
        for (String rating : checked) {
            // Every key came from String.valueOf of an int, so Integer.valueOf reads it back to
            // the same number.
            ratings.add(Integer.valueOf(rating));
        }
        item.setRatingList(ratings);
    }
}
