// Stand-in for the billing client's in-app message outcome: 0 when no message was shown.
package billing;

public class MessageResult {
    private final int responseCode;
    private final String detail;

    public MessageResult(int responseCode, String detail) {
        this.responseCode = responseCode;
        this.detail = detail;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDetail() {
        return detail;
    }
}
