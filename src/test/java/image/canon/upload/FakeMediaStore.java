package image.canon.upload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's MediaStore (authority "media"), which Robolectric lacks: the images the camera
 * app saved, served by content URI with their display name and size; their bytes are handed to the
 * content resolver (Robolectric's file descriptors need module access that the test JVM does not open).
 */
public class FakeMediaStore extends ContentProvider {
    private final Map<Uri, String> names = new HashMap<>();
    private final Map<Uri, Integer> sizes = new HashMap<>();

    /** Saves an image and returns its content URI, as the camera app's MediaStore insert would. */
    public Uri add(String name, byte[] data) {
        Uri uri = Uri.parse("content://media/external/images/media/" + (names.size() + 1));
        names.put(uri, name);
        sizes.put(uri, data.length);
        shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(data));
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE});
        if (names.containsKey(uri)) {
            c.addRow(new Object[]{names.get(uri), sizes.get(uri)});
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
