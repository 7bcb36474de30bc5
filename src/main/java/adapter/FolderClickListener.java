package adapter;

import android.view.View;

/**
 * Told which row of the folder list was tapped.
 */
public interface FolderClickListener {
    void onItemClick(View v, int position);
}
