/*
 * Shows a screen with a toolbar back arrow and two text buttons, each of which opens its own modal
 * dialog that a single button inside closes again. onCreate sets the layout, initViews looks up
 * the views and configures the toolbar, and bindListeners then attaches one shared click listener.
 * That order matters because bindListeners uses the fields initViews fills. The handlers here only
 * open and dismiss dialogs.
 */
package image.canon.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import image.canon.R;

public class NumberConnectionActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView titleText;
    public ImageView leftButton;
    public ImageView rightButton;
    public TextView sendButton;
    public TextView confirmButton;

    /**
     * One listener serves the back arrow and both buttons. It branches on the clicked view's id,
     * and a view with any other id does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.toolbar_left_imageView) {
                finish();
            } else if (id == R.id.tv_confirm) {
                // A new dialog is created on every click rather than reused. The inner listener
                // captures this instance so its own button can dismiss it.
                AlertDialog confirmDialog = new AlertDialog.Builder(NumberConnectionActivity.this, R.style.MyDialog).create();
                // The layout is inflated with a null parent because the dialog, not an existing
                // view tree, hosts it.
                View confirmDialogView = LayoutInflater.from(NumberConnectionActivity.this).inflate(R.layout.dialog_confirm_number, null);
                confirmDialog.setView(confirmDialogView);
                confirmDialogView.findViewById(R.id.tv_consistent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            } else if (id == R.id.tv_send) {
                // This follows the same pattern as the confirm branch but uses a different layout,
                // and its dismiss button is tv_sure.
                AlertDialog dialog = new AlertDialog.Builder(NumberConnectionActivity.this, R.style.MyDialog).create();
                View dialogView = LayoutInflater.from(NumberConnectionActivity.this).inflate(R.layout.dialog_number_connection, null);
                dialog.setView(dialogView);
                TextView sure = dialogView.findViewById(R.id.tv_sure);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        }
    };

    private void initViews() {
        toolbar = findViewById(R.id.back_toolbar);
        titleText = findViewById(R.id.toolbar_title);
        leftButton = findViewById(R.id.toolbar_left_imageView);
        rightButton = findViewById(R.id.toolbar_right_imageView);

        // 替换默认的ActionBar
        setSupportActionBar(toolbar);
        // 不显示Actionbar的标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleText.setText("Number Connection");
        // INVISIBLE rather than GONE keeps the icon's space in the toolbar layout.
        rightButton.setVisibility(View.INVISIBLE);

        sendButton = findViewById(R.id.tv_send);
        confirmButton = findViewById(R.id.tv_confirm);

    }

    private void bindListeners() {
        leftButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_connection);

        // initViews must run before bindListeners, which dereferences the button fields it sets.
        initViews();
        bindListeners();
    }

}
