// Stand-in for the Play services object helpers: null-safe equality and hashing.
package g1;

import java.util.Arrays;

public final class p_2 {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static int b(Object... values) {
        return Arrays.hashCode(values);
    }
}
