package registerview;

import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;

/**
 * Callbacks of the serial number registration: the registration, bucket info, login and file list.
 */
public interface RegisterView2 {
    void showError(String message);

    void onBucketInfoLoaded(GetBucketInfo info);

    void onFileListLoaded(GetFileList list);

    void onLoginSuccess();

    void navigateToDefault();
}
