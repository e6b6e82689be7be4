/*
 * Parcelable wrapper around a result Intent that may be null. It is written in the SafeParcel
 * format and read back by IntentResultCreator. Equality and hash depend only on the wrapped
 * intent.
 */
package app.bridge;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class IntentResult extends AbstractSafeParcelable {

    @Nullable
    public final Intent resultData;

    public IntentResult(@Nullable Intent resultData) {
        this.resultData = resultData;
    }

    public static IntentResult fromIntent(@Nullable Intent i) {
        return new IntentResult(i);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof IntentResult)) return false;
        IntentResult that = (IntentResult) o;
        // Objects.equal treats two nulls as equal, so two results without an intent compare equal.
        return Objects.equal(resultData, that.resultData);
    }

    @Override
    public int hashCode() {
        // A null intent hashes to 0, which keeps hashCode consistent with equals.
        return resultData != null ? resultData.hashCode() : 0;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("resultData", resultData)
                .toString();
    }

    public static final Parcelable.Creator<IntentResult> CREATOR = new IntentResultCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header records the object's length so that a reader can find where it ends.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Field id 1 must match the id IntentResultCreator reads. Because the last argument is
        // false, a null intent is left out instead of written as null.
        SafeParcelWriter.writeParcelable(dest, 1, resultData, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
