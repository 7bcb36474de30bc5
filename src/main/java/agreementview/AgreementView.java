/*
 * Callbacks the agreement screen implements, one for each reply bean its presenter can deliver,
 * plus onDone with no payload and onError for failures. The AgreementPresenter shown calls only
 * onLogin and onError.
 */
package agreementview;

import image.canon.bean.respbean.GetAgreement;
import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetTokenCode;
import image.canon.bean.respbean.GetUserProfile;
import image.canon.bean.respbean.UserInfo;

/**
 * Callbacks of the agreement screen's presenter.
 */
public interface AgreementView {
    void onBucketInfo(GetBucketInfo information);

    void onFileList(GetFileList files);

    void onDone();

    void onError(String message);

    void onFilter(GetFilter filter);

    void onAgreement(GetAgreement agreement);

    void onUserProfile(GetUserProfile userProfile);

    /**
     * Receives the body of /submitAgreement parsed as UserInfo.
     */
    void onLogin(UserInfo loginInfo);

    void onTokenCode(GetTokenCode tokenCode);
}
