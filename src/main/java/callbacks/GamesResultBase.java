package callbacks;

import parcel.AbstractSafeParcelable;

/**
 * Common base for games results that travel as safe parcelables.
 */
public abstract class GamesResultBase extends AbstractSafeParcelable {
}
