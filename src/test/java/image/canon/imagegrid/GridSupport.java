package image.canon.imagegrid;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.JsonObject;

import image.canon.TestSupport;
import image.canon.constant.Constants;
import server.LocalServer;

/** What the image grid tests share: a signed-in user on the local server with its S3 places, files of that user. */
final class GridSupport {
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** TestSupport.signIn, with the S3 client and places the start of the app would set. */
    static LocalServer.User signedIn(String email) {
        LocalServer.Token t = TestSupport.signIn(email);
        Constants.s3Client = new AmazonS3Client(new BasicSessionCredentials("key", "secret", "token"));
        Constants.middleBucket = "ihub-prd-content";
        Constants.middleKeybase = "middle/" + t.user.id;
        Constants.originalBucket = "ihub-prd-content";
        Constants.originalKeybase = "original/" + t.user.id;
        return t.user;
    }

    /** A file as an upload leaves it: uploaded daysAgo, kept storage days (0 = permanent). */
    static JsonObject file(LocalServer.User u, String name, int daysAgo, int storage) {
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("newName", name);
        f.addProperty("storage", storage);
        f.addProperty("uploadingTime", System.currentTimeMillis() - daysAgo * DAY);
        u.files.put(name, f);
        return f;
    }

    static <T extends LocalServer.Endpoints> T area(Class<T> type) {
        return LocalServer.start().area(type);
    }
}
