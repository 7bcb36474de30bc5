package image.canon.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import presenters.ServicePresenter;

import image.canon.R;
import image.canon.adapter.ServiceAdapter;
import image.canon.bean.respbean.GetServiceInfo;
import image.canon.constant.Constants;

import java.util.ArrayList;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import n8.RequestConfig;
import n8.FileDownloader;

import logging.AppLogger;
import t8.ToastUtil;

import w7.DownloadCallback;

import views.ServiceView;

/**
 * Lists the services named in Constants.serviceModels, fetching each one every time the screen
 * resumes, and routes back navigation according to the "comeFlag" extra.
 */
@Route(path = "/activity/ServiceActivity")
public class ServiceActivity extends BaseActivity implements ServiceView {

    /**
     * The Toolbar  of the activity.
     */
    public Toolbar toolbar;

    /**
     * The TextView  for displaying the title.
     */
    public TextView titleView;

    /**
     * The ImageView  for the left button.
     */
    public ImageView leftButton;

    /**
     * The ImageView  for the right button.
     */
    public ImageView rightButton;

    /**
     * The RecyclerView  for displaying the service list.
     */
    public RecyclerView serviceList;

    /**
     * The ServicePresenter for handling the business logic for this view.
     */
    public ServicePresenter presenter;

    /**
     * The ServiceAdapter for binding data to the RecyclerView.
     */
    public ServiceAdapter adapter;

    /**
     * The count of service models whose responses have been received.
     */
    public int responseCount;

    /**
     * Counts the resumes; a reply of an earlier resume's batch is ignored.
     */
    public int batch;

    /**
     * Flag indicating whether a request has failed.
     */
    public boolean requestFailed;

    /**
     * The screen this activity was opened from.
     */
    public String comeFlag;

    /**
     * A list to hold the service information objects.
     */
    public ArrayList<GetServiceInfo.InfoBean> services = new ArrayList<>();

    /**
     * Called when the activity is starting.
     * This method initializes the activity layout and sets up necessary listeners.
     *
     * @param savedInstanceState Bundle containing data from a previous saved state, if available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the layout for the activity.
        setContentView(R.layout.activity_service);
        // Initialize the views present in the layout.
        initViews();
        // Initialize the RecyclerView adapter.
        initAdapter();
        // Set up click listeners.
        setClickListeners();
    }

    /**
     * Called after onCreate or onRestart when the activity is becoming visible to the user.
     * This method initializes request-related variables and sends requests for service information.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLoading();
        // Both counters are reset on every resume because each resume sends a fresh batch of
        // requests; stale counts would stop the list from ever completing.
        this.requestFailed = false;
        this.responseCount = 0;
        final int sent = ++batch;
        // One request is sent per model, so completion is reached only when replies equal the
        // array length; with an empty array no reply arrives and the loading indicator is never
        // hidden.
        for (String str : Constants.serviceModels) {
            FileDownloader.fetchServiceInfo(str, this, RequestConfig.getInstance(), new DownloadCallback() {
                /**
                 * Called when the API request fails.
                 * This method increments the response count and handles updating the adapter if all responses have been received.
                 *
                 * @param msg The error message from the request failure.
                 */
                @Override
                public void onFailure(String msg) {
                    if (sent != batch) return;
                    // Failures count toward completion too, so one failed model does not leave the
                    // loading indicator up forever.
                    responseCount = responseCount + 1;
                    // Only the first failure in a batch shows a toast, so several failures do not
                    // stack messages.
                    if (!requestFailed) {
                        ToastUtil.show(msg);
                        requestFailed = true;
                    }
                    // The list is filled and refreshed once, after the last reply, whichever kind
                    // of reply it is.
                    if (responseCount == Constants.serviceModels.length) {
                        presenter.loadServices(services);
                        hideLoading();
                        adapter.notifyDataSetChanged();
                    }
                }

                /**
                 * Called when the API request succeeds.
                 * This method increments the response count and handles updating the adapter if all responses have been received.
                 *
                 * @param result The successful response result from the API call.
                 */
                @Override
                public void onSuccess(String result) {
                    if (sent != batch) return;
                    responseCount = responseCount + 1;
                    if (responseCount == Constants.serviceModels.length) {
                        presenter.loadServices(services);
                        hideLoading();
                        adapter.notifyDataSetChanged();
                    }
                }


            });
        }
    }

    /**
     * Initializes the RecyclerView adapter and sets it to the list view.
     * Also initializes the presenter and retrieves any extra data passed through the intent.
     */
    private void initAdapter() {
        adapter = new ServiceAdapter(this, R.layout.item_service, services);
        serviceList.setAdapter(adapter);
        presenter = new ServicePresenter(this, this);
        // The flag is read once here and decides where the left button and back key navigate.
        comeFlag = getIntent().getStringExtra("comeFlag");
    }

    /**
     * Sets up click listeners for various UI components.
     * Handles various click actions based on user interactions.
     */
    private void setClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // Only the "linkDevice" and "sortationRule" flags navigate first; any other
                    // value, including null, just closes this screen.
                    if ("linkDevice".equals(comeFlag)) {
                        // In login mode -1 the main menu is asked to log out instead of
                        // refreshing.
                        if (Constants.loginMode == -1) {
                            ARouter.getInstance().build("/activity/MainMenuActivity").withString("flag", "Logout").navigation();
                        } else {
                            ARouter.getInstance().build("/activity/MainMenuActivity").withString("menuRefresh", "menuRefresh").navigation();
                        }
                    } else if ("sortationRule".equals(comeFlag)) {
                        Intent intent = new Intent(ServiceActivity.this, MainMenuActivity.class);
                        // CLEAR_TOP returns to an existing main menu instead of stacking a new one
                        // over it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("menuRefresh", "menuRefresh");
                        startActivity(intent);
                    }
                    // The screen closes only while online; offline the user stays here and sees
                    // the tip dialog.
                    finish();
                } else {
                    showTipDialog();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                if (isNetworkAvailable()) {
                    AppLogger.debug("PerformanceTest-ResponseTime", "Click the state button time -- " + System.currentTimeMillis());
                    // The chosen service name and the original flag are both forwarded, so the
                    // next screen can route back the same way.
                    ARouter.getInstance().build("/activity/SetServiceActivity").withString("servicename", services.get(position).getName()).withString("comeFlag", comeFlag).navigation();
                } else {
                    showTipDialog();
                }
            }
        });
    }

    /**
     * Initializes UI views and sets up the toolbar for this activity.
     */
    private void initViews() {
        toolbar = this.findViewById(R.id.back_toolbar);
        titleView = this.findViewById(R.id.toolbar_title);
        leftButton = this.findViewById(R.id.toolbar_left_imageView);
        rightButton = this.findViewById(R.id.toolbar_right_imageView);
        serviceList = this.findViewById(R.id.rv_service);

        titleView.setText(getString(R.string.svc_svcset_001_a1));
        rightButton.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        // The title text view replaces the action bar's own title, which is hidden to avoid
        // showing two titles.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        serviceList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Checks if the network is available.
     * @return true if the network is available, false otherwise.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network reports as unavailable rather than failing.
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }
    /**
     * Displays a dialog prompting the user that they cannot pull data due to no network connection.
     */
    public final void showTipDialog() {
        // The dialog is built per call, so each offline tap shows a new dialog.
        final AlertDialog dialog = new AlertDialog.Builder(ServiceActivity.this, R.style.MyDialog).create();
        View view = LayoutInflater.from(ServiceActivity.this).inflate(R.layout.dialog_tip, null);
        dialog.setView(view);

        TextView tvContent = view.findViewById(R.id.tv_tip_content);
        TextView tvSure = view.findViewById(R.id.tv_sure);

        tvContent.setText(getString(R.string.com_002_a5_02));
        tvSure.setText(getString(R.string.com_003_a3));
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Handles the behavior when the back button is pressed.
     * Displays a tip dialog if there is no network connection.
     */
    @Override
    public void onBackPressed() {
        // Back follows the same routing as the left button, but offline it shows the dialog and
        // the screen stays open.
        if (isNetworkAvailable()) {
            if ("linkDevice".equals(comeFlag)) {
                if (Constants.loginMode == -1) {
                    ARouter.getInstance().build("/activity/MainMenuActivity").withString("flag", "Logout").navigation();
                } else {
                    ARouter.getInstance().build("/activity/MainMenuActivity").withString("menuRefresh", "menuRefresh").navigation();
                }
            } else if ("sortationRule".equals(comeFlag)) {
                Intent intent = new Intent(ServiceActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("menuRefresh", "menuRefresh");
                startActivity(intent);
            }
            super.onBackPressed();
        } else {
            showTipDialog();
        }
    }
}
