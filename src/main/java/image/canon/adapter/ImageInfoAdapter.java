/*
 * Shows image info rows as label and content pairs built from DropDownMenuBean entries.
 */
package image.canon.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.R;
import image.canon.bean.DropDownMenuBean;

import java.util.ArrayList;

public class ImageInfoAdapter extends BaseQuickAdapter<DropDownMenuBean, BaseViewHolder> {
    public Context context;

    public ImageInfoAdapter(Context context, int layoutResId, ArrayList<DropDownMenuBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, DropDownMenuBean item) {
        // The bean's code, not its name, is shown as the row label; the name goes into the content
        // view.
        helper.setText(R.id.tv_info_name, item.getCode() );
        helper.setText(R.id.tv_info_content, item.getName());
    }
}
