// Stand-in for Play's in-app review service: one review flow, usable once.
package review;

public class ReviewFlowInfo {
    private boolean used;

    synchronized boolean take() {
        boolean fresh = !used;
        used = true;
        return fresh;
    }
}
