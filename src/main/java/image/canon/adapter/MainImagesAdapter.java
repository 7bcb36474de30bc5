/*
 * Binds a two-level grouped image list: type-0 rows are group headers that expand or collapse
 * their thumbnails, and type-1 rows are thumbnails with play, RAW, proxy and days-left badges.
 * selectMode decides whether thumbnails show a checkbox and toggle selection through
 * SelectionManager, or open a detail screen through ARouter. A header click stores
 * expandedPosition and expandedOffset, and the next bind of that expanded header scrolls the host
 * activity by the offset, then resets both. The context is cast to MainActivity in mode 2 and to
 * MainSelectImageActivity in mode 1, so it must be that activity.
 */
package image.canon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.bumptech.glide.load.model.GlideUrl;

import image.canon.MainActivity;
import image.canon.R;
import image.canon.activity.MainSelectImageActivity;
import image.canon.bean.MainMenuBean;
import image.canon.bean.MainMenuSecondBean;
import image.canon.constant.Constants;

import java.util.List;

import logging.AppLogger;

import com.alibaba.android.arouter.launcher.ARouter;

import request.ImageUrlProvider;

import selection.SelectionManager;

import com.bumptech.glide.Glide;

public class MainImagesAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    public int selectMode = 2;//1-图片选择；2-主页面

    /**
     * Group position of the header waiting for its post-expand scroll, or -1 when no scroll is
     * pending.
     */
    public int expandedPosition = -1;
    /**
     * Top of the clicked header view at expand time, later used as the vertical scroll distance.
     */
    public int expandedOffset = 0;
    public final Context context;
    public MainImagesAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        // View type 0 is the header layout and 1 the thumbnail layout; convert casts items by
        // these same numbers, so each item's type must match its bean class.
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
                        // Only the header recorded by the last expand click scrolls. Resetting the
                        // fields right afterwards keeps later rebinds of that header from
                        // scrolling again.
                        if(expandedPosition == menuBean.getPosition()){
                            if ( selectMode == 2) {
                                ((MainActivity)context).smoothScrollBy(0, expandedOffset);
                            } else if ( selectMode == 1) {
                                ((MainSelectImageActivity)context).smoothScrollBy(0, expandedOffset);
                            }
                            expandedPosition = -1;
                            expandedOffset = 0;
                        }


                } else {
                    holder.setImageResource(R.id.iv_shrink, R.drawable.list_area_open);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, because expanding or collapsing
                        // other groups shifts adapter positions after this bind.
                        int pos = holder.getAdapterPosition();
                        if (menuBean.isExpanded()) {
                            collapse(pos);
                            // Collapsing clears any pending scroll, so a later bind does not act
                            // on a stale offset.
                            expandedPosition = -1;
                            expandedOffset = 0;
                        } else {
                            expand(pos);
                            expandedPosition = menuBean.getPosition();
                            expandedOffset = v.getTop();
                        }
                    }
                });
                break;
            case 1:
                MainMenuSecondBean secondBean = (MainMenuSecondBean) item;
                //二级列表赋值
                String mediaPath = secondBean.getMenuTitle();

                if (selectMode == 1) {
                    holder.getView(R.id.cb_main_image).setVisibility(View.VISIBLE);

                    // Selection is keyed by media path, date path and shooting time joined with
                    // "/", and must match the key used when paths are added to selectedItems.
                    String imgPath = mediaPath +"/"+secondBean.getDatePath()+"/"+secondBean.getShootingTime();
                    if (Constants.selectedItems.contains(imgPath)) {
                        holder.setChecked(R.id.cb_main_image, true);
                    } else {
                        holder.setChecked(R.id.cb_main_image, false);
                    }

                } else if (selectMode == 2) {
                    holder.getView(R.id.cb_main_image).setVisibility(View.GONE);
                }


                // Takes the text after the last dot; with no dot, lastIndexOf returns -1 and the
                // whole path is compared. For example, IMG_0001.MOV yields MOV and shows the play
                // icon.
                String format = mediaPath.substring(mediaPath.lastIndexOf(".")+1);
                if("MP4".equalsIgnoreCase(format) || "MOV".equalsIgnoreCase(format)
                       || "CRM".equalsIgnoreCase(format) || "MTS".equalsIgnoreCase(format)) {

                    holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_play).setVisibility(View.GONE);
                }

                // A left-day value of 0 or -1 hides the badge. A value of 1 or less (other than
                // those) is orange on the one-day background, below 6 orange, below 16 blue and
                // below 31 green; 31 or more sets only the number.
                if (secondBean.getLeftDay() == 0) {
                    holder.getView(R.id.tv_file_left_day).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_file_left_day).setVisibility(View.VISIBLE);
                    if (secondBean.getLeftDay() == -1) {
                        holder.getView(R.id.tv_file_left_day).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.tv_file_left_day, "" + (long) secondBean.getLeftDay());
                        if (secondBean.getLeftDay() <=1) {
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

                // The URL is built through ImageUrlProvider, and the default thumbnail shows while
                // loading and when loading fails.
                ImageView imageView = holder.getView(R.id.main_imageview);
                GlideUrl glideUrl = ImageUrlProvider.getInstance().getUrl(secondBean.getImageUrl());
                Glide.with(context).load(glideUrl).error(R.drawable.thumb_image_default).placeholder(R.drawable.thumb_image_default).into(imageView);

                //按下时显示遮罩
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The mask shows on press and hides on release or cancel, so it also
                        // clears when the list takes over the gesture to scroll.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            holder.setVisible(R.id.mask_view, true);

                        } else if (event.getAction()==MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            holder.setVisible(R.id.mask_view, false);
                        }
                        // Returning false leaves the event unconsumed, so the click listener below
                        // still fires.
                        return false;
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.log("PerformanceTest-ResponseTime", "Click the picture button time -- " + System.currentTimeMillis());
                        // In selection mode a tap on the tile toggles selection just as the
                        // checkbox does. It then rebinds every row, so each checkbox is read again
                        // from Constants.selectedItems.
                        if (selectMode == 1) {
                            SelectionManager.toggle(mediaPath, secondBean);
                            notifyDataSetChanged();
                        } else if (selectMode == 2) {
                            // filterName stays empty unless the host is MainActivity.
                            String filterName = "";
                            if (context instanceof MainActivity) {
                                filterName = ((MainActivity) context).getFilterName();
                            }

                            // The media path is passed as imageid, and the detail screen's result
                            // returns to the host activity under request code 123.
                            ARouter.getInstance().build("/activity/ImageDetailsActivity").withString("imageid", mediaPath).withString("filterName", filterName).navigation((Activity) context, 123);


                        }
                    }
                });



                // This listener is attached in both modes, but in mode 2 the checkbox is gone and
                // receives no taps.
                holder.getView(R.id.cb_main_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.log("PerformanceTest-ResponseTime", "Click the CheckBox button time -- " + System.currentTimeMillis());
                        SelectionManager.toggle(mediaPath, secondBean);
                        AppLogger.log("PerformanceTest-ResponseTime", "Select the image time -- " + System.currentTimeMillis());
                        notifyDataSetChanged();//实时刷新
                    }
                });

                break;
        }

    }

    /**
     * Only 1 and 2 change behaviour. Any other value leaves checkbox visibility as last bound and
     * makes thumbnail taps do nothing. Rows already shown change only after a rebind.
     */
    public void setSelectMode(int status) {
        selectMode = status;
    }
}
