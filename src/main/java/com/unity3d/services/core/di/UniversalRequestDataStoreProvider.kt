/*
 * Supplies the universal request DataStore by resolving an Android Context and the io_dispatcher
 * dispatcher from the ServicesRegistry, then delegating construction of the store to
 * UnityAdsModule.universalRequestDataStore.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.UniversalRequestStoreOuterClass
import kotlinx.coroutines.CoroutineDispatcher

internal class UniversalRequestDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry,
) : Function0<DataStore<UniversalRequestStoreOuterClass.UniversalRequestStore>> {
    override fun invoke(): DataStore<UniversalRequestStoreOuterClass.UniversalRequestStore> {
        // No DataMigration is passed here, in contrast to the GL info store.
        return moduleInstance.universalRequestDataStore(
            registry.resolveService(ServiceKey("", Context::class)),
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)),
        )
    }
}
