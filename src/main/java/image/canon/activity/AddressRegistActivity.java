/*
 * Lets the user pick an email address from the device contacts or type one, confirms it in a
 * dialog, asks the presenter to submit a delete request for it, and returns the name and email to
 * the caller. Contacts that have an email are read on a worker thread into a new list. A Handler
 * message then puts them into contactList and displayList, the list the adapter shows. Typing
 * filters displayList by the normalized search text. The field mode records whether a list item (1) or the
 * typed text (2) was chosen; the dialog, the request and the returned result all read it again,
 * together with selectedPosition or the search text.
 */
package image.canon.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;

import image.canon.R;
import image.canon.adapter.AddressAdapter;
import image.canon.bean.AddressBean;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import text.EmailValidator;
import helper.StringUtils;

import addressview.AddressView;

import addresspresenter.AddressPresenter;

import logging.AppLogger;
import t8.ToastUtil;

@Route(path = "/activity/AddressRegistActivity")
public class AddressRegistActivity extends BaseActivity implements AddressView {

    public Toolbar toolbar;
    public TextView titleView;
    public ImageView backButton;
    public ImageView rightImageView;

    public ImageView clearButton;
    public EditText searchEdit;
    public AddressAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * displayList is the same list object the adapter was built with, so it is always cleared and
     * refilled in place, never reassigned; contactList keeps every loaded contact and is the
     * source for filtering.
     */
    public ArrayList<AddressBean> displayList = new ArrayList<>();
    public ArrayList<AddressBean> contactList = new ArrayList<>();
    public AlertDialog permissionDialog;



   public String[] permissions={Manifest.permission.READ_CONTACTS};


    public androidx.appcompat.app.AlertDialog deleteDialog;

    /**
     * Index into displayList, so it only points at the chosen item while the filter is unchanged.
     */
    public int selectedPosition;
    public int mode; // 1:click item; 2: search
    public AddressPresenter presenter;

    /**
     * Created on the main thread without a Looper argument, so it binds to the main looper;
     * loadContacts runs on a worker thread and posts what 1 with the loaded contacts here, so that
     * contactList, which filtering reads, and the views change only on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 1:
                    hideLoading();
                    contactList.clear();
                    contactList.addAll((ArrayList<AddressBean>) msg.obj);
                    // Shows the full contact list, replacing any filter applied while loading was
                    // in progress.
                    displayList.clear();
                    displayList.addAll(contactList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_regist);
        // The spinner stays until the handler receives message 1, the permission is denied, or
        // loading throws.
        showLoading();
        initViews();
        // Must run before initListeners, which sets the item click listener on the adapter created
        // here.
        initList();
        initListeners();
        // Request code 399 links this request to the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(AddressRegistActivity.this,
                permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // 申请READ_CONTACTS权限
            ActivityCompat.requestPermissions(AddressRegistActivity.this,
                    permissions,399);
        } else {
            // 已有READ_CONTACTS权限，访问联系人
            loadContactsAsync();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 399){
            // Each result is handled on its own: a denial hides the spinner (and offers the settings
            // page once the system no longer asks) and a grant starts loading, so with the single
            // READ_CONTACTS entry exactly one of the two happens.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(AddressRegistActivity.this, permissions[i])) {
                            showPermissionDialog();
                        }
                        hideLoading();
                    } else {
                        loadContactsAsync();
                    }
                }
            }
        }

    }

    private void initViews() {
        toolbar = findViewById(R.id.back_toolbar);
        titleView = findViewById(R.id.toolbar_title);
        backButton = findViewById(R.id.toolbar_left_imageView);
        rightImageView = findViewById(R.id.toolbar_right_imageView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        rightImageView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.svc_regaddr_001_a1));
        searchEdit = this.findViewById(R.id.et_search);
        clearButton = this.findViewById(R.id.iv_delete);
        recyclerView = this.findViewById(R.id.rv_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed both as the context and as the AddressView that receives onError
        // and returnSelectedAddress.
        presenter = new AddressPresenter(this, this);
    }


    private void initList() {
        // contactList is still empty here, so the adapter starts with no rows until the handler
        // refills displayList.
        displayList.addAll(contactList);
        adapter = new AddressAdapter(this, R.layout.item_address, displayList);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ( editable.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Filtering uses the same normalized text that the dialog, the request and the
                // returned result use, so all of them agree on the value.
                String input = searchEdit.getText().toString();
                String result = StringUtils.trim(input);
                filterAddresses(result);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed because true is always returned, but only
                // IME_ACTION_SEARCH does any work.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        AppLogger.log("ihub", "----->>>>search");
                        // 验证搜索内容，若为邮箱，则弹窗提示确认
                        String emailSearch = searchEdit.getText().toString();
                        String email = StringUtils.trim(emailSearch);
                        boolean isValid = EmailValidator.isValid(email);

                        if (isValid) {
                            // 弹窗确认
                            //---隐藏软键
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                View v1 = getCurrentFocus();
                                if (v1 != null) {
                                    imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                                }
                            }
                            // Mode 2 makes the dialog, the request and returnSelectedAddress use
                            // the typed text instead of a list row.
                            mode = 2;
                            showDeleteDialog();
                        } else {
                            //提示输入正确的邮箱地址
                            ToastUtil.show(getString(R.string.enter_correct_email));
                        }
                        break;
                }
                return true;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes displayList, the filtered rows on screen, not contactList.
                boolean isValid = EmailValidator.isValid(displayList.get(position).getEmail());

                if (isValid) {
                    selectedPosition = position;
                    mode = 1;
                    showDeleteDialog();
                } else {
                    ToastUtil.show(getString(R.string.not_correct_email));
                }

            }
        });
    }

    /**
     * Queries all contacts in primary sort-key order. For each contact it runs a second query on
     * the Email table, filtered by that contact's _ID. Results are collected in a new list, which
     * message 1 carries to the main thread when the loop ends.
     */
    public void loadContacts() throws java.lang.IllegalArgumentException {
        Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
        ContentResolver cr = getContentResolver();
        ArrayList<AddressBean> loaded = new ArrayList<>();
        Cursor contactsCursor = cr.query(contactsUri, null, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);
        while (contactsCursor.moveToNext()) {
            // 获取联系人姓名ID

            String contactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            // 获取该联系人的邮箱（使用ContactsContract.CommonDataKinds.Email代替ContactsContract.CommonDataKinds.Symmetry.Data_1）
            Cursor emailCursor = cr.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId,
                    null, null);
            String emailAddress = "";
            if (emailCursor != null) {
                // Only the first email row is read, so a contact with several addresses appears
                // once, with its first one. Contacts with no email are never added.
                if (emailCursor.moveToNext()) {
                    // 获取邮箱（同理使用ContactsContract.CommonDataKinds.Email中的常量）
                    emailAddress = emailCursor.getString(emailCursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Email.DATA
                    ));
                    // 获取联系人姓名
                    String name = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(
                            ContactsContract.Contacts.DISPLAY_NAME
                    ));
                    AddressBean addressBean = new AddressBean();
                    addressBean.setName(name);
                    addressBean.setEmail(emailAddress);

                    loaded.add(addressBean);
                }
                // Each per-contact email cursor is closed inside the loop so cursors do not pile
                // up over a long contact list.
                emailCursor.close();
            }
        }
        contactsCursor.close();
        // Message.obtain takes a message from the shared pool; what 1 matches the only case the
        // handler handles.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = loaded;
        handler.sendMessage(msg);

    }

    public final void filterAddresses(String keyword) {
        displayList.clear();
        if ("".equals(keyword)) {
            displayList.addAll(contactList);
            adapter.setHighlight(null, null);
        } else {
            for (AddressBean item : contactList) {
                if (item.getEmail().contains(keyword)) {
                    displayList.add(item);
                }
            }
            adapter.setHighlight(keyword, new ForegroundColorSpan(Color.GREEN));
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Each call builds a new single-thread executor, submits one task and shuts the executor down,
     * so its thread ends once the task has run. Any Throwable from loading is caught so that the
     * spinner is hidden instead of staying on screen.
     */
    public final void loadContactsAsync() {
        // 创建工作线程
        ThreadPoolExecutor workExecutor = new ThreadPoolExecutor(1,  // core pool size
                1,  // maximum pool size
                0,  // keep alive time
                TimeUnit.MILLISECONDS,  // time unit
                new LinkedBlockingQueue<Runnable>()  // work queue
        );

// 提交工作任务到工作线程
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadContactsInBackground();
                } catch (Throwable ex) {
                    hideLoading();

                }
            }
        });
        workExecutor.shutdown();
    }



    /**
     * The positive button opens this app's system settings page with request code 366, and
     * onActivityResult rechecks the permission on return. The negative button only closes the
     * dialog, and setCancelable(false) means the user must press one of the two buttons.
     */
    public final void showPermissionDialog() {
        permissionDialog = new AlertDialog.Builder(AddressRegistActivity.this)
                .setMessage(getString(R.string.permissions_description))
                .setPositiveButton(getString(R.string.com_002_a2), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 366);
                            }
                        })
                .setNegativeButton(getString(R.string.permissions_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
        // The buttons are recolored after show(), because AlertDialog.getButton returns them only
        // once the dialog has been created.
        permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Builds a confirmation dialog whose message starts with the chosen email: the displayList row
     * at selectedPosition when mode is 1, otherwise the normalized search text. Confirming closes
     * the dialog, shows the spinner and submits a request built from the same mode, list, position
     * and text. The outcome comes back through onError or returnSelectedAddress.
     */
    public final void showDeleteDialog() {


        deleteDialog = new androidx.appcompat.app.AlertDialog.
                Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_new, null);
        deleteDialog.setView(view);
        TextView tipText = view.findViewById(R.id.tv_tip_content);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        String delMess = null;
        if (mode == 1) {
            delMess = displayList.get(selectedPosition).getEmail() + "\n" + getString(R.string.svc_regaddr_003_a1);
        } else {
            delMess = StringUtils.trim(searchEdit.getText().toString()) + "\n" + getString(R.string.svc_regaddr_003_a1);
        }
        tipText.setText(delMess);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                showLoading();
                presenter.submitRegister(presenter.buildRegisterRequest(mode, displayList, selectedPosition, StringUtils.trim(searchEdit.getText().toString())));
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();


    }



    /**
     * Declared to throw Throwable so that the catch in loadContactsAsync covers every failure from
     * loadContacts.
     */
    public void loadContactsInBackground() throws Throwable {
        loadContacts();
    }

    @Override
    public void onError(String msg) {
        // Hides the spinner shown when the delete was confirmed, then shows the presenter's
        // message.
        hideLoading();
        ToastUtil.show(msg);
    }

    /**
     * The id argument is not used. The name and email are taken from mode again: for a typed
     * search, both extras carry the same normalized email. The activity then finishes with result
     * code 1001.
     */
    @Override
    public void returnSelectedAddress(int id) {
        hideLoading();
        Intent intent = new Intent();
        if (mode == 1) {
            intent.putExtra("name", displayList.get(selectedPosition).getName());
            intent.putExtra("email", displayList.get(selectedPosition).getEmail());
        } else {
            String email = StringUtils.trim(searchEdit.getText().toString());
            intent.putExtra("name", email);
            intent.putExtra("email", email);
        }
        setResult(1001, intent);//设置请求结果
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 366 is the return from the settings page. If the permission is still missing, the dialog
        // is shown again; otherwise the dialog is closed and contacts are loaded with the spinner
        // showing.
        if (requestCode == 366) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    permissions[0]) != PackageManager.PERMISSION_GRANTED) {

                showPermissionDialog();
            } else {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                showLoading();
                loadContactsAsync();

            }
        }
    }
}
