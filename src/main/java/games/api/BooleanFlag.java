/*
 * Holds one immutable boolean; TRUE and FALSE are shared instances, though the public constructor
 * can still create others.
 */
package games.api;

import androidx.annotation.NonNull;

public final class BooleanFlag {

    @NonNull
    public static final BooleanFlag TRUE = new BooleanFlag(true);
    @NonNull
    public static final BooleanFlag FALSE = new BooleanFlag(false);
    public final boolean value;

    public BooleanFlag(boolean flag) {
        this.value = flag;
    }

    public boolean getValue(){
        return this.value;
    }
}
