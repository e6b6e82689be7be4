// Stand-in for Play's in-app update service: what the store knows of updates for the app.
package appupdate;

public class UpdateInfo {
    public static final int UPDATE_NOT_AVAILABLE = 1;

    private final int availability;

    public UpdateInfo(int availability) {
        this.availability = availability;
    }

    public int availability() {
        return availability;
    }
}
