// Stand-in for Play's in-app update service: whether the store's offer (see UpdateManager) is newer
// than the installed build.
package appupdate;

public class UpdateInfo {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private final int availability;

    public UpdateInfo(int availability) {
        this.availability = availability;
    }

    public int availability() {
        return availability;
    }
}
