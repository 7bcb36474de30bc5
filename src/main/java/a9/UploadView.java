package a9;

import image.canon.bean.respbean.BeginUpload;

/**
 * The manual upload screen, told the reply of /beginUpload.
 */
public interface UploadView {
    void onBeginUpload(BeginUpload beginUpload);

    /**
     * @param errorMessage the status code the server answered, or the message of the failed request
     */
    void onUploadError(String errorMessage);
}
