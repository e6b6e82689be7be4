/*
 * Empty abstract base for safe-parcelable result types, adding no members.
 */
package callbacks;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class GamesResultBase extends AbstractSafeParcelable {
}
