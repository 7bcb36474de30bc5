/*
 * Abstract base for adapters over InfoBean lists; it only forwards the row layout and data to
 * BaseQuickAdapter and leaves row binding to subclasses.
 */
package image.canon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.bean.InfoBean;

import java.util.List;

public abstract class BaseDropDownAdapter extends BaseQuickAdapter<InfoBean, BaseViewHolder> {
    public BaseDropDownAdapter(int layoutResId, List<InfoBean> data) {
        super(layoutResId, data);

    }
}
