/*
 * Holds an int status and a list of sorting rule items, along with string and int constants for a
 * rule id, rule types, image formats and ratings from 0 to 5. Each Item bundles a rule's id, type
 * and name with its criteria: camera list, file formats, ratings, subject category ids, boolean
 * exclusions and an optional shooting time range. Boolean criteria use the wrapper type so they
 * can stay null, and both ends of the time range default to -1. No field is checked against the
 * constants here.
 */
package image.canon.bean.respbean;

import java.util.List;

public class GetSortationRuleList extends BaseBean {

    /**
     * A fixed rule id string, kept separate from the TYPE_ values.
     */
    public static final String OUT_OF_RULE_ID        = "outOfRule";

    public static final String TYPE_ALL                   = "all";
    public static final String TYPE_SHOOTING_INFO         = "shootingInfo";
    public static final String TYPE_SUBJECT_CATEGORY      = "subjectCategory";
    public static final String TYPE_FAILURE_EXCLUSION     = "failureExclusion";

    public static final String IMAGE_TYPE_JPEG    = "JPEG";
    public static final String IMAGE_TYPE_HEIF    = "HEIF";
    public static final String IMAGE_TYPE_RAW     = "RAW";

    /**
     * Six rating values, from RATING_NONE at 0 to RATING_5 at 5. ratingList holds Integers and is
     * not limited to this range here.
     */
    public static final int RATING_NONE     = 0;
    public static final int RATING_1        = 1;
    public static final int RATING_2        = 2;
    public static final int RATING_3        = 3;
    public static final int RATING_4        = 4;
    public static final int RATING_5        = 5;

    private int               status;
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public int getStatus() {
        return status;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class Item extends BaseBean {

        private String       sortationRuleId;
        private String       ruleType;
        /**
         * Boolean wrappers are used here, as for excludeWrongExposure and excludeBlur, so each can
         * be true, false or null when never set. Unboxing a null into a boolean throws
         * NullPointerException.
         */
        private Boolean      embeddedFlag;
        private Boolean      excludeWrongExposure;
        private List<String> cameraList;
        private Boolean      excludeBlur;
        private String       ruleName;
        private List<String> fileFormatList;
        /**
         * A list of Integer; its entries are not checked against the RATING_ constants.
         */
        private List<Integer> ratingList;
        private List<String> subjectCategoryIdList;
        /**
         * Null until set; once a range exists, its start and end begin at -1.
         */
        private ShootingTimeRange shootingTimeRange;

        public List<String> getCameraList() {
            return cameraList;
        }

        public Boolean getEmbeddedFlag() {
            return embeddedFlag;
        }

        public Boolean getExcludeBlur() {
            return excludeBlur;
        }

        public Boolean getExcludeWrongExposure() {
            return excludeWrongExposure;
        }

        public List<String> getFileFormatList() {
            return fileFormatList;
        }

        public List<Integer> getRatingList() {
            return ratingList;
        }

        public String getRuleName() {
            return ruleName;
        }

        public String getRuleType() {
            return ruleType;
        }

        public ShootingTimeRange getShootingTimeRange() {
            return shootingTimeRange;
        }

        public String getSortationRuleId() {
            return sortationRuleId;
        }

        public List<String> getSubjectCategoryIdList() {
            return subjectCategoryIdList;
        }

        public void setCameraList(List<String> cameraList) {
            this.cameraList = cameraList;
        }

        public void setEmbeddedFlag(Boolean embeddedFlag) {
            this.embeddedFlag = embeddedFlag;
        }

        public void setExcludeBlur(Boolean excludeBlur) {
            this.excludeBlur = excludeBlur;
        }

        public void setExcludeWrongExposure(Boolean excludeWrongExposure) {
            this.excludeWrongExposure = excludeWrongExposure;
        }

        public void setFileFormatList(List<String> fileFormatList) {
            this.fileFormatList = fileFormatList;
        }

        public void setRatingList(List<Integer> ratingList) {
            this.ratingList = ratingList;
        }

        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }

        public void setRuleType(String ruleType) {
            this.ruleType = ruleType;
        }

        public void setShootingTimeRange(
                ShootingTimeRange shootingTimeRange) {
            this.shootingTimeRange = shootingTimeRange;
        }

        public void setSortationRuleId(String sortationRuleId) {
            this.sortationRuleId = sortationRuleId;
        }

        public void setSubjectCategoryIdList(List<String> subjectCategoryIdList) {
            this.subjectCategoryIdList = subjectCategoryIdList;
        }
    }

    public static class ShootingTimeRange extends BaseBean {
        /**
         * Both ends default to -1, so a range whose setters never ran reads start -1 and end -1,
         * which differs from a range set to start at 0.
         */
        private long start = -1;
        private long end = -1;

        public long getEnd() {
            return end;
        }

        public long getStart() {
            return start;
        }

        /**
         * Nothing checks that end is at or after start: setEnd(5) followed by setStart(10) is
         * accepted as is.
         */
        public void setEnd(long end) {
            this.end = end;
        }

        public void setStart(long start) {
            this.start = start;
        }

    }
}
