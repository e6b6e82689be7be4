/*
 * Mutable, chainable builder for Options. Setters return this, and build copies the three
 * primitive flags into a new Options. Later changes to the builder do not alter an Options already
 * built.
 */
package callbacks;

public final class OptionsBuilder {
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;

    /**
     * Unset flags stay false.
     */
    public OptionsBuilder() {
        flagA = false;
        flagB = false;
        flagC = false;
    }

    /**
     * Static readers used by the Options constructor to copy each flag.
     */
    public static boolean readFlagC(OptionsBuilder builder) {
        return builder.flagC;
    }

    public static boolean readFlagA(OptionsBuilder builder) {
        return builder.flagA;
    }

    public static boolean readFlagB(OptionsBuilder builder) {
        return builder.flagB;
    }

    public final OptionsBuilder setFlagC(boolean dataBinding) {
        this.flagC = dataBinding;
        return this;
    }

    public final OptionsBuilder setFlagA(boolean saveSessionPlayId) {
        this.flagA = saveSessionPlayId;
        return this;
    }

    public final OptionsBuilder setFlagB(boolean showNewAchievementNotifications) {
        this.flagB = showNewAchievementNotifications;
        return this;
    }

    public final Options build() {
        return new Options(this);
    }
}
