/*
 * Binds connected-service rows by mapping each service name to a localized label and a logo, then
 * showing the item's getStated text in the connection view.
 */
package image.canon.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.R;
import image.canon.bean.respbean.GetServiceInfo;

import java.util.ArrayList;

public class ServiceAdapter extends BaseQuickAdapter<GetServiceInfo.InfoBean, BaseViewHolder> {

    public Context context;
    public ServiceAdapter(Context context, int layoutResId, ArrayList<GetServiceInfo.InfoBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, GetServiceInfo.InfoBean item) {
        // Names are matched exactly and case-sensitively. Any other name, including null, falls to
        // the last branch and gets the Flickr label and logo.
        if ("Googlephotos".equals(item.getName())) {
            helper.setText(R.id.tv_service_name, context.getString(R.string.svc_svcset_001_b10));
            helper.setImageResource(R.id.iv_service, R.drawable.logo_googlephotos);
        } else if ("Lightroom".equals(item.getName())) {
            helper.setText(R.id.tv_service_name, context.getString(R.string.svc_svcset_001_b12));
            helper.setImageResource(R.id.iv_service, R.drawable.logo_lightroom);
        } else if ("Googledrive".equals(item.getName())) {
            helper.setText(R.id.tv_service_name, context.getString(R.string.svc_svcset_001_b2));
            helper.setImageResource(R.id.iv_service, R.drawable.logo_googledrive);
        } else if ("YouTube".equals(item.getName())) {
            helper.setText(R.id.tv_service_name, context.getString(R.string.svc_svcset_001_b6));
            helper.setImageResource(R.id.iv_service, R.drawable.logo_youtube);
        } else if ("Frameio".equals(item.getName())) {
            helper.setText(R.id.tv_service_name, context.getString(R.string.svc_svcset_001_b15));
            helper.setImageResource(R.id.iv_service, R.drawable.logo_frameio);
        } else {
            helper.setText(R.id.tv_service_name, context.getString(R.string.svc_svcset_001_b4));
            helper.setImageResource(R.id.iv_service, R.drawable.logo_flickr);
        }
        // Every bind overwrites the label, the logo and this text, so a recycled row carries
        // nothing over from an earlier item.
        helper.setText(R.id.tv_connection, item.getStated());
    }
}
