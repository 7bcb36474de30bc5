/*
 * Lists camera info rows of name and value. Only the first row shows an edit icon, which opens a
 * rename dialog prefilled with that row's value. Confirming trims the input and shows a toast if
 * it is empty. Otherwise it closes the dialog and calls CameraInfoActivity.startRegistration with
 * the row's value and the new name. On success it posts a "changeCameraInfo" event and replaces
 * row 0 with the new name, so the context must be a CameraInfoActivity.
 */
package image.canon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import image.canon.R;
import image.canon.activity.CameraInfoActivity;
import image.canon.bean.DemoBean;
import image.canon.bean.MessageEvent;

import java.util.ArrayList;

import helper.StringUtils;

import t8.ToastUtil;

import w7.CameraCallback;

public class CameraInfoRecyclerViewAdapter extends BaseQuickAdapter<DemoBean, BaseViewHolder> {

    public Context context;
    public ArrayList<DemoBean> cameras;
    /**
     * Shown as the heading text of the rename dialog.
     */
    public String currentName;

    public CameraInfoRecyclerViewAdapter(Context context, int layoutResId, final ArrayList<DemoBean> data, String currentName) {
        super(layoutResId, data);
        this.context = context;
        this.cameras = data;
        this.currentName = currentName;
    }

    @Override
    public void convert(BaseViewHolder helper, DemoBean item) {
        // Only the first row can be edited
        if (helper.getAdapterPosition() == 0) {
            helper.setVisible(R.id.iv_edit, true);
        } else {
            helper.setVisible(R.id.iv_edit, false);
        }
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_info, item.getInfo());
        // The listener is set on every row, but only row 0 shows the icon, so only row 0 can open
        // the dialog.
        helper.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
                final AlertDialog dialog = builder.create();
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dialog_edit_camera_name, null);
                dialog.setView(view);
                TextView sure = view.findViewById(R.id.tv_sure);
                TextView cancel = view.findViewById(R.id.tv_cancel);
                TextView tvEditName = view.findViewById(R.id.tv_edit_name);
                final EditText etCameraName = view.findViewById(R.id.et_camera_name);
                tvEditName.setText(currentName);
                etCameraName.setText(item.getInfo());

                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input that is empty after trimming is rejected and the dialog stays
                        // open.
                        String newName = StringUtils.trim(etCameraName.getText().toString());
                        if (!newName.isEmpty()) {
                            dialog.dismiss();
                            ((CameraInfoActivity) context).startRegistration(item.getValue(), newName, new CameraCallback() {
                                @Override
                                public void onSuccess(String camera) {
                                    EventBus.getDefault().post(new MessageEvent("changeCameraInfo", newName));
                                    DemoBean demoBean = new DemoBean();
                                    demoBean.setName(context.getString(R.string.reg_caminfo_001_b1));
                                    demoBean.setInfo(newName);
                                    demoBean.setValue(item.getValue());
                                    // Always replaces index 0 because only the first row can be
                                    // edited. The new bean gets the fixed reg_caminfo_001_b1 label
                                    // and keeps the old value.
                                    cameras.set(0, demoBean);
                                    notifyDataSetChanged();

                                }
                            });
                        } else {
                            ToastUtil.show(context.getString(R.string.display_name_not_empty));
                        }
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
        });


    }
}
