/*
 * Downloads original files from the originals bucket and then either shares them or saves them to
 * shared storage. send copies each entry of Constants.selectedItemInfo into a "send" folder in the
 * app cache on a worker thread. It records each path in Constants.sendAppItems and wraps each file
 * as a FileProvider URI, then opens one chooser for all of them on the main thread. save writes
 * one original to a public directory. Both use copyOriginal, which streams the S3 object into the
 * stream it is given.
 */
package sendapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.amazonaws.services.s3.model.S3Object;

import image.canon.bean.MainMenuSecondBean;
import image.canon.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import w7.DownloadCallback;

/**
 * "Send for application": the selected originals are fetched from S3 into the cache and offered
 * to other apps with one share sheet.
 */
public class SendAppHelper {

    public static void send(Activity activity, DownloadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // The network reads run here, off the main thread; the handler brings the result back for
        // the UI work.
        new Thread(() -> {
            ArrayList<Uri> uris = new ArrayList<>();
            try {
                File dir = new File(activity.getCacheDir(), "send");
                dir.mkdirs();
                for (MainMenuSecondBean bean : Constants.selectedItemInfo) {
                    // The cached file takes the item's menu title as its name, the same name used
                    // in the S3 key.
                    File file = new File(dir, bean.getMenuTitle());
                    try (OutputStream out = new FileOutputStream(file)) {
                        copyOriginal(bean.getDatePath(), bean.getMenuTitle(), out);
                    }
                    Constants.sendAppItems.add(file.getPath());
                    uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                }
            } catch (Exception e) {
                // Any failure, including one on a later file, ends the whole send: no chooser
                // opens, and onFailure gets the message, or the text "null" when the exception has
                // none.
                main.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
                return;
            }
            main.post(() -> {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, null));
                // Success is reported once the chooser has been started, not when another app
                // receives the files.
                callback.onSuccess("");
            });
        }).start();
    }

    /** Writes one file's original (bucket of originals, key base/datePath/name) to out. */
    public static void copyOriginal(String datePath, String name, OutputStream out) throws IOException {
        S3Object object = Constants.s3Client.getObject(Constants.originalBucket, Constants.originalKeybase + "/" + datePath + "/" + name);
        try (InputStream in = object.getObjectContent()) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until the object's content is exhausted. out is left open
            // here; each caller closes it.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Saves one original to a shared folder (Pictures, Download ...): through MediaStore from Q on, else as a file. */
    public static void save(Context context, String datePath, String name, String directory) throws IOException {
        OutputStream out;
        // From Android 10 (Q), a MediaStore row is created under RELATIVE_PATH and its stream
        // opened. Older versions write straight into the public directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            out = context.getContentResolver().openOutputStream(uri);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(directory);
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, name));
        }
        try (OutputStream o = out) {
            copyOriginal(datePath, name, o);
        }
    }
}
