// Stand-in for the billing client's listener for in-app messages.
package billing;

public interface MessageResultListener {
    void onMessageResult(MessageResult result);
}
