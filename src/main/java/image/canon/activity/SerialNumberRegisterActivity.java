package image.canon.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import register.RegisterPresenter;

import json.SortationRuleRequest;

import image.canon.MainActivity;
import image.canon.R;
import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;
import image.canon.constant.Constants;

import registerview.RegisterView2;

import t7.CustomTabsHelper;

import t8.ToastUtil;

/**
 * An activity for registering a product serial number.
 * This activity allows users to enter a serial number and register it, as well as cancel the operation.
 */
public class SerialNumberRegisterActivity extends BaseActivity implements RegisterView2 {

    /** The back button image view */
    public ImageView backImage;

    /** The product name text view */
    public TextView productNameView;

    /** The input field for the serial number */
    public EditText serialNumberInput;

    /** The register button */
    public TextView registerButton;

    /** The cancel button */
    public TextView cancelButton;

    /** The product name  */
    public String productName;

    /** The presenter for handling business logic */
    public RegisterPresenter presenter;

    /** The Chrome Custom Tabs intent used to open the logout page */
    public CustomTabsIntent customTabsIntent;

    /** Entry mode: 1 after registering, 2 after cancelling as a new user */
    public int entryMode = 1;


    /**
     * Called when the activity is first created.
     * Sets up the UI, initializes views, and establishes listeners.
     *
     * @param savedInstanceState The saved instance state Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the layout for this activity
        setContentView(R.layout.activity_serialnumber_register);

        // Initialize view elements
        initViews();

        // Set click listeners for different buttons
        setClickListeners();

    }

    /**
     * Sets click listeners for the register, cancel and back buttons.
     * The registration button will send the serial number to the server for registration.
     */
    private void setClickListeners() {
        // Click listener for the register button
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked here and trimmed again when sent, so a value of only
                // spaces never reaches the presenter and the sent value has no leading or trailing
                // blanks.
                if (!serialNumberInput.getText().toString().trim().isEmpty()) {
                    // Register the product name and serial number
                    showLoading();
                    presenter.registerSerialNumber(presenter.buildRegisterParams(productName, serialNumberInput.getText().toString().trim()));
                } else {
                    // Show a toast if the serial number is empty
                    ToastUtil.show(getString(R.string.number_not_empty));
                }
            }
        });

        // Click listener for the cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.loginMode == -1) {
                    showLoading();
                    // Both conditions are needed for the file-list path: a stored "productMethod"
                    // of "none", or a missing key (read as an empty string, which is not "none"
                    // and so passes), decides the first part; without the "NEW_USER" type the
                    // sortation rule is applied directly.
                    if (!"none".equals(preferences.getString("productMethod", "")) && Constants.userRoles.contains("NEW_USER")) {
                        // Setting mode 2 before the request matters because onFileListLoaded and
                        // onLoginSuccess branch on it when the reply arrives.
                        entryMode = 2;
                        // New users load the file list first
                        presenter.getFileList();
                    } else {
                        // Otherwise apply the sortation rule
                        presenter.requestBucketInfo(new SortationRuleRequest());
                    }
                } else {
                    // Outside login mode -1 cancelling sends no request and just closes this
                    // screen.
                    finish();
                }
            }
        });

        // Click listener for the back button
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Initializes the UI views used in the activity.
     * Sets the product name if passed from the previous activity and configures the presenter.
     */
    private void initViews() {
        // Find view elements from the layout
        backImage = findViewById(R.id.iv_back);
        productNameView = findViewById(R.id.tv_product_name);
        serialNumberInput = findViewById(R.id.et_serial_number);
        registerButton = findViewById(R.id.tv_register);
        cancelButton = findViewById(R.id.tv_cancellation);

        // Initialize the presenter to handle business logic
        presenter = new RegisterPresenter(this, this);

        // Get the product name from the intent and display it
        productName = getIntent().getStringExtra("productName");
        if (productName != null) {
            productNameView.setText(productName);
        }

        // build for customTabsIntent
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setShowTitle(true);
        customTabsIntent = builder.build();
    }

    /**
     * Displays an error message when a registration error occurs.
     * Stops loading dialog and shows a toast message with the provided message.
     *
     * @param message The error message to display.
     */
    @Override
    public void showError(String message) {
        hideLoading();
        ToastUtil.show(message);
    }

    /**
     * Handles the success of obtaining bucket setup information.
     * Sets necessary bucket info constants such as S3 bucket details and AWS credentials.
     *
     * @param info The GetBucketInfo object containing bucket configuration details.
     */
    @Override
    public void onBucketInfoLoaded(GetBucketInfo info) {
        Constants.middleBucket = info.getMiddle().getBucket();
        Constants.middleKeybase = info.getMiddle().getKeybase();
        Constants.extraLargeBucket = info.getExtralarge().getBucket();
        Constants.extraLargeKeybase = info.getExtralarge().getKeybase();
        Constants.originalBucket = info.getOriginal().getBucket();
        Constants.originalKeybase = info.getOriginal().getKeybase();
        Constants.exifBucket = info.getExif().getBucket();
        Constants.exifKeybase = info.getExif().getKeybase();
        Constants.expandOriginalBucket = info.getExpand_original().getBucket();
        Constants.expandOriginalKeybase = info.getExpand_original().getKeybase();
        Constants.expandExifBucket = info.getExpand_exif().getBucket();
        Constants.expandExifKeybase = info.getExpand_exif().getKeybase();
        Constants.region = info.getRegion();

        // Missing stored keys fall back to empty strings, so the client is still built and the
        // login below still runs; any failure shows up only in later S3 calls.
        Constants.credentials = new BasicSessionCredentials(preferences.getString("accessKey", ""), preferences.getString("secretKey", ""), preferences.getString("token", ""));
        Constants.s3Client = new AmazonS3Client(Constants.credentials);
        // The region must be set after the client is built and before any request, since the
        // client is stored globally and reused elsewhere.
        Constants.s3Client.setRegion(Region.getRegion(Constants.region));
        // Accelerate mode is applied to every request made through the shared client.
        S3ClientOptions options = S3ClientOptions.builder().setAccelerateModeEnabled(true).build();
        Constants.s3Client.setS3ClientOptions(options);
        // Login is chained only after all bucket constants and the client are in place, so the
        // login callbacks can rely on them.
        presenter.login(presenter.buildLoginParams());
    }

    /**
     * Handles the success of obtaining the file list.
     * If files are available, navigates to the MainActivity or applies the sortation rule based on the entry mode.
     * Otherwise, navigates to the MainMenuActivity, opens the logout page or closes the device selection.
     *
     * @param list The GetFileList object containing the file list information.
     */
    @Override
    public void onFileListLoaded(GetFileList list) {
        // A null list and an empty item list are handled the same way; the null check must come
        // first so getItems is never called on null.
        if (list == null || !(list.getItems().size() > 0)) {
            // If no files are available, navigate to the MainMenu section
            hideLoading();
            if (entryMode == 1) {
                Intent intent = new Intent(SerialNumberRegisterActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                SerialNumberRegisterActivity.this.startActivity(intent);
            } else {
                if (Constants.loginMode == -1) {
                    // The callback is empty on purpose in the sense that nothing else runs after
                    // opening the logout page; the loading indicator was already hidden above.
                    CustomTabsHelper.openCustomTab(this, customTabsIntent,
                            Uri.parse("https://fe-api.example/logout?appRedirectUrl=https://web.example/android-app-logout"),
                            new CustomTabsHelper.OnCustomTabCallback() {
                                @Override
                                public void openUri(Activity activity, Uri uri) {
                                    //nothing to do...
                                }
                            });
                } else {
                    // Close the device selection and this screen
                    SelectDeviceActivity.instance.finish();
                    finish();
                }

            }

        } else {
            // In mode 2 with files present the loading indicator stays shown, because the
            // sortation rule request continues the flow.
            if (entryMode == 1) {
                hideLoading();
                // If files are available, launch the MainActivity
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity is opened with the "All images" menu and the "all" filter; the same
                // extras are used in onLoginSuccess, so both paths land on the same view.
                intent.putExtra("menuname", "All images");
                intent.putExtra("filterName1", "all");
                // Clearing the task means back from MainActivity does not return to registration.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Apply the sortation rule
                presenter.requestBucketInfo(new SortationRuleRequest());
            }
        }
    }

    /**
     * Handles successful login, indicating the user has successfully logged in.
     * In entry mode 1, loads the file list.
     * Otherwise, navigates to the MainActivity.
     */
    @Override
    public void onLoginSuccess() {
        // Update local storage to reflect that the user is logged in
        preferences.putBoolean("isLogin", true);
        // Mode 1 fetches the file list to choose the next screen; mode 2 already chose it from the
        // file list, so it goes straight to MainActivity.
        if (entryMode == 1) {
            // Load the file list
            presenter.getFileList();
        } else {
            hideLoading();
            // Launch the MainActivity
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("menuname", "All images");
            intent.putExtra("filterName1", "all");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Triggers the presenter to apply the sortation rule request.
     */
    @Override
    public void navigateToDefault() {
        // Apply the sortation rule request
        presenter.requestBucketInfo(new SortationRuleRequest());
    }
}
