/*
 * Supplies the GL info DataStore by resolving an Android Context, the io_dispatcher dispatcher and
 * the DataMigration registered under glinfo, then letting UnityAdsModule.glInfoDataStore build the
 * store.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import kotlinx.coroutines.CoroutineDispatcher

internal class GlInfoDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry,
) : Function0<DataStore<ByteStringStoreOuterClass.ByteStringStore>> {
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        // Unlike the IAP, universal request and web view configuration stores, this one also
        // receives a DataMigration.
        return moduleInstance.glInfoDataStore(
            registry.resolveService(ServiceKey("", Context::class)),
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)),
            registry.resolveService(ServiceKey("glinfo", DataMigration::class)),
        )
    }
}
