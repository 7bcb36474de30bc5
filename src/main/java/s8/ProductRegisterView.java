package s8;

import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;

/**
 * Callbacks of the product registration screen: bucket info, login and file list.
 */
public interface ProductRegisterView {
    void showError(String message);

    void onBucketInfo(GetBucketInfo bucketInfo);

    void onFileList(GetFileList fileList);

    void onLoggedIn();
}
