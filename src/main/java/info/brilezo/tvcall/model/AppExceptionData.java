/*
 * Holds app, package and build details together with an exception's detail text, all as plain
 * String properties. There are no checks: each setter stores the value exactly as given, null
 * included.
 */
package info.brilezo.tvcall.model;

// 异常上传数据
public class AppExceptionData {

    /**
     * Kept as a String like every other field here, not as a number.
     */
    private String versionCode;

    private String versionName;

    private String packageName;

    private String packageInfo;

    private String buildData;

    private String buildVersion;

    // 异常详情，过长时分段上传
    private String exceptionDetail;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getBuildData() {
        return buildData;
    }

    public void setBuildData(String buildData) {
        this.buildData = buildData;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getExceptionDetail() {
        return exceptionDetail;
    }

    /**
     * Stores the whole text. This class does no splitting of its own.
     */
    public void setExceptionDetail(String exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }
}
