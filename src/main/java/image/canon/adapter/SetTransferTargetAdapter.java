/*
 * Renders asset items as list rows, each showing the item's name with an icon after the text, and
 * hides the divider under the last row. The icon is a selection toggle for selectable items, on
 * when the item is in selectedTargets and off otherwise, and an arrow for items that are not
 * selectable. The adapter only reads the selection list and never changes it.
 */
package image.canon.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import g8.AssetService;

import image.canon.R;

import java.util.List;

/**
 * 图片传送画面转送目标设定适配器
 */
public class SetTransferTargetAdapter extends BaseQuickAdapter<AssetService.AssetItem, BaseViewHolder> {
    /**
     * 已选中的条目
     */
    @NonNull
    public final List<AssetService.AssetItem> selectedTargets;

    /**
     * 转送目标设定适配器
     *
     * @param layoutResId     The layout resource id of each item.
     * @param data            条目数据
     * @param selectedTargets 已选中的条目
     */
    public SetTransferTargetAdapter(
        int layoutResId,
        @NonNull List<AssetService.AssetItem> data,
        @NonNull List<AssetService.AssetItem> selectedTargets
    ) {
        super(layoutResId, data);
        // The list is stored as given, not copied, so changes made elsewhere appear only when rows
        // are bound again, for example after a notify call.
        this.selectedTargets = selectedTargets;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull AssetService.AssetItem item) {
        helper.setText(R.id.tv_target_name, item.getName());

        TextView textView = helper.getView(R.id.tv_target_name);
        if (textView != null) {
            // 可选条目显示选中状态，否则显示进入下一级的箭头
            if (item.isSelectable()) {
                // List.contains matches through AssetItem's equals and scans the whole list for
                // each bound row.
                if (selectedTargets.contains(item)) {
                    // The relative end slot puts the icon after the text, which is right in
                    // left-to-right and left in right-to-left layouts, and the zeros clear the
                    // other three slots.
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.album_select_on, 0);
                } else {
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.album_select_off, 0);
                }
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.list_arrow_right, 0);
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The super call binds the row through convert first, and only then is the border
        // adjusted.
        super.onBindViewHolder(holder, position);
        View border = holder.getView(R.id.border);
        // With 5 items only position 4 hides its border, and a recycled holder would keep GONE if
        // the else branch did not reset it.
        if (position == (getItemCount() - 1)) {
            // 最后一项
            border.setVisibility(View.GONE);
        } else {
            border.setVisibility(View.VISIBLE);
        }
    }
}
