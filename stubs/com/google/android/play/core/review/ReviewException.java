// Stand-in for Play's in-app review service: a failed review request with its error code.
package com.google.android.play.core.review;

public class ReviewException extends Exception {
    public static final int INVALID_REQUEST = -2;

    private final int errorCode;

    public ReviewException(int errorCode) {
        super("Review error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
