package image.canon.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import image.canon.R;

/**
 * Shown after a login whose user has a registered product but no camera yet; "method" is how that
 * product was registered.
 */
@Route(path = "/activity/RegisterSuccessActivity")
public class RegisterSuccessActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        TextView methodText = findViewById(R.id.tv_method);
        methodText.setText(getString(R.string.start_register_success, getIntent().getStringExtra("method")));
    }
}
