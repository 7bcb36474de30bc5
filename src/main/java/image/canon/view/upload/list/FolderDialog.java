/*
 * Shows an array of folders as a list in a bottom sheet and lets the user pick one. The
 * constructor finds the first flagged folder, builds the list and routes row taps to selectItem.
 * selectItem moves the selected flag, redraws the old and new rows, calls the listener only on a
 * change, and always closes the sheet.
 */
package image.canon.view.upload.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FolderAdapter;
import adapter.FolderClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import image.canon.R;

import model.FolderItem;

public class FolderDialog extends BottomSheetDialog {
    public final FolderItem[] folders;
    public final FolderClickListener listener;
    public final FolderAdapter adapter;
    /**
     * Stays 0 when no folder is flagged, so with none flagged a tap on row 2 clears row 0's flag
     * and sets row 2's.
     */
    public int selectedPosition = 0;   // 라디오 버튼 선택 상태 매칭 처리


    public FolderDialog(Context context, FolderItem[] folders, FolderClickListener listener) {
        super(context);

        // folder dialog setContentView 설정
        setContentView(R.layout.dialog_upload_folder);

        this.folders = folders;
        this.listener = listener;

        // 이전 선택 아이템 검색 (첫 번째 선택 아이템 사용)
        for (int i = 0 ; i < folders.length ; i++) {
            // Only the first flagged index is kept, and any later flagged folders keep their flag
            // in the array.
            if (folders[i].isSelected()) {
                selectedPosition = i;
                break;
            }
        }


        // set-up recycler view content
        final RecyclerView rvContentList = getDelegate().findViewById(R.id.rv_content_list);
        rvContentList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets the same array, so flag changes made in selectItem appear once the rows
        // are notified.
        adapter = new FolderAdapter(context, this.folders);
        adapter.setOnItemClickListener(this::selectItem);

        rvContentList.setAdapter(adapter);
    }


    public final void selectItem(View v, int position) {
        // A tap on the already selected row changes no flags and skips the listener, but the sheet
        // still closes.
        if (selectedPosition != position) {
            // 이전 선택 프레그 reset
            folders[selectedPosition].setSelected(false);
            // The old and new rows are both notified so each redraws its radio state.
            adapter.notifyItemChanged(selectedPosition);

            // 새로운 선택 프레그 set
            selectedPosition = position;
            folders[selectedPosition].setSelected(true);
            adapter.notifyItemChanged(selectedPosition);


            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }


        this.dismiss();
    }
}
