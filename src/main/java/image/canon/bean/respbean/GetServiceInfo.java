/*
 * Holds an int status and a nullable InfoBean describing a service link: user names and mail
 * address, transfer switches, failure count, record time, rule ids and a Target. Target owns a
 * nullable list of Path entries and finds the account, team, project and folder entries by
 * scanning that list for the matching type string. isValid needs all four of them to be found.
 * Path is a plain triple of type, display name and id, and the androidx @Nullable marks show which
 * references callers must check.
 */
package image.canon.bean.respbean;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class GetServiceInfo extends BaseBean {

    /**
     * Stays null until setInfo runs with a value, and getInfo hands that null straight back.
     */
    @Nullable
    private InfoBean info;
    private int status;

    @Nullable
    public InfoBean getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public void setInfo(@Nullable InfoBean info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class InfoBean extends BaseBean {

        private boolean autotransfer;
        private boolean autotransferVideo;
        private boolean connected;
        private boolean expired;
        /**
         * Primitive int, so it reads 0 until set.
         */
        private int failedCount;
        private String familyName;
        private String firstName;
        private String mailAddress;
        private String name;
        private long recordTime;
        /**
         * The setter stores the list by reference and does not copy it.
         */
        private List<String> sortationRuleIds;
        /**
         * Kept as a string, as are subscribed and videoTransferMode; no fixed set of values is
         * checked here.
         */
        private String stated;
        private String subscribed;
        /**
         * May be null, and getTarget returns it without any check.
         */
        private Target target;
        private String videoTransferMode;

        public int getFailedCount() {
            return failedCount;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMailAddress() {
            return mailAddress;
        }

        public String getName() {
            return name;
        }

        public long getRecordTime() {
            return recordTime;
        }

        public List<String> getSortationRuleIds() {
            return sortationRuleIds;
        }

        public String getStated() {
            return stated;
        }

        public String getSubscribed() {
            return subscribed;
        }

        public Target getTarget() {
            return target;
        }

        public String getVideoTransferMode() {
            return videoTransferMode;
        }

        public boolean isAutotransfer() {
            return autotransfer;
        }

        public boolean isAutotransferVideo() {
            return autotransferVideo;
        }

        public boolean isConnected() {
            return connected;
        }

        public boolean isExpired() {
            return expired;
        }

        public void setAutotransfer(boolean autotransfer) {
            this.autotransfer = autotransfer;
        }

        public void setAutotransferVideo(boolean autotransferVideo) {
            this.autotransferVideo = autotransferVideo;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }

        public void setFailedCount(int failedCount) {
            this.failedCount = failedCount;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setMailAddress(String mailAddress) {
            this.mailAddress = mailAddress;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRecordTime(long recordTime) {
            this.recordTime = recordTime;
        }

        public void setSortationRuleIds(List<String> sortationRuleIds) {
            this.sortationRuleIds = sortationRuleIds;
        }

        public void setStated(String stated) {
            this.stated = stated;
        }

        public void setSubscribed(String subscribed) {
            this.subscribed = subscribed;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public void setVideoTransferMode(String videoTransferMode) {
            this.videoTransferMode = videoTransferMode;
        }

    }

    /**
     * Finds named levels in path. Each lookup walks the whole list, skips null entries and entries
     * whose type is null, and compares the type with a fixed lowercase string using equals, so the
     * case must match exactly.
     */
    public static class Target extends BaseBean {

        @Nullable
        private ArrayList<Path> path;
        @Nullable
        private String status;

        @Nullable
        public ArrayList<Path> getPath() {
            return path;
        }

        @Nullable
        public String getStatus() {
            return status;
        }

        public void setPath(@Nullable ArrayList<Path> path) {
            this.path = path;
        }

        public void setStatus(@Nullable String status) {
            this.status = status;
        }

        public Path getAccount() {
            // A null list yields null instead of throwing; an empty list skips the loop and also
            // yields null.
            if (this.path == null) return null;
            Path temp = null;
            for (Path item: this.path) {
                if (item == null || item.getType() == null) continue;
                if (item.getType().equals("account")) {
                    // There is no break, so the last account entry wins: for [account A, account
                    // B] this returns B.
                    temp = item;
                }
            }
            return temp;
        }
        public Path getTeam() {
            if (this.path == null) return null;
            Path temp = null;
            for (Path item: this.path) {
                if (item == null || item.getType() == null) continue;
                if (item.getType().equals("team")) {
                    // Keeps the last match, as getAccount does.
                    temp = item;
                }
            }
            return temp;
        }
        public Path getProject() {
            if (this.path == null) return null;
            Path temp = null;
            for (Path item: this.path) {
                if (item == null || item.getType() == null) continue;
                if (item.getType().equals("project")) {
                    temp = item;
                    // This break keeps the first match, unlike the other three lookups: for
                    // [project P1, project P2], getProject returns P1.
                    break;
                }
            }
            return temp;
        }
        public Path getFolder() {
            if (this.path == null) return null;
            Path temp = null;
            for (Path item: this.path) {
                if (item == null || item.getType() == null) continue;
                if (item.getType().equals("folder")) {
                    // The last folder entry wins.
                    temp = item;
                }
            }
            return temp;
        }
        public boolean isValid() {
            // Calls the four lookups in turn, so the list can be scanned up to four times. The &&
            // stops at the first null: a list with no team entry returns false after two scans.
            return (getAccount() != null && getTeam() != null && getProject() != null && getFolder() != null);
        }
    }

    public static class Path extends BaseBean {

        @Nullable
        private String type;
        private String displayName;
        private String id;

        /**
         * Takes the three values as given; only type is marked nullable.
         */
        public Path(@Nullable String type, String displayName, String id) {
            this.type = type;
            this.displayName = displayName;
            this.id = id;
        }
        /**
         * The no-argument form leaves type, displayName and id null until their setters run.
         */
        public Path() {
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getId() {
            return id;
        }

        @Nullable
        public String getType() {
            return type;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(@Nullable String type) {
            this.type = type;
        }

    }
}
