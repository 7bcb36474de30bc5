/*
 * Binds each MessageBean to one row of a notification list. convert chooses the row's message text
 * from the bean's message code and sets the title and a date from formatDate. It shows or hides an
 * info view and a tag view based on the bean's URL and type, and keeps the given Context to read
 * string resources while binding.
 */
package image.canon.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.R;
import image.canon.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationRecyclerViewAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public Context context;

    public NotificationRecyclerViewAdapter(Context context, int layoutResId, ArrayList<MessageBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item) {
        // Codes 01, 02, 03 and 05 put a resource string and a space before the arg; 04 uses a
        // resource string alone; 11 shows the arg itself. Any other code leaves the message view
        // as it is.
        if ("04".equals(item.getMessageCode())) {
            helper.setText(R.id.item_adp_mess_notify_message, context.getString(R.string.ds_90627));
        } else if ("11".equals(item.getMessageCode())) {
            // Code 11 needs a non-null arg, since replace is called on it; each \n becomes the
            // platform line separator.
            helper.setText(R.id.item_adp_mess_notify_message, item.getMessageArg().replace("\n", System.lineSeparator()));
        } else if ("01".equals(item.getMessageCode())) {
            helper.setText(R.id.item_adp_mess_notify_message, context.getString(R.string.ds_90624) + " " + item.getMessageArg());
        } else if ("02".equals(item.getMessageCode())) {
            helper.setText(R.id.item_adp_mess_notify_message, context.getString(R.string.ds_90625) + " " + item.getMessageArg());
        } else if ("03".equals(item.getMessageCode())) {
            helper.setText(R.id.item_adp_mess_notify_message, context.getString(R.string.ds_90626) + " " + item.getMessageArg());
        } else if ("05".equals(item.getMessageCode())) {
            helper.setText(R.id.item_adp_mess_notify_message, context.getString(R.string.ds_90628) + " " + item.getMessageArg());
        }

        String titleText;
        if ("11".equals(item.getMessageCode())) {
            titleText = item.getMessageTitle();
        } else {
            titleText = context.getString(R.string.ds_90623);
        }
        String messageUrl = item.getMessageUrl();
        // A null or empty URL hides the info view.
        boolean hasMoreInfo = messageUrl != null && messageUrl.length() > 0;
        // Only type 2 shows the tag view.
        boolean visibleTag = item.getMessageType() == 2;

        helper.setText(R.id.notification_title, titleText);
        helper.setText(R.id.notification_time, formatDate(item.getMessageTime()));
        helper.setVisible(R.id.item_adp_mess_notify_info, hasMoreInfo);
        helper.setVisible(R.id.item_adp_mess_notify_tag, visibleTag);
    }

    /**
     * Prints epoch milliseconds as a GMT calendar date, so the day does not shift with the
     * device's zone: 0 gives 1970-01-01 and 86400000 gives 1970-01-02. A new formatter is built on
     * each call.
     */
    public final String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(millis);
    }
}
