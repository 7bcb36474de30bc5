/*
 * Carries two Android version strings, the latest and the minimum supported, as plain fields. It
 * has no comparison logic, and either value is null until set.
 */
package image.canon.bean.respbean;

public class MobileVersionSettings {
    private String androidLatestVersion;
    private String androidMinimumSupportedVersion;

    public String getAndroidLatestVersion() {
        return androidLatestVersion;
    }

    public String getAndroidMinimumSupportedVersion() {
        return androidMinimumSupportedVersion;
    }

    public void setAndroidLatestVersion(String androidLatestVersion) {
        this.androidLatestVersion = androidLatestVersion;
    }

    public void setAndroidMinimumSupportedVersion(String androidMinimumSupportedVersion) {
        this.androidMinimumSupportedVersion = androidMinimumSupportedVersion;
    }
}
