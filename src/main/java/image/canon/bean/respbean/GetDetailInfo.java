/*
 * Holds an int status, an analysisStatus string and a list of Info entries, each pairing a name
 * with a list of string values.
 */
package image.canon.bean.respbean;

import java.util.List;

public class GetDetailInfo extends BaseBean {

    /**
     * Three string constants for analysis states; analysisStatus is stored as given and is not
     * checked against them here.
     */
    public static final String STATUS_NONE = "none";
    public static final String STATUS_ANALYZING = "analyzing";
    public static final String STATUS_ANALYZED = "analyzed";

    private int status;
    private String analysisStatus;
    private List<Info> info;

    public String getAnalysisStatus() {
        return analysisStatus;
    }

    public List<Info> getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public void setAnalysisStatus(String analysisStatus) {
        this.analysisStatus = analysisStatus;
    }

    public void setInfo(List<Info> info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class Info extends BaseBean {

        private String        name;
        /**
         * One name can carry several values. The setter stores the list by reference, so later
         * changes to the caller's list show up here.
         */
        private List<String> value;

        public String getName() {
            return name;
        }

        public List<String> getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }
}
