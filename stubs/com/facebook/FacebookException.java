// Stand-in for the Facebook SDK: an error of the SDK or of a login.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
