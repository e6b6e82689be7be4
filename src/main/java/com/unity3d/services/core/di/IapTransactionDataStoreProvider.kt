/*
 * Supplies the IAP transaction DataStore by resolving an Android Context and the io_dispatcher
 * dispatcher from the ServicesRegistry and handing both to UnityAdsModule.iapTransactionDataStore,
 * which does the construction.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import kotlinx.coroutines.CoroutineDispatcher

internal class IapTransactionDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry,
) : Function0<DataStore<ByteStringStoreOuterClass.ByteStringStore>> {
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        // The Context is looked up before the dispatcher, matching the module method's parameter
        // order.
        return moduleInstance.iapTransactionDataStore(
            registry.resolveService(ServiceKey("", Context::class)),
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)),
        )
    }
}
