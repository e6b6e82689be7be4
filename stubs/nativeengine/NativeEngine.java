// Stand-in for the native engine (library "aces"): the Java side of stubs/native/aces.c. Every
// native method of the project lands in report(), which prints the call and keeps it in calls.
package nativeengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class NativeEngine {
    private NativeEngine() {}

    /** Every call received, oldest first, as printed: "Class.method(arg, ...)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static void report(String method, Object[] args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; ++i) {
            if (i > 0)
                line.append(", ");
            Object a = args[i];
            line.append(a instanceof Object[] ? Arrays.toString((Object[]) a) : String.valueOf(a));
        }
        String call = line.append(')').toString();
        calls.add(call);
        System.out.println("native: " + call);
    }

    /** The updater's run: the engine's updater answers 0 when the update succeeded. */
    public static int startUpdater(String args) {
        report("DagorUpdaterWorker.nativeStartUpdater", new Object[] {args});
        // Its args are the library's name, then options and the folders (absolute paths) the update
        // writes into: it runs when the library is ours and names folders, each a writable directory.
        String[] words = args.trim().split("\\s+");
        int folders = 0;
        for (int i = 1; i < words.length; ++i) {
            if (!words[i].startsWith("/"))
                continue;
            java.io.File folder = new java.io.File(words[i]);
            if (!folder.isDirectory() || !folder.canWrite())
                return 1;
            ++folders;
        }
        return words[0].equals("aces") && folders > 0 ? 0 : 1;
    }
}
