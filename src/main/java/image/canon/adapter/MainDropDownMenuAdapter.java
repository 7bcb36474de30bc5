/*
 * Binds drop-down menu rows whose icon, label and enabled state depend on a menu type set on the
 * adapter. For type 11 they also depend on the extension and size of the file about to be sent.
 * Callers set menuType, fileExtension and fileSize through the setters before rows are bound.
 * convert reads these shared fields on every bind and routes each enable or disable decision
 * through updateEnabledState. The setters only store values, so rows already on screen keep their
 * look until they are bound again.
 */
package image.canon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.R;
import image.canon.bean.InfoBean;
import image.canon.constant.Constants;

import java.util.List;

public class MainDropDownMenuAdapter extends BaseDropDownAdapter {
    /**
     * Holds the same list reference that was passed to the base adapter.
     */
    public List<InfoBean> beans;

    /**
     * Supplies the resources from which the row icons are loaded in convert.
     */
    public Context context;

    /**
     * Size of the file being sent, compared against Constants.MAX_IMAGE_SIZE and
     * Constants.MAX_VIDEO_SIZE only by the Flickr and Google Photos rows of type 11; it starts at
     * 0.
     */
    public long fileSize;

    public int disabledColor = Color.GRAY;

    public int selectedColor = Color.WHITE;

    /**
     * Chooses which branches of convert run; the default -1 matches none of them, so every row is
     * enabled and its icon view is visible but given no icon here.
     */
    public int menuType = -1;
    /**
     * Compared case-insensitively against bare names such as JPG or MP4, so it is expected without
     * a leading dot. It must not be null, because every type-11 check calls isEmpty on it first.
     * With the empty default every service row is enabled, except a Google Photos row whose
     * fileSize exceeds the image limit.
     */
    public String fileExtension = "";

    public MainDropDownMenuAdapter(Context context, int layoutResId, List<InfoBean> objects) {
        super(layoutResId, objects);
        this.beans = objects;
        this.context = context;
    }

    /**
     * Each bind sets the row's clickable state anew, so a recycled holder keeps no disabled state
     * from an earlier bind.
     */
    @Override
    public void convert(BaseViewHolder holder, InfoBean item) {
        // 该类菜单的第二项置灰且不可点击
        if (menuType == 15 && holder.getLayoutPosition() == 1) {
            // Only position 1 takes this branch; position 0 of type 15 falls to the final else
            // below and is enabled.
            holder.setTextColor(R.id.dropdown_select_lable_textview, Color.GRAY);
            holder.itemView.setClickable(false);
        } else if (menuType == 11) {
            // Service rows are matched by exact, case-sensitive value, and an empty extension
            // skips the format test. Google Drive accepts nine extensions (JPEG, JPG, CR2, CR3,
            // HIF, MP4, MOV, MTS, CRM) with no size limit.
            if ("Googledrive".equals(item.getValue())) {
                if (!fileExtension.isEmpty() && (!"JPEG".equalsIgnoreCase(fileExtension) && !"JPG".equalsIgnoreCase(fileExtension)
                        && !"CR2".equalsIgnoreCase(fileExtension) && !"CR3".equalsIgnoreCase(fileExtension)
                        && !"HIF".equalsIgnoreCase(fileExtension) && !"MP4".equalsIgnoreCase(fileExtension)
                        && !"MOV".equalsIgnoreCase(fileExtension) && !"MTS".equalsIgnoreCase(fileExtension)
                        && !"CRM".equalsIgnoreCase(fileExtension))) {
                    updateEnabledState(holder, false);
                } else {
                    updateEnabledState(holder, true);
                }
            } else if ("Flickr".equals(item.getValue())) {
                // Because && binds tighter than ||, the row is disabled only when the file fails
                // both the image test (JPEG or JPG within MAX_IMAGE_SIZE) and the video test (MOV
                // or MP4 within MAX_VIDEO_SIZE). For example, an mp4 within the video limit fails
                // the image group but passes the video group, so it is enabled. A jpg over the
                // image limit fails both groups and is disabled.
                if (!fileExtension.isEmpty() && (!"JPEG".equalsIgnoreCase(fileExtension) && !"JPG".equalsIgnoreCase(fileExtension) || fileSize > Constants.MAX_IMAGE_SIZE)
                        && (!"MOV".equalsIgnoreCase(fileExtension) && !"MP4".equalsIgnoreCase(fileExtension) || fileSize > Constants.MAX_VIDEO_SIZE)) {
                    updateEnabledState(holder, false);
                } else {
                    updateEnabledState(holder, true);
                }
            } else if ("YouTube".equals(item.getValue())) {
                // YouTube accepts only MOV, MP4 or MTS, with no size check.
                if (!fileExtension.isEmpty() && !"MOV".equalsIgnoreCase(fileExtension) && !"MP4".equalsIgnoreCase(fileExtension)
                        && !"MTS".equalsIgnoreCase(fileExtension)) {
                    updateEnabledState(holder, false);
                } else {
                    updateEnabledState(holder, true);
                }
            } else if ("Googlephotos".equals(item.getValue())) {
                // Google Photos accepts JPEG, JPG, CR2 or CR3; anything else is disabled before
                // the size is looked at.
                if (!fileExtension.isEmpty() && (!"JPEG".equalsIgnoreCase(fileExtension) && !"JPG".equalsIgnoreCase(fileExtension)
                        && !"CR2".equalsIgnoreCase(fileExtension) && !"CR3".equalsIgnoreCase(fileExtension))) {
                    updateEnabledState(holder, false);
                } else {
                    // This is reached for an accepted extension and also for an empty one, so an
                    // unset extension with fileSize over MAX_IMAGE_SIZE still disables the row.
                    if (fileSize > Constants.MAX_IMAGE_SIZE) {
                        updateEnabledState(holder, false);
                    } else {
                        updateEnabledState(holder, true);
                    }
                }
            } else if ("Lightroom".equals(item.getValue())) {
                // Lightroom accepts JPEG, JPG, CR2, CR3 or MP4, with no size check.
                if (!fileExtension.isEmpty() && (!"JPEG".equalsIgnoreCase(fileExtension) && !"JPG".equalsIgnoreCase(fileExtension)
                        && !"CR2".equalsIgnoreCase(fileExtension) && !"CR3".equalsIgnoreCase(fileExtension)
                        && !"MP4".equalsIgnoreCase(fileExtension))) {
                    updateEnabledState(holder, false);
                } else {
                    updateEnabledState(holder, true);
                }
            } else if ("Frameio".equals(item.getValue())) {
                // Frameio accepts JPEG, JPG or MP4; the negated OR here tests the same way as the
                // chains of negated matches above.
                if (!fileExtension.isEmpty() && !( "JPEG".equalsIgnoreCase(fileExtension) || "JPG".equalsIgnoreCase(fileExtension)
                       || "MP4".equalsIgnoreCase(fileExtension)) ) {
                    updateEnabledState(holder, false);
                } else {
                    updateEnabledState(holder, true);
                }
            }
        } else {
            // Every menuType except 15 and 11 gets black text and a clickable row.
            updateEnabledState(holder, true);
        }

        // Types 3 and 4 hide the icon view. Every other type shows it, but its background is set
        // below only for types 1, 2, 11, 14 and 15.
        if (menuType == 4 || menuType == 3) {
            holder.getView(R.id.iv_action_icon).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_action_icon).setVisibility(View.VISIBLE);
        }
        // Type 1 icons follow fixed row positions 0 to 5. Any other position leaves icon null, and
        // setBackground(null) clears whatever background the view had.
        if (menuType == 1) {
            Drawable icon = null;
            switch (holder.getLayoutPosition()) {
                case 0:
                    icon = context.getResources().getDrawable(R.drawable.menu_mail, null);
                    break;
                case 1:
                    icon = context.getResources().getDrawable(R.drawable.menu_other_service, null);
                    break;
                case 2:
                    icon = context.getResources().getDrawable(R.drawable.menu_download, null);
                    break;
                case 3:
                    icon = context.getResources().getDrawable(R.drawable.menu_share, null);
                    break;
                case 4:
                    icon = context.getResources().getDrawable(R.drawable.menu_album, null);
                    break;
                case 5:
                    icon = context.getResources().getDrawable(R.drawable.menu_trash, null);
                    break;
            }
            holder.getView(R.id.iv_action_icon).setBackground(icon);
        } else if (menuType == 2) {
            // Type 2 gives position 0 the filter_date_shooting icon and position 1 the
            // filter_date_upload icon.
            if (holder.getLayoutPosition() == 0) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.filter_date_shooting, null));
            } else if (holder.getLayoutPosition() == 1) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.filter_date_upload, null));
            }
        } else if (menuType == 11) {
            // The logo is chosen from the same service values used for the enabled state above, so
            // adding a service needs a branch in both places.
            if ("Googlephotos".equals(item.getValue())) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.logo_googlephotos, null));
            } else if ("Lightroom".equals(item.getValue())) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.logo_lightroom, null));
            } else if ("Googledrive".equals(item.getValue())) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.logo_googledrive, null));
            } else if ("Flickr".equals(item.getValue())) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.logo_flickr, null));
            } else if ("YouTube".equals(item.getValue())) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.logo_youtube, null));
            } else if ("Frameio".equals(item.getValue())) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.logo_frameio, null));
            }
        } else if (menuType == 14) {
            // Every type-14 row shows the same album icon, whatever its position.
            holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.menu_album, null));
        } else if (menuType == 15) {
            if (holder.getLayoutPosition() == 0) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.menu_deadline_infinity, null));
            } else if (holder.getLayoutPosition() == 1) {
                holder.getView(R.id.iv_action_icon).setBackground(context.getResources().getDrawable(R.drawable.menu_deadline_30, null));
            }
        }
        // Concatenating with an empty string turns a null name into the text null instead of
        // throwing.
        holder.setText(R.id.dropdown_select_lable_textview, "" + item.getName());
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    /**
     * Disabling sets gray text and non-clickable; enabling sets black text and clickable.
     */
    public final void updateEnabledState(BaseViewHolder holder, boolean isEnabled) {
        if (isEnabled) {
            holder.setTextColor(R.id.dropdown_select_lable_textview, Color.BLACK);
            holder.itemView.setClickable(true);
        } else {
            holder.setTextColor(R.id.dropdown_select_lable_textview, Color.GRAY);
            holder.itemView.setClickable(false);
        }
    }

}
