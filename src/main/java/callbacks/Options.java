/*
 * Immutable set of three boolean options created through OptionsBuilder. Values are copied from
 * the builder once. equals and hashCode use all three flags, so equal settings compare equal.
 */
package callbacks;

import androidx.annotation.Nullable;

public final class Options {
    /**
     * All three flags are false, the builder's defaults.
     */
    public static final Options DEFAULT = builder().build();
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;

    public static OptionsBuilder builder() {
        return new OptionsBuilder();
    }

    public Options(OptionsBuilder builder) {
        this.flagA = OptionsBuilder.readFlagA(builder);
        this.flagB = OptionsBuilder.readFlagB(builder);
        this.flagC = OptionsBuilder.readFlagC(builder);
    }

    public final boolean getFlagC() {
        return this.flagC;
    }

    public final boolean getFlagA() {
        return this.flagA;
    }

    public final boolean getFlagB() {
        return this.flagB;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            Class otherClass = o.getClass();
            // Requires the exact class, not a subclass.
            if (Options.class == otherClass) {
                Options other = (Options) o;
                if (this.flagA == other.flagA && this.flagB == other.flagB && this.flagC == other.flagC) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, flagA true, flagB false and flagC true gives (1*31+0)*31+1 = 962.
        return ((this.flagA ? 1 : 0) * 31 + (this.flagB ? 1 : 0)) * 31 + (this.flagC ? 1 : 0);
    }
}
