/*
 * Callbacks of the splash screen: failures, plus the parsed bucket info, file list and agreement
 * replies.
 */
package c9;

import image.canon.bean.respbean.GetAgreement;
import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;

/**
 * Callbacks of the splash screen's presenter.
 */
public interface WelcomeView {
    void onError(String message);

    void onBucketInfo(GetBucketInfo bean);

    void onFileList(GetFileList bean);

    void onAgreement(GetAgreement bean);
}
