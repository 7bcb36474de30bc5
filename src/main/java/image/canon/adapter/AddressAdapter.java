/*
 * Lists address entries by name and email. Once setHighlight has stored a keyword and span, each
 * email is rendered with its first occurrence of the keyword coloured.
 */
package image.canon.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.R;
import image.canon.bean.AddressBean;

import java.util.ArrayList;

import logging.AppLogger;

public class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    public Context context;
    public ArrayList<AddressBean> addresses;
    /**
     * Only holds the match position of the row bound most recently.
     */
    public int matchPosition;
    public ForegroundColorSpan highlightSpan;
    public String keyword;

    public AddressAdapter(Context context, int layoutResId, ArrayList<AddressBean> data) {
        super(layoutResId, data);
        this.context = context;
        this.addresses = data;
    }

    /**
     * With a keyword set, a row whose email lacks it shows the email without a highlight.
     */
    @Override
    public void convert(BaseViewHolder helper, AddressBean item) {
        if (keyword != null) {
            // The search is case-sensitive and finds only the first match. For example, keyword
            // "ab" in "xabyab" gives 1, so characters 1 to 3 are coloured.
            matchPosition = item.getEmail().indexOf(keyword);
            SpannableStringBuilder ssb = new SpannableStringBuilder(item.getEmail());
            if (matchPosition != -1) {
                AppLogger.debug("ihub", "---pos--->>" + matchPosition);
                ssb.setSpan(highlightSpan, matchPosition, matchPosition + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.tv_email, ssb);
            helper.setText(R.id.tv_address_name, item.getName());//name
        } else {
            helper.setText(R.id.tv_email, item.getEmail());
            helper.setText(R.id.tv_address_name, item.getName());//name
        }
    }

    /**
     * Only stores the values, so visible rows change after the list is rebound. A null keyword
     * returns rows to plain text.
     */
    public void setHighlight(String keyword, ForegroundColorSpan highlightSpan) {
        this.keyword = keyword;
        this.highlightSpan = highlightSpan;
    }

}
