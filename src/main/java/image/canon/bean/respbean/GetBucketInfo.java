/*
 * Groups a region, an int status and seven references, one for each rendition such as exif,
 * original, middle, large and extra large. Each reference points to a small holder of a bucket
 * name and a keybase string. The five nested holder classes all have the same two fields and
 * accessors, yet each reference is typed to its own holder even where the shape is identical.
 * Nothing is computed; every accessor returns or replaces a field as it stands.
 */
package image.canon.bean.respbean;

public class GetBucketInfo extends BaseBean {

    private Exif exif;
    /**
     * Uses the same Exif holder type as exif, so both can be handled by the same code, but they
     * stay separate objects.
     */
    private Exif expand_exif;
    /**
     * Typed as OriginalBean, the same holder class used by original.
     */
    private OriginalBean expand_original;
    /**
     * Only getExtralarge and setExtralarge read and write this field, and their names drop the
     * underscore, so a search for extra_large finds no accessor.
     */
    private ExtralargeBean extra_large;
    private Large large;
    private MiddleBean middle;
    private OriginalBean original;
    private String region;
    /**
     * Primitive int, so it reads 0 until setStatus runs.
     */
    private int status;

    public Exif getExif() {
        return exif;
    }

    public Exif getExpand_exif() {
        return expand_exif;
    }

    public OriginalBean getExpand_original() {
        return expand_original;
    }

    public ExtralargeBean getExtralarge() {
        return extra_large;
    }

    public Large getLarge() {
        return large;
    }

    public MiddleBean getMiddle() {
        return middle;
    }

    public OriginalBean getOriginal() {
        return original;
    }

    public String getRegion() {
        return region;
    }

    public int getStatus() {
        return status;
    }

    public void setExif(Exif exif) {
        this.exif = exif;
    }

    public void setExpand_exif(Exif expand_exif) {
        this.expand_exif = expand_exif;
    }

    public void setExpand_original(OriginalBean expand_original) {
        this.expand_original = expand_original;
    }

    public void setExtralarge(ExtralargeBean extra_large) {
        this.extra_large = extra_large;
    }

    public void setLarge(Large large) {
        this.large = large;
    }

    public void setMiddle(MiddleBean middle) {
        this.middle = middle;
    }

    public void setOriginal(OriginalBean original) {
        this.original = original;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Holds a bucket and a keybase, both null until set. The other four nested classes have
     * exactly this shape but are distinct types and cannot be used in place of one another.
     */
    public static class Exif extends BaseBean {
        private String bucket;
        private String keybase;

        public String getBucket() {
            return bucket;
        }

        public String getKeybase() {
            return keybase;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setKeybase(String keybase) {
            this.keybase = keybase;
        }
    }

    public static class OriginalBean extends BaseBean {
        private String bucket;
        private String keybase;

        public String getBucket() {
            return bucket;
        }

        public String getKeybase() {
            return keybase;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setKeybase(String keybase) {
            this.keybase = keybase;
        }
    }

    public static class Large extends BaseBean {
        private String bucket;
        private String keybase;

        public String getBucket() {
            return bucket;
        }

        public String getKeybase() {
            return keybase;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setKeybase(String keybase) {
            this.keybase = keybase;
        }
    }

    public static class ExtralargeBean extends BaseBean {
        private String bucket;
        private String keybase;

        public String getBucket() {
            return bucket;
        }

        public String getKeybase() {
            return keybase;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setKeybase(String keybase) {
            this.keybase = keybase;
        }
    }

    public static class MiddleBean extends BaseBean {
        private String bucket;
        private String keybase;

        public String getBucket() {
            return bucket;
        }

        public String getKeybase() {
            return keybase;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setKeybase(String keybase) {
            this.keybase = keybase;
        }
    }
}
