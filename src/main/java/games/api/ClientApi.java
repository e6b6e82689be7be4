package games.api;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import results.DataBufferResult;

/**
 * channelMask is a long, so masks up to 64 bits fit. commit returns nothing to wait on.
 */
public interface ClientApi {
    @NonNull
    Task<DataBufferResult> loadData(@NonNull String appId, long channelMask);
    void commit(@NonNull String appId, long channelMask);
    @NonNull
    Task<Intent> getIntent(@NonNull String appId);
}
