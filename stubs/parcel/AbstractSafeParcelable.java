// Stand-in for the Play services safe parcelable base: a Parcelable that writes numbered fields.
package parcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
