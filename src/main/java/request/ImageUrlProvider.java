package request;

import com.bumptech.glide.load.model.GlideUrl;

import image.canon.constant.Constants;

import java.util.Date;

/**
 * Thumbnail addresses: a key of the middle-size bucket turned into a signed S3 URL for Glide.
 */
public class ImageUrlProvider {

    private static final ImageUrlProvider INSTANCE = new ImageUrlProvider();

    public static ImageUrlProvider getInstance() {
        return INSTANCE;
    }

    public GlideUrl getUrl(String key) {
        Date expiration = new Date(System.currentTimeMillis() + 60 * 60 * 1000L);
        return new GlideUrl(Constants.s3Client.generatePresignedUrl(Constants.middleBucket, key, expiration).toString());
    }
}
