// Stand-in for Play's in-app update service: what the store knows of updates for a package.
package appupdate;

public class UpdateInfo {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private final String packageName;
    private final int availability;

    public UpdateInfo(String packageName, int availability) {
        this.packageName = packageName;
        this.availability = availability;
    }

    public String packageName() {
        return packageName;
    }

    public int availability() {
        return availability;
    }
}
