// Stand-in for Play's in-app review service: one review flow, usable once.
package com.google.android.play.core.review;

public class ReviewInfo {
    private boolean used;

    synchronized boolean take() {
        boolean fresh = !used;
        used = true;
        return fresh;
    }
}
