/*
 * Lets the user type a provisional code by hand and returns it to the caller as an activity
 * result. initViews sets up the toolbar and finds the input field and transmit button, then
 * bindListeners wires them. The transmit button is enabled only while the text is exactly twelve
 * digits. Pressing it returns the text under provisional_code with result code 1001, the value
 * QrCodeReaderActivity checks in onActivityResult.
 */
package image.canon.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import image.canon.R;

import logging.AppLogger;

public class QrCodeInputActivity extends BaseActivity {

    /**
     * String.matches tests the whole string. For example, "123456789012" passes, while eleven or
     * thirteen digits, or any non-digit character, fail.
     */
    public String codePattern = "[0-9]{12}";
    /**
     * Set only when transmit is pressed, from the field's current text.
     */
    public String provisionalCode;

    public Toolbar toolbar;
    public TextView titleText;
    public ImageView leftButton;
    public ImageView rightButton;
    public EditText codeEdit;
    public TextView transmitButton;

    private void initViews() {
        toolbar = findViewById(R.id.back_toolbar);
        titleText = findViewById(R.id.toolbar_title);
        leftButton = findViewById(R.id.toolbar_left_imageView);
        rightButton = findViewById(R.id.toolbar_right_imageView);

        // 替换默认的ActionBar
        setSupportActionBar(toolbar);
        // 不显示Actionbar的标题
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white, null)));
        }

        // The title comes from a string resource and is made visible explicitly, since the shared
        // toolbar layout's default visibility is not relied on.
        titleText.setText(getString(R.string.reg_qrcode_005_a1));
        titleText.setVisibility(View.VISIBLE);

        leftButton.setBackgroundResource(R.drawable.navbar_back);
        // GONE removes the right icon from the toolbar layout entirely.
        rightButton.setVisibility(View.GONE);

        codeEdit = findViewById(R.id.et_provisional_code);
        transmitButton = findViewById(R.id.tv_transmit);

    }

    private void bindListeners() {

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is 20sp once anything is typed and drops back to 11sp when the field is
                // emptied.
                if (s.toString().length() > 0) {
                    codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every edit, so deleting a digit from a valid code disables
                // the button again. Before the first edit, the button's state comes from the
                // layout.
                if (s.toString().matches(codePattern)) {
                    transmitButton.setEnabled(true);
                } else {
                    transmitButton.setEnabled(false);
                }
            }
        });

        transmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the press time in milliseconds for response-time measurement.
                AppLogger.log("PerformanceTest-ResponseTime", "Press transfer button time -- "
                        + System.currentTimeMillis());
                provisionalCode = codeEdit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("provisional_code", provisionalCode);
                // 1001 is a custom result code, not RESULT_OK. The reader activity branches on it
                // to skip QR parsing.
                setResult(1001, intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED with no data.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_input);

        initViews();
        bindListeners();

    }
}
