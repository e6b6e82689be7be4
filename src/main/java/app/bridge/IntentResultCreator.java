/*
 * Rebuilds an IntentResult from a SafeParcel by reading fields until the object's end offset,
 * keeping field 1 as the intent and skipping unknown ids.
 */
package app.bridge;

import android.content.Intent;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntentResultCreator implements Parcelable.Creator<IntentResult> {
  @Override
  public IntentResult createFromParcel(android.os.Parcel parcel) {
      // Stays null when field 1 is absent, as when the writer left out a null intent.
      Intent resultData = null;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch(SafeParcelReader.getFieldId(header)) {
        case 1:
          resultData = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Throws if reading ran past the recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new IntentResult(resultData);
  }

    @Override
    public IntentResult[] newArray(int size) {
        return new IntentResult[size];
    }
}
