/*
 * Wraps a d_2 that must not be null so that results can be passed to it through deliver.
 */
package callbacks;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.common.internal.Preconditions;

public class HolderCallback extends BaseCallback {
    public final d_2 holder;
  
    public HolderCallback(d_2 holder) {
      this.holder = Preconditions.checkNotNull(holder, "Holder must not be null");
    }
  
    /**
     * Hands the object to holder.a unchanged.
     */
    public final void deliver(Object object) {
      holder.a(object);
    }
}
