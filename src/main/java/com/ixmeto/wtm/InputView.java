package com.ixmeto.wtm;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class InputView extends View {
    public InputView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Needed for the system IME to send keys to a plain View.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Not a full editor: typed text is sent on as key events, which reach the engine.
        InputConnection connection = new BaseInputConnection(this, false);
        // Keep the IME from switching to fullscreen extract mode
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // Plain text shown as a visible password, so no suggestions or autocorrection
        outAttrs.inputType =
          EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        return connection;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reports itself as a text editor so the IME will attach to it.
        return true;
    }
}
