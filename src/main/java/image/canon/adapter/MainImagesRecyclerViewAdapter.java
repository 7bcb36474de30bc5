/*
 * Binds each DemoBean row to the default thumbnail; both branches of the position test set the
 * same resource, so every row looks alike whatever its position or item.
 */
package image.canon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.R;
import image.canon.bean.DemoBean;

public class MainImagesRecyclerViewAdapter extends BaseQuickAdapter<DemoBean, BaseViewHolder> {

    protected MainImagesRecyclerViewAdapter(){
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, DemoBean item) {//设置item数据时回调此方法
        //填充布局
        if (helper.getLayoutPosition() %2 == 0) {
            helper.setImageResource(R.id.main_imageview, R.drawable.thumb_image_default);
        } else {
            helper.setImageResource(R.id.main_imageview, R.drawable.thumb_image_default);
        }
    }
}
