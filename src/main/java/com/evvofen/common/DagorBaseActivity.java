package com.evvofen.common;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The NativeActivity that the engine runs in. It hands the activity's lifecycle to the
 * ActivityListener hooks.
 */
public class DagorBaseActivity extends NativeActivity
{
    /**
     * The name of the native library that the activity runs; subclasses read it from their
     * manifest entry.
     */
    public String getLibraryName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityListener.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityListener.getInstance().onActivityResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityListener.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
