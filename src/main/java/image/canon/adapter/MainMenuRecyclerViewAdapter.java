/*
 * Binds a two-level expandable main menu. Type 0 rows are group headers (MainMenuBean) and type 1
 * rows are entries (MainMenuSecondBean) whose parentPosition picks a category: 0 camera, 1
 * service, 2 address, 3 album, 4 file type, 5 sortation rule. Tapping a header asks
 * MainMenuActivity to toggle it and records a pending scroll, which convert applies when that
 * group is next bound expanded. Entry taps route through ARouter. Address and album entries open
 * option dialogs that lead to rename or delete confirmation listeners, whose callbacks edit items
 * and call notifyDataSetChanged. Constants.parentMenuIndex and selectedMenuIndex are written
 * before several navigations.
 */
package image.canon.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import display.DimensionUtils;

import helper.FilterUtils;

import image.canon.R;
import image.canon.activity.MainMenuActivity;
import image.canon.bean.MainMenuBean;
import image.canon.bean.MainMenuSecondBean;
import image.canon.bean.MainMenuThirdBean;
import image.canon.constant.Constants;

import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import logging.AppLogger;

/**
 * Main Menu 的RecyclerView适配器
 */
public class MainMenuRecyclerViewAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Several places cast this to MainMenuActivity, so it must be that activity. It is also used
     * for resources, inflation, dialogs and system services.
     */
    public Context context;
    /**
     * The same list handed to super. The confirm callbacks remove or replace entries in it by
     * index, then call notifyDataSetChanged.
     */
    public List<MultiItemEntity> items;
    /**
     * -1 means no scroll is pending. toggleExpand sets it to a header's getPosition(), and convert
     * consumes it and resets it to -1.
     */
    public int expandedPosition = -1; // 用来记录哪个Item是展开状态
    /**
     * The header view's top offset captured at tap time, later used as the dy of scrollListBy. It
     * is reset to 0 together with expandedPosition.
     */
    public int expandedTop = 0; // 用于记录展开时的Top值

    /**
     * Only view types 0 and 1 get layouts here. Type 2 is handled in convert but has no layout
     * registered.
     */
    public MainMenuRecyclerViewAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_main_menu_recyclerview);
        addItemType(1, R.layout.item_main_menu_second_recyclerview);
        this.context = context;
        this.items = data;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final MainMenuBean menuBean = (MainMenuBean) item;
                helper.setText(R.id.main_menu_first_textView, menuBean.getMenuTitle());
                // Picks the close or open arrow from the bean's expanded flag on every bind, so
                // recycled header views never keep a stale arrow.
                if (menuBean.isExpanded()) {
                    helper.setImageResource(R.id.main_menu_shrink, R.drawable.list_area_close);
                    // For example, if toggleExpand stored position 2 and top 300, binding group 2
                    // as expanded calls scrollListBy(0, 300). Both fields are then cleared so
                    // later rebinds of that header do not scroll again.
                    if (expandedPosition == menuBean.getPosition()) {
                        ((MainMenuActivity) context).scrollListBy(0, expandedTop);
                        expandedPosition = -1;
                        expandedTop = 0;
                    }
                } else {
                    helper.setImageResource(R.id.main_menu_shrink, R.drawable.list_area_open);
                }

                // The listener is replaced on every bind so it captures the current holder and
                // bean.
                helper.itemView.setOnClickListener(view -> toggleExpand(helper, menuBean, view));
                break;
            case 1:
                final MainMenuSecondBean secondBean = (MainMenuSecondBean) item;
                // 调整图片大小
                int smallSize = DimensionUtils.dpToPx(context, 44);
                // Every bind resets the icon to a 44dp square with zero margins. A recycled holder
                // may still carry the smaller, padded service-logo sizing set further down.
                ViewGroup.LayoutParams layoutParams = helper.getView(R.id.main_menu_second_imageView).getLayoutParams();
                layoutParams.height = smallSize;
                layoutParams.width = smallSize;
                // The cast requires the icon's layout params to support margins; otherwise it
                // throws ClassCastException.
                ViewGroup.MarginLayoutParams marginlayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                //重新布局
                marginlayoutParams.setMargins(0, 0, 0, 0);
                helper.getView(R.id.main_menu_second_imageView).setLayoutParams(layoutParams);
                //加号cell处理
                if ("customNews".equals(secondBean.getValue())) { //加号
                    // A value of "customNews" marks the trailing add cell. It hides the normal row
                    // content and shows the add button instead.
                    helper.getView(R.id.rl_second_item).setVisibility(View.GONE);
                    helper.getView(R.id.rl_add_new).setVisibility(View.VISIBLE);
                } else { //正常二级菜单
                    helper.getView(R.id.rl_second_item).setVisibility(View.VISIBLE);
                    helper.getView(R.id.rl_add_new).setVisibility(View.GONE);
                    // File-type entries show localized labels chosen by value. A value other than
                    // the four listed sets no text here, so the view keeps whatever text it
                    // already had.
                    if (secondBean.getParentPosition() == 4) { //filetype 类型
                        if ("JPEG".equals(secondBean.getValue())) {
                            helper.setText(R.id.main_menu_second_textView, context.getString(R.string.main_007_b2));
                        } else if ("Movie".equals(secondBean.getValue())) {
                            helper.setText(R.id.main_menu_second_textView, context.getString(R.string.main_007_b3));
                        } else if ("Raw".equals(secondBean.getValue())) {
                            helper.setText(R.id.main_menu_second_textView, context.getString(R.string.main_007_b4));
                        } else if ("Raw Movie".equals(secondBean.getValue())) {
                            helper.setText(R.id.main_menu_second_textView, context.getString(R.string.main_007_b5));
                        }
                    } else {
                        // Every other category shows the bean's own title.
                        helper.setText(R.id.main_menu_second_textView, secondBean.getMenuTitle());
                    }
                }
                //five categories of icons
                //filetype类型处理
                if (secondBean.getParentPosition() == 4) {
                    // File-type entries hide the info button with INVISIBLE, which keeps its space
                    // so row layout does not shift.
                    helper.getView(R.id.main_menu_info_imageView).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.menu_image_type));
                } else if (secondBean.getParentPosition() == 3) { //album类型
                    helper.getView(R.id.main_menu_info_imageView).setVisibility(View.VISIBLE);
                    helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.menu_album));
                } else if (secondBean.getParentPosition() == 2) { //address类型
                    helper.getView(R.id.main_menu_info_imageView).setVisibility(View.VISIBLE);
                    helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.menu_user));
                } else if (secondBean.getParentPosition() == 1) { //service 类型
                    // A service value matching none of the six names sets no logo, leaving the
                    // previous background.
                    helper.getView(R.id.main_menu_info_imageView).setVisibility(View.VISIBLE);
                    if ("Googlephotos".equals(secondBean.getValue())) {
                        helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.logo_googlephotos, null));
                    } else if ("Lightroom".equals(secondBean.getValue())) {
                        helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.logo_lightroom, null));
                    } else if ("Googledrive".equals(secondBean.getValue())) {
                        helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.logo_googledrive, null));
                    } else if ("Flickr".equals(secondBean.getValue())) {
                        helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.logo_flickr, null));
                    } else if ("YouTube".equals(secondBean.getValue())) {
                        helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.logo_youtube, null));
                    } else if ("Frameio".equals(secondBean.getValue())) {
                        helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.logo_frameio, null));
                    }
                    //控制图片边框
                    int size = DimensionUtils.dpToPx(context, 44);
                    // Shrinks the logo to two thirds of the 44dp box and adds a sixth on each side
                    // as margin. If dpToPx returns 132, the width is 88 and the padding is 22, and
                    // 22 + 88 + 22 = 132, so the outer footprint stays the same.
                    ViewGroup.LayoutParams layoutParams1 = helper.getView(R.id.main_menu_second_imageView).getLayoutParams();
                    layoutParams1.width = (int) (size * 0.6666666666666666);
                    layoutParams1.height = (int) (size * 0.6666666666666666);
                    ViewGroup.MarginLayoutParams marginlayoutParams1 = (ViewGroup.MarginLayoutParams) layoutParams1;
                    int padding = (int) (size * 0.16666666666666666);
                    marginlayoutParams1.setMargins(padding, padding, padding, padding);
                    helper.getView(R.id.main_menu_second_imageView).setLayoutParams(layoutParams1);
                } else { //camera 类型
                    // This branch covers every parentPosition not between 1 and 4, including 0
                    // (camera) and 5 (sortation rule), so all of them get the camera icon.
                    helper.getView(R.id.main_menu_info_imageView).setVisibility(View.VISIBLE);
                    helper.getView(R.id.main_menu_second_imageView).setBackground(context.getResources().getDrawable(R.drawable.menu_camera));
                }
                //跳转到MainActivity事件
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppLogger.log("iHub", "---parent--->>" + getParentPosition(secondBean) + "---layout>>" + helper.getLayoutPosition());
                        // A YouTube entry whose filter name is "service" records the indices and
                        // opens its service settings. Every other entry opens MainActivity
                        // filtered by its category name and value.
                        if ("YouTube".equals(secondBean.getValue()) && "service".equals(FilterUtils.getFilterName(secondBean.getParentPosition()))) {
                            Constants.parentMenuIndex = getParentPosition(secondBean);
                            Constants.selectedMenuIndex = helper.getLayoutPosition();
                            ARouter.getInstance().build("/activity/SetServiceActivity")
                                    .withString("servicename", secondBean.getValue())
                                    .navigation();
                        } else {
                            // For example, an album entry passes filterName1 from
                            // FilterUtils.getFilterName(3) and its own value as filterValue1.
                            ARouter.getInstance().build("/activity/MainActivity")
                                    .withString("menuname", secondBean.getMenuTitle())
                                    .withString("filterName1", FilterUtils.getFilterName(secondBean.getParentPosition()))
                                    .withString("filterValue1", secondBean.getValue())
                                    .navigation();
                        }
                    }
                });
                // The info button dispatches by category. 0 opens camera details with the device
                // fields, 1 opens service settings, 2 and 3 open option dialogs, and 5 hands the
                // value to the activity. Other categories only record the indices.
                helper.getView(R.id.main_menu_info_imageView).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppLogger.log("PerformanceTest-ResponseTime", "Click the info button time -- " + System.currentTimeMillis());
                        // The indices are written before the branch runs, so they are set even for
                        // categories that then do nothing.
                        Constants.parentMenuIndex = getParentPosition(secondBean);
                        Constants.selectedMenuIndex = helper.getLayoutPosition();
                        // position is a flattened adapter position. The removal and rename callbacks
                        // turn it into a list index as position - 1.
                        int position = helper.getLayoutPosition();
                        if (secondBean.getParentPosition() == 0) { //相机
                            ARouter.getInstance().build("/activity/CameraInfoActivity")
                                    .withString("name", secondBean.getMenuTitle()) //相机名
                                    .withString("value", secondBean.getValue())
                                    .withString("productName", secondBean.getProductName())
                                    .withString("serialNumber", secondBean.getSerialNumber())
                                    .withString("macAddress", secondBean.getMacAddress())
                                    .withLong("registrationDateTime", secondBean.getRegistrationDateTime())
                                    .navigation();
                        } else if (secondBean.getParentPosition() == 1) { //服务
                            ARouter.getInstance().build("/activity/SetServiceActivity")
                                    .withString("servicename", secondBean.getValue())
                                    .navigation();
                        } else if (secondBean.getParentPosition() == 2) { //终端
                            AppLogger.log("PerformanceTest-ResponseTime", "operating menu show time -- " + System.currentTimeMillis());
                            // position is passed through the dialogs to the confirm listeners,
                            // which turn it into a list index.
                            showAddressOptionsDialog(secondBean, position);
                        } else if (secondBean.getParentPosition() == 3) { //ALBUM
                            showAlbumOptionsDialog(secondBean, position);
                        } else if (secondBean.getParentPosition() == 5) { //sortation rule
                            ((MainMenuActivity) context).openRule(secondBean.getValue());
                        }
                    }
                });
                //加号点击事件
                helper.getView(R.id.rl_add_new).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.log("PerformanceTest-ResponseTime", "Click the new button time -- " + System.currentTimeMillis());
                        //记录操作的Item
                        Constants.parentMenuIndex = getParentPosition(secondBean);
                        // The add cell's own layout position is recorded. For 0 and 1 the selected
                        // screen is opened with no extras.
                        Constants.selectedMenuIndex = helper.getLayoutPosition();
                        AppLogger.log("ihub", "---666-----" + Constants.parentMenuIndex + "--->>" + Constants.selectedMenuIndex);
                        if (secondBean.getParentPosition() == 0) { //相机
                            ARouter.getInstance().build("/activity/SelectDeviceActivity").navigation();
                        } else if (secondBean.getParentPosition() == 1) { //服务
                            ARouter.getInstance().build("/activity/ServiceActivity").navigation();
                        } else if (secondBean.getParentPosition() == 2) { //终端
                            // This overload starts the screen for a result with request code 2, so
                            // the result comes back to MainMenuActivity.
                            ARouter.getInstance().build("/activity/AddressRegistActivity").navigation((MainMenuActivity) context, 2);
                        } else if (secondBean.getParentPosition() == 3) { //album
                            // The "Add" action tells AlbumInfoActivity to create an album; the
                            // rename path below passes "Rename" plus a value.
                            ARouter.getInstance().build("/activity/AlbumInfoActivity").withString("action", "Add").navigation();
                        } else if (secondBean.getParentPosition() == 5) { //sortation rule
                            ((MainMenuActivity) context).loadSortationRuleState();
                        }
                    }
                });
                break;
            // Type 2 items are cast but nothing is bound for them.
            case 2:
                MainMenuThirdBean thirdBean = (MainMenuThirdBean) item;
                break;
        }
    }

    /**
     * Hides the soft keyboard using the given view's window token, and only when the input method
     * manager reports it is active.
     */
    public final void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * A bottom-anchored options dialog for an address entry. Edit opens the rename dialog and
     * delete opens the confirm dialog with type 1. Each option opens the next dialog before
     * dismissing this one.
     */
    public final void showAddressOptionsDialog(MainMenuSecondBean secondBean, int position) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_address, null);
        dialog.setView(view);
        // getWindow() is called after create(), so the window is already available for setting
        // gravity.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView edit = view.findViewById(R.id.tv_edit_address_name);
        TextView delete = view.findViewById(R.id.tv_delete_address);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog(secondBean, position);
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConnectionDialog(secondBean, position, 1);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A bottom-anchored options dialog for an album entry. Rename and add-images both go through
     * ARouter keyed by the album value, and delete opens the confirm dialog with type 2.
     */
    public final void showAlbumOptionsDialog(MainMenuSecondBean secondBean, int position) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_album, null);
        dialog.setView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView edit = view.findViewById(R.id.tv_edit_album_name);
        TextView add = view.findViewById(R.id.tv_add_images);
        TextView delete = view.findViewById(R.id.tv_delete_album);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/activity/AlbumInfoActivity").withString("action", "Rename").withString("value", secondBean.getValue()).navigation();
                dialog.dismiss();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image picker opens unfiltered ("all"), and albumValue names the target
                // album.
                ARouter.getInstance().build("/activity/MainSelectImageActivity").withString("operation", "Add images to album")
                        .withString("action", "Add")
                        .withString("filterName1", "all")
                        .withString("albumValue", secondBean.getValue())
                        .navigation();
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConnectionDialog(secondBean, position, 2);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 二级能力--address/album的删除确认弹框
     */
    public final void showCancelConnectionDialog(final MainMenuSecondBean secondBean, final int position, final int type) {
        // Only type 1 (address) and type 2 (album) fill in the title and body. Any other type
        // shows the layout's default text, and its confirm button only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_connection, null);
        dialog.setView(view);
        TextView title = view.findViewById(R.id.tv_title_name);
        TextView desc = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView sure = view.findViewById(R.id.tv_sure);

        if (type == 1) {
            title.setText(context.getString(R.string.svc_editaddr_003_a1));
            desc.setText(secondBean.getValue());
        } else if (type == 2) {
            // Line breaks become single spaces so the title fits one line. For example,
            // "Trip\r\nDay 1" becomes "Trip Day 1", because the \r\n alternative is tried first
            // and a CRLF pair yields one space, not two.
            title.setText(secondBean.getMenuTitle().replaceAll("\\r\\n|\\r|\\n", " "));
            desc.setText(context.getString(R.string.albm_007_a1));
        }

        // The confirm button carries the bean, position and type to CancelConfirmListener, which
        // closes this dialog and starts the deletion.
        sure.setOnClickListener(new CancelConfirmListener(this, dialog, type, secondBean, position));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 二级能力--address的编辑弹框
     */
    public final void showEditNameDialog(final MainMenuSecondBean secondBean, final int position) {
        // Shows the address as a fixed label and pre-fills the input with the current title. The
        // confirm button is handled by EditNameConfirmListener.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_address_name, null);
        dialog.setView(view);
        TextView tvTitle = view.findViewById(R.id.tv_edit_title);
        TextView tvAddress = view.findViewById(R.id.tv_edit_name);
        EditText nameInput = view.findViewById(R.id.et_camera_name);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView sure = view.findViewById(R.id.tv_sure);
        tvTitle.setText(context.getString(R.string.svc_editaddr_002_a1));
        tvAddress.setText(secondBean.getValue());
        nameInput.setText(secondBean.getMenuTitle());
        sure.setOnClickListener(new EditNameConfirmListener(this, nameInput, secondBean, position, dialog));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.log("PerformanceTest-ResponseTime", "Click the cancel button time -- " + System.currentTimeMillis());
                // The keyboard is hidden before dismissing, while the input's window token is
                // still valid.
                hideKeyboard(nameInput);
                AppLogger.log("PerformanceTest-ResponseTime", "dialog dismiss time -- " + System.currentTimeMillis());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads isExpanded after onMenuItemClicked runs, so true means the group just expanded. In that case
     * the pending scroll is cleared; otherwise the tap position and top are stored.
     */
    private void toggleExpand(BaseViewHolder helper, MainMenuBean menuBean, View view) {
        // Runs before MainMenuActivity toggles the group, so the expanded flag read afterwards
        // reflects the new state.
        AppLogger.log("PerformanceTest-ResponseTime", "Click the Address button time -- " + System.currentTimeMillis());
        //防止重复点击
        helper.itemView.setClickable(false);
        // The header stays unclickable for 200 ms to absorb double taps. The no-argument Handler
        // posts to the current thread's looper, here the UI thread.
        new Handler().postDelayed(() -> enableClick(helper), 200);
        //展开切换
        ((MainMenuActivity) context).onMenuItemClicked(menuBean);
        if (menuBean.isExpanded()) {
            expandedPosition = -1;
        } else {
            // getTop() is the header's offset inside its parent, taken before any change in
            // expansion moves it.
            this.expandedPosition = menuBean.getPosition();
            expandedTop = view.getTop();
        }
    }

    /**
     * Static so the delayed runnable needs only the holder to restore clicks.
     */
    public static void enableClick(BaseViewHolder helper) {
        helper.itemView.setClickable(true);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view that already has a parent cannot be added to another one. Detaching it here
        // prevents the IllegalStateException that adding it would throw.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Remove the view if it is already attached to another parent
        if (holder != null && holder.itemView != null) {
            ViewParent itemViewParent = holder.itemView.getParent();
            if (itemViewParent != null && itemViewParent instanceof ViewGroup) {
                ((ViewGroup) itemViewParent).removeView(holder.itemView);
            }
        }
        return holder;
    }


}
