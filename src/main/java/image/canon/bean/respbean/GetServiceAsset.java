package image.canon.bean.respbean;

import java.util.ArrayList;

/**
 * Response bean for one level of a service's assets (account, team, project or folder).
 */
public class GetServiceAsset extends BaseBean {
    private ArrayList<AssetBean> assets;

    public ArrayList<AssetBean> getAssets() {
        return assets;
    }

    public static class AssetBean extends BaseBean {
        private String type;
        private String displayName;
        private String id;

        public String getType() {
            return type;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getId() {
            return id;
        }
    }
}
