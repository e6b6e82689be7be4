package games.api;

import androidx.annotation.NonNull;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public class PlayerBuffer extends AbstractDataBuffer<Player> {


    public PlayerBuffer(@NonNull DataHolder dataHolder) {
        super(dataHolder
        );
    }

    @Override
    @NonNull
    public Player get(int position) {
        // Builds a new PlayerRef on every call, and nothing is cached between calls.
        return new PlayerRef(mDataHolder, position, null);
    }
}
