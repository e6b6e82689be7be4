// Stand-in for the Facebook SDK's callback: hears how a request (a login) ended.
package callback;

import com.facebook.FacebookException;

public interface BaseCallbackListener<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
