/*
 * Holds a subject category list: an int status plus a list of Info entries, each pairing a display
 * name with a category id. The accessors only read and write fields and check nothing.
 */
package image.canon.bean.respbean;

import java.util.List;

public class GetSubjectCategoryList extends BaseBean{

    private List<Info> info;
    private int status;

    public List<Info> getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public void setInfo(List<Info> info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * One category entry. Both strings are null until set.
     */
    public static class Info extends BaseBean{

        private String name;
        private String subjectCategoryId;

        public String getName() {
            return name;
        }

        public String getSubjectCategoryId() {
            return subjectCategoryId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSubjectCategoryId(String subjectCategoryId) {
            this.subjectCategoryId = subjectCategoryId;
        }
    }
}
