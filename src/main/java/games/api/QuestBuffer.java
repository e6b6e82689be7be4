package games.api;

import androidx.annotation.NonNull;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public class QuestBuffer extends AbstractDataBuffer<Quest> {


    public QuestBuffer(@NonNull DataHolder dataHolder) {
        super(dataHolder
        );
    }

    @Override
    @NonNull
    public Quest get(int position) {
        // Builds a new QuestEntity on every call, and nothing is cached between calls.
        return new QuestEntity(mDataHolder, position, null);
    }
}
