// Stand-in for the billing client's in-app message request: the message categories to show.
package billing;

import java.util.ArrayList;
import java.util.List;

public class MessageDisplayParams {
    final List<Integer> categories = new ArrayList<>();

    /** The parameters are their own builder. */
    public static MessageDisplayParams newBuilder() {
        return new MessageDisplayParams();
    }

    public MessageDisplayParams addCategory(int category) {
        categories.add(category);
        return this;
    }

    public MessageDisplayParams build() {
        return this;
    }
}
