package p7;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.view.customview.SortationExpandableTitleView;

import java.util.function.Consumer;

/**
 * One part of a rule screen: a setting view of the screen's layout, filled from the rule being edited
 * (target, null for a new rule). On the screens with collapsible parts (expandable) its title view opens
 * and closes it and marks it while it holds a value.
 */
public abstract class SortationListItem {

    public final Activity activity;
    @Nullable
    public final GetSortationRuleList.Item target;
    public final View content;
    @Nullable
    public final SortationExpandableTitleView title;
    /** Told the item's name on every change. */
    @Nullable
    public Consumer<String> listener;

    protected SortationListItem(Activity activity, @Nullable GetSortationRuleList.Item target, int contentId,
                                int titleId, boolean expandable) {
        this.activity = activity;
        this.target = target;
        this.content = activity.findViewById(contentId);
        this.title = expandable ? activity.findViewById(titleId) : null;
        if (title != null) {
            title.setListener(this::showContent);
            showContent(title.expanded);
        }
    }

    public abstract String getName();

    /** True while the item holds a value of its condition (or, for the name, a name). */
    public abstract boolean hasValue();

    /** Writes the item's values into the rule. */
    public abstract void fill(GetSortationRuleList.Item item);

    /** The message (string id) refusing the item's value, or 0. */
    public int check() {
        return 0;
    }

    public void expand() {
        if (title != null) {
            title.setExpand(true);
            showContent(true);
        }
    }

    public final void showContent(boolean shown) {
        content.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Marks the title while the item holds a value. */
    public final void refresh() {
        if (title != null) {
            title.setModified(hasValue());
        }
    }

    public final void changed() {
        refresh();
        if (listener != null) {
            listener.accept(getName());
        }
    }
}
