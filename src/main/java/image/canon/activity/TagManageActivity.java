/*
 * Lists tag names in a RecyclerView and lets the user select, add, rename or delete them. onCreate
 * runs initToolbar, loadTags and bindItemListeners in that order, because each step needs the
 * views or the adapter made by the one before it. The state shared by the activity and its inner
 * TagAdapter is three fields: tagNames, selectedTags (row positions kept as strings) and mode.
 * Every handler changes one of these and then calls notifyDataSetChanged, so convert redraws each
 * row from the current state. The toolbar's right icon switches between view mode, which shows
 * checkboxes, and edit mode, which shows delete and edit icons.
 */
package image.canon.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.canon.R;

import java.util.ArrayList;

import n8.MaxLengthFilter;

@Deprecated
public class TagManageActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView titleText;
    public ImageView backImageView;
    public ImageView editToggleView;
    public RecyclerView tagRecyclerView;
    public RelativeLayout newTagLayout;
    public TagAdapter tagAdapter;

    public ArrayList<String> tagNames = new ArrayList<>();
    /**
     * Holds row positions as decimal strings, not names, so selection follows the row index. The
     * list has repeated names, and rows with the same name are selected independently.
     */
    public ArrayList<String> selectedTags = new ArrayList<>();

    private static final int VIEWMODE = 1;
    private static final int EDITMODE = 2;

    /**
     * TagAdapter.convert reads this value on every bind to decide which row controls are visible.
     */
    public int mode = VIEWMODE;  //1.view mode 2.edit mode


    /**
     * Must run before loadTags, which writes titleText and attaches the adapter to
     * tagRecyclerView.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.back_toolbar);
        titleText = findViewById(R.id.toolbar_title);
        backImageView = findViewById(R.id.toolbar_left_imageView);
        editToggleView = findViewById(R.id.toolbar_right_imageView);
        newTagLayout = findViewById(R.id.rl_new_tag);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tagRecyclerView = findViewById(R.id.tag_manage_recycleview);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        tagRecyclerView.setLayoutManager(layoutmanager);
    }

    public void loadTags() {
        // Rows 0, 2, 6, 13 and 16 start out checked.
        selectedTags.add("0");
        selectedTags.add("2");
        selectedTags.add("6");
        selectedTags.add("13");
        selectedTags.add("16");
        tagNames.add("hahahha");
        tagNames.add("fadfadf");
        tagNames.add("gogogo");
        tagNames.add("qiuqiuqiu");
        tagNames.add("fufufuf");
        tagNames.add("jsjsjsjs");
        tagNames.add("jnjnjnjn");
        tagNames.add("nbnbnbnbnb");
        tagNames.add("kmkmkmkm");

        tagNames.add("hahahha");
        tagNames.add("fadfadf");
        tagNames.add("gogogo");
        tagNames.add("qiuqiuqiu");
        tagNames.add("fufufuf");
        tagNames.add("jsjsjsjs");
        tagNames.add("jnjnjnjn");
        tagNames.add("nbnbnbnbnb");
        tagNames.add("kmkmkmkm");
        titleText.setText("Setting of the tag");
        // The adapter is built from tagNames; later changes to tagNames are followed by
        // notifyDataSetChanged so that they appear.
        tagAdapter = new TagAdapter(R.layout.item_tag_manage, tagNames);
        tagRecyclerView.setAdapter(tagAdapter);
    }

    public void bindItemListeners() {
        // Needs tagAdapter, so it must run after loadTags. Only the child ids registered with
        // addOnClickListener in convert produce calls here.
        tagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cb_tag_check) {
                    // Toggles membership. For example, a tap on row 2's checkbox removes "2" when
                    // it is present, and a tap on row 3 adds "3". The redraw that follows then
                    // sets every checkbox from selectedTags.
                    if (selectedTags != null && selectedTags.size() > 0 && selectedTags.contains("" + position)) {
                        selectedTags.remove("" + position);
                    } else {
                        selectedTags.add("" + position);
                    }
                    tagAdapter.notifyDataSetChanged();

                } else if (view.getId() == R.id.iv_tag_delete) {
                    showDeleteTagDialog(position);

                } else if (view.getId() == R.id.iv_tag_edit) {
                    showEditTagDialog(position);
                }
            }
        });
        newTagLayout.setOnClickListener(toolbarClickListener);
        editToggleView.setOnClickListener(toolbarClickListener);
        backImageView.setOnClickListener(toolbarClickListener);
    }

    /**
     * On confirm, removes the row from the selection and its name from tagNames, then redraws.
     * Cancel only closes the dialog.
     */
    public final void showDeleteTagDialog(int position) {
        AlertDialog deleteTagDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_connection, null);
        deleteTagDialog.setView(dialogView);
        TextView title = dialogView.findViewById(R.id.tv_title_name);
        TextView content = dialogView.findViewById(R.id.tv_content);
        TextView sureText = dialogView.findViewById(R.id.tv_sure);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);
        title.setText("Delete the tag");
        content.setText("Delete it from all images");
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTags != null && selectedTags.size() > 0 && selectedTags.contains("" + position)) {
                    selectedTags.remove("" + position);
                }
                // remove(int) removes by index, so every later name moves up one position, and
                // so do the selected positions after it.
                tagNames.remove(position);
                for (int i = 0; i < selectedTags.size(); i++) {
                    int selected = Integer.parseInt(selectedTags.get(i));
                    if (selected > position) selectedTags.set(i, "" + (selected - 1));
                }
                tagAdapter.notifyDataSetChanged();
                deleteTagDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTagDialog.dismiss();
            }
        });
        deleteTagDialog.show();
    }

    /**
     * A position of -1 (from rl_new_tag) appends the entered text as a new tag; any other position
     * replaces the name at that index.
     */
    public final void showEditTagDialog(int position) {
        AlertDialog editTagDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_tag_name, null);
        editTagDialog.setView(dialogView);
        EditText edittext = dialogView.findViewById(R.id.et_tag_name);
        TextView sureText = dialogView.findViewById(R.id.tv_sure);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);

        // The input is limited through MaxLengthFilter with 20.
        edittext.setFilters(new InputFilter[]{new MaxLengthFilter(20)});

        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == -1) {
                    tagNames.add(edittext.getText().toString());
                } else {
                    tagNames.set(position,edittext.getText().toString());
                }
                tagAdapter.notifyDataSetChanged();
                editTagDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTagDialog.dismiss();
            }
        });
        editTagDialog.show();
    }

    /**
     * One listener is shared by the new-tag row and both toolbar icons, and the view id picks the
     * action.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_new_tag:
                    showEditTagDialog(-1);
                    break;
                case R.id.toolbar_left_imageView:
                    finish();
                    break;
                case R.id.toolbar_right_imageView:
                    if (mode == VIEWMODE) {
                        mode = EDITMODE;
                    } else {
                        mode = VIEWMODE;
                    }
                    // Changing mode alone redraws nothing; this makes convert run again for each
                    // row with the new mode.
                    tagAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_manage);
        initToolbar();
        loadTags();
        bindItemListeners();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An inner class, so convert can read the activity's mode and selectedTags on every bind.
     */
    public class TagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public Context context;

        public TagAdapter(int layoutResId, ArrayList<String> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            // Registering these child ids is what sends their clicks to the onItemChildClick
            // listener set in bindItemListeners.
            helper.setText(R.id.tv_tag_name, item).addOnClickListener(R.id.iv_tag_delete).addOnClickListener(R.id.iv_tag_edit).addOnClickListener(R.id.cb_tag_check);
            CheckBox checkBox = helper.getView(R.id.cb_tag_check);
            ImageView deleteTagView = helper.getView(R.id.iv_tag_delete);
            ImageView editTagView = helper.getView(R.id.iv_tag_edit);
            if (mode == VIEWMODE) {
                checkBox.setVisibility(View.VISIBLE);
                deleteTagView.setVisibility(View.GONE);
                editTagView.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.GONE);
                deleteTagView.setVisibility(View.VISIBLE);
                editTagView.setVisibility(View.VISIBLE);
            }
            // The checked state is set both ways, because a reused row view still carries the
            // checkbox state of the row it last showed.
            if (selectedTags.contains("" + helper.getLayoutPosition())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }
}
