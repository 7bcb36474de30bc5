/*
 * Date-and-time range part. Stored epoch-millisecond bounds are split into date and time text for
 * the view, and the view's text is parsed back, with -1 for any unticked or unreadable bound.
 * check refuses a start later than the end only when both bounds are set.
 */
package p7;

import android.app.Activity;

import androidx.annotation.Nullable;

import image.canon.R;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.view.customview.SortationShootingTimeItemView;
import image.canon.view.customview.SortationShootingTimeSettingView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The shooting time range: a start and an end, each used when ticked. The bounds are epoch milliseconds
 * of the date and time shown (device time zone); an unticked bound is -1. The start may not be after the end.
 */
public class ShootingTimeListItem extends SortationListItem {

    /**
     * Holds startItem and endItem, each with a tick, a date text and a time text.
     */
    public final SortationShootingTimeSettingView view;

    public ShootingTimeListItem(Activity activity, @Nullable GetSortationRuleList.Item target, boolean expandable) {
        super(activity, target, R.id.sortation_shooting_time_setting, R.id.sortation_shooting_time_title, expandable);
        view = (SortationShootingTimeSettingView) content;
        GetSortationRuleList.ShootingTimeRange range = target != null ? target.getShootingTimeRange() : null;
        // A negative stored bound, such as -1, leaves that side unticked and empty.
        if (range != null && range.getStart() >= 0) {
            // The same instant is shown twice: its date as yyyy-MM-dd and its clock time as HH:mm.
            // Seconds are dropped, so a saved bound reads back rounded down to the minute.
            view.setStartValues(true, format("yyyy-MM-dd", range.getStart()), format("HH:mm", range.getStart()));
        }
        if (range != null && range.getEnd() >= 0) {
            view.setEndValues(true, format("yyyy-MM-dd", range.getEnd()), format("HH:mm", range.getEnd()));
        }
        view.setListener((start, end) -> changed());
        refresh();
    }

    /**
     * A new formatter per call uses the device's default time zone; Locale.US keeps ASCII digits
     * so millis can parse the text again.
     */
    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** The bound's time, or -1 when it is not ticked. */
    public static long millis(SortationShootingTimeItemView bound) {
        if (!bound.isTimeChecked()) {
            return -1;
        }
        try {
            // Rebuilds the "yyyy-MM-dd HH:mm" text from the two fields and reads it in the device
            // time zone, the same pattern and zone format writes with.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(bound.getDate() + " " + bound.getTime()).getTime();
        } catch (ParseException e) {
            // Text that does not parse is treated like an unticked bound.
            return -1;
        }
    }

    @Override
    public String getName() {
        return "shootingTime";
    }

    @Override
    public boolean hasValue() {
        // A single ticked bound is enough to count as a condition.
        return view.startItem.isTimeChecked() || view.endItem.isTimeChecked();
    }

    @Override
    public int check() {
        long start = millis(view.startItem);
        long end = millis(view.endItem);
        // Either side at -1 passes. For example, start ticked and end unticked gives end = -1, so
        // the range is accepted.
        return start >= 0 && end >= 0 && start > end ? R.string.sortation_time_order : 0;
    }

    @Override
    public void fill(GetSortationRuleList.Item item) {
        GetSortationRuleList.ShootingTimeRange range = new GetSortationRuleList.ShootingTimeRange();
        // Unticked bounds are written as -1, matching what the constructor treats as unset.
        range.setStart(millis(view.startItem));
        range.setEnd(millis(view.endItem));
        item.setShootingTimeRange(range);
    }
}
