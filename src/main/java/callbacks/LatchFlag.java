/*
 * Process-wide one-way flag: after markSet, isSet returns true, and volatile makes that visible
 * across threads.
 */
package callbacks;

public final class LatchFlag {
    public static final LatchFlag INSTANCE = new LatchFlag();
    public volatile boolean set = false;

    public static LatchFlag getInstance() {
        return INSTANCE;
    }

    public final void markSet() {
        this.set = true;
    }

    public final boolean isSet() {
        return this.set;
    }
}
