/*
 * Holds one lazily created shared listener whose activity callbacks for creation, resume and
 * results do nothing here; getInstance uses double-checked locking so only one instance is built.
 */
package com.evvofen.common;

import android.app.Activity;
import android.content.Intent;

public class ActivityListener {

    public static ActivityListener instance;

    public void onActivityCreate(Activity activity) {}

    public void onActivityResume() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public static ActivityListener getInstance() {
        if (instance == null) {
            synchronized (ActivityListener.class) {
                if (instance == null) {
                    instance = new ActivityListener();
                }
            }
        }
        return instance;
    }
}
