/*
 * Sends files to S3 in the background and fans the outcome out to the registered listeners. upload
 * builds the object metadata from the file name and storage period on a new worker thread, opens
 * the content URI and hands the stream to a TransferUtility built for that call. A COMPLETED or
 * FAILED transfer state is relayed to every listener as onComplete or onNetworkError. A file that
 * cannot be opened is posted to the main thread as onNotFound, and any other exception is replayed
 * as a FAILED state.
 */
package r7;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.UploadOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;

import image.canon.app.MyApplication;
import image.canon.constant.Constants;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.AppLogger;

/**
 * Uploads the user's files one at a time to S3 (bucket ihub-prd-content) through the TransferUtility, with the
 * same metadata as the camera upload; the listeners hear how each ended, on the main thread.
 */
public class UploadManager {
    public static final String BUCKET = "ihub-prd-content";

    private static final UploadManager INSTANCE = new UploadManager();

    /**
     * Copy-on-write, so a listener may add or remove itself from inside a callback while the loops
     * below iterate over a snapshot.
     */
    public final List<UploadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so outcomes posted from the worker thread reach listeners on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public interface UploadListener {
        void onNetworkError();

        void onNotFound();

        void onComplete();
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends the file behind uri to key; name goes Base64-encoded into the metadata "file-name" and storage (days)
     * into "initial-storage-period". A file that can't be opened ends in onNotFound, a failed transfer in
     * onNetworkError.
     */
    public void upload(String key, String name, Uri uri, long size, int storage) {
        Context context = MyApplication.getContext();
        // Each call starts its own thread; building the metadata, opening the URI and starting the
        // transfer all run off the calling thread.
        new Thread(() -> {
            ObjectMetadata metadata = new ObjectMetadata();
            // Text after the last dot, lowercased: "IMG_0001.JPG" gives "jpg". For a name with no
            // dot, lastIndexOf is -1, so substring starts at 0 and takes the whole name.
            String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            // Only jpg and jpeg get image/jpeg; "clip.mp4", for example, is sent as
            // application/octet-stream.
            metadata.setContentType(extension.equals("jpeg") || extension.equals("jpg") ? "image/jpeg" : "application/octet-stream");
            // S3 user metadata travel as HTTP headers, and Base64 keeps any non-ASCII characters
            // of the name out of them; the bytes use the platform's default charset.
            metadata.addUserMetadata("file-name", Base64.getEncoder().encodeToString(name.getBytes()));
            // The period goes as its decimal text, so 30 becomes "30".
            metadata.addUserMetadata("initial-storage-period", String.valueOf(storage));
            TransferListener transferListener = new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only the COMPLETED and FAILED states reach listeners; every other state is
                    // ignored.
                    if (state == TransferState.COMPLETED) {
                        for (UploadListener listener : listeners) {
                            listener.onComplete();
                        }
                    } else if (state == TransferState.FAILED) {
                        for (UploadListener listener : listeners) {
                            listener.onNetworkError();
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Only logs; listeners learn of a failed transfer through the FAILED state.
                    AppLogger.error("UploadManager", "upload of " + key + ": " + ex.getMessage());
                }
            };
            // Opening the URI is what raises FileNotFoundException or SecurityException, which the
            // first catch turns into onNotFound. The stream is closed once upload returns.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // A new TransferUtility is built on each call, using the shared client in
                // Constants.
                TransferUtility transferUtility = TransferUtility.builder().context(context).s3Client(Constants.s3Client).build();
                transferUtility.upload(key, in, UploadOptions.builder().bucket(BUCKET).objectMetadata(metadata)
                        .transferListener(transferListener).build());
            } catch (FileNotFoundException | SecurityException e) {
                AppLogger.error("UploadManager", "can't read " + uri + " (" + size + " bytes): " + e.getMessage());
                // Posted so that onNotFound runs on the main thread, like the other outcomes.
                mainHandler.post(() -> {
                    for (UploadListener listener : listeners) {
                        listener.onNotFound();
                    }
                });
            } catch (Exception e) {
                AppLogger.error("UploadManager", "upload of " + key + ": " + e.getMessage());
                // Any other failure, such as one raised while building or starting the transfer,
                // is replayed as a FAILED state with id 0, so every listener gets onNetworkError.
                mainHandler.post(() -> transferListener.onStateChanged(0, TransferState.FAILED));
            }
        }).start();
    }
}
