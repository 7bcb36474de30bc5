package contract;

import image.canon.bean.respbean.GetAgreement;
import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetTokenCode;
import image.canon.bean.respbean.GetUserProfile;
import image.canon.bean.respbean.UserInfo;

/**
 * Callbacks of the login chain: token code, user profile, device link, agreement, bucket info,
 * filter and file list.
 */
public interface InitialView {
    void onTokenCode(GetTokenCode result);

    void onUserInfo(UserInfo result);

    void onUserProfile(GetUserProfile result);

    void onFilter(GetFilter data);

    void onFileList(GetFileList data);

    void onBucketInfo(GetBucketInfo data);

    void onAgreement(GetAgreement data);

    void onError(String errorCode);

    void onDeviceLinked();
}
