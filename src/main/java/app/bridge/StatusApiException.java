/*
 * Subclass of BaseApiException that adds no fields or behavior.
 */
package app.bridge;

import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.KITKAT)
public class StatusApiException extends BaseApiException {
}
