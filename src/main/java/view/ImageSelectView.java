/*
 * Results are grouped by operation: loaded file lists, select-all counts and lists, and counts of
 * items affected by the album, temporal, delete and transfer actions, each with failure callbacks
 * alongside.
 */
package view;

import image.canon.bean.respbean.GetFileList;
import image.canon.bean.respbean.SelectAll;

/**
 * What ImagePresenter reports back to the image selection screen.
 */
public interface ImageSelectView {
    void onFileListLoaded(GetFileList bean);

    void onSelectAllCountResult(SelectAll bean);

    void onSelectAllListResult(GetFileList bean);

    void onSelectAllFailed(String errorMsg);

    void onSubmitAllResult(SelectAll bean);

    void onSubmitFailed(String msg);

    void onAddToAlbumResult(int count);

    void onChangeTemporalResult(int count);

    void onDeleteFromAlbumResult(int count);

    void onDeleteResult(int count);

    void onTransferResult(int count);

    void onTransferFailed(String msg);

    void onError(String error);
}
