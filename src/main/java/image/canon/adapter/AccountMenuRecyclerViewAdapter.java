/*
 * Binds each string of an account menu list into the tv_account_menu view of the given row layout;
 * the stored context plays no part in binding.
 */
package image.canon.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.R;

import java.util.ArrayList;

public class AccountMenuRecyclerViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public Context context;

    public AccountMenuRecyclerViewAdapter(Context context, int layoutResId, ArrayList<String> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_account_menu, item);
    }
}
