package b9;

import android.widget.CheckBox;

/**
 * Told when the check box of an image row of the upload list was toggled.
 */
public interface ImageCheckListener {
    void onCheckChanged(CheckBox checkBox, int position);
}
