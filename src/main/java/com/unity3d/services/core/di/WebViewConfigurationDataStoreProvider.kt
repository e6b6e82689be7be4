/*
 * Supplies the web view configuration DataStore by looking up an Android Context and the
 * io_dispatcher dispatcher in the ServicesRegistry and passing them to
 * UnityAdsModule.webViewConfigurationDataStore, which creates the store.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.WebviewConfigurationStore
import kotlinx.coroutines.CoroutineDispatcher

internal class WebViewConfigurationDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry,
) : Function0<DataStore<WebviewConfigurationStore.WebViewConfigurationStore>> {
    override fun invoke(): DataStore<WebviewConfigurationStore.WebViewConfigurationStore> {
        // The Context is resolved before the dispatcher, matching the parameter order the module
        // method takes.
        return moduleInstance.webViewConfigurationDataStore(
            registry.resolveService(ServiceKey("", Context::class)),
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)),
        )
    }
}
