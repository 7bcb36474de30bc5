/*
 * Binds each camera model string into tv_camera_model; the protected constructor passes 0 to
 * BaseQuickAdapter as the layout resource id.
 */
package image.canon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.R;

/**
 * Camera model list adapter
 */
public class CameraModelRecyclerViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_camera_model, item);
    }

    protected CameraModelRecyclerViewAdapter() {
        super(0);
    }
}
