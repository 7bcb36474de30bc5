/*
 * Binds the same two-level grouped layouts as MainImagesAdapter: headers expand or collapse their
 * thumbnails, and thumbnails show play, RAW, proxy and days-left badges. Unlike that adapter it
 * has no selection mode, no post-expand scroll and no thumbnail click handling. It also loads the
 * image URL straight into Glide rather than through ImageUrlProvider.
 */
package image.canon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import image.canon.R;
import image.canon.bean.MainMenuBean;
import image.canon.bean.MainMenuSecondBean;

import java.util.List;

import com.bumptech.glide.Glide;

public class RetransferAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Used for Glide loads and for resolving badge text colors.
     */
    public Context context;

    public RetransferAdapter(Context context,List<MultiItemEntity> data) {

        super(data);

        // Item type numbers must match the casts in convert: 0 for MainMenuBean headers and 1 for
        // MainMenuSecondBean thumbnails.
        addItemType(0, R.layout.item_main_time_recyclerview);

        addItemType(1, R.layout.item_main_image_recyclerview);

        this.context = context;

    }

    @Override
    public void convert(BaseViewHolder holder, MultiItemEntity item) {

        switch (holder.getItemViewType()) {

            case 0:

                //一级列表赋值

                MainMenuBean menuBean = (MainMenuBean) item;

                holder.setText(R.id.tv_time, menuBean.getMenuTitle());

                if (menuBean.isExpanded()) {

                    holder.setImageResource(R.id.iv_shrink, R.drawable.list_area_close);

                } else {

                    holder.setImageResource(R.id.iv_shrink, R.drawable.list_area_open);

                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View v) {

                        // The position is read at click time, since expanding or collapsing
                        // earlier groups shifts it after this bind.
                        int pos = holder.getAdapterPosition();

                        if (menuBean.isExpanded()) {

                            collapse(pos);

                        } else {

                            expand(pos);

                        }

                    }

                });

                break;

            case 1:

                //二级列表赋值

                MainMenuSecondBean secondBean = (MainMenuSecondBean) item;

                String mediaPath = secondBean.getMenuTitle();

                // The extension is the text after the last dot, or the whole path when there is no
                // dot. MP4, MOV, CRM and MTS count as video in any letter case.
                String format = mediaPath.substring(mediaPath.lastIndexOf(".")+1);
                if ("MP4".equalsIgnoreCase(format) || "MOV".equalsIgnoreCase(format)
                        || "CRM".equalsIgnoreCase(format) || "MTS".equalsIgnoreCase(format)) {
                    holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_play).setVisibility(View.GONE);
                }

                // The badge is hidden at 0 or -1. A value of 1 or less gets the one-day background
                // in orange, below 6 orange, below 16 blue and below 31 green; 31 or more sets
                // only the number.
                if (secondBean.getLeftDay() == 0) {
                    holder.getView(R.id.tv_file_left_day).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_file_left_day).setVisibility(View.VISIBLE);
                    if (secondBean.getLeftDay() == -1) {
                        holder.getView(R.id.tv_file_left_day).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.tv_file_left_day, "" + (long) secondBean.getLeftDay());
                        if (secondBean.getLeftDay() <= 1) {
                            holder.setBackgroundRes(R.id.tv_file_left_day, R.drawable.thumb_days_1);
                            holder.setTextColor(R.id.tv_file_left_day, ContextCompat.getColor(context, R.color.orange));
                        } else if (secondBean.getLeftDay() < 6) {
                            holder.setBackgroundRes(R.id.tv_file_left_day, R.drawable.thumb_days_2_5);
                            holder.setTextColor(R.id.tv_file_left_day, ContextCompat.getColor(context, R.color.orange));
                        } else if (secondBean.getLeftDay() < 16) {
                            holder.setBackgroundRes(R.id.tv_file_left_day, R.drawable.thumb_days_6_15);
                            holder.setTextColor(R.id.tv_file_left_day, ContextCompat.getColor(context, R.color.blue));
                        } else if (secondBean.getLeftDay() < 31) {
                            holder.setBackgroundRes(R.id.tv_file_left_day, R.drawable.thumb_days_16_30);
                            holder.setTextColor(R.id.tv_file_left_day, ContextCompat.getColor(context, R.color.green));
                        } else {

                        }
                    }
                }

                // The RAW and proxy tags are each set visible or gone on every bind, so a recycled
                // holder never keeps a tag from an earlier item.
                if (secondBean.isRAWFile()) {
                    holder.getView(R.id.iv_file_tag).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_file_tag).setVisibility(View.GONE);
                }

                if (secondBean.isProxyFile()) {
                    holder.getView(R.id.iv_file_tag_proxy).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_file_tag_proxy).setVisibility(View.GONE);
                }

                ImageView imageView = holder.getView(R.id.main_imageview);
                // No placeholder or error image is set here, and the URL is passed to Glide
                // exactly as the bean holds it.
                Glide.with(context).load(secondBean.getImageUrl()).into(imageView);

        }

    }

}
