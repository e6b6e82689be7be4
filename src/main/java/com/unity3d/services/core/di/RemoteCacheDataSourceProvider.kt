/*
 * Constructs the remote CacheDataSource from the io_dispatcher dispatcher, a CreateFile, a
 * GetFileExtensionFromUrl and an HttpClient, all resolved from the ServicesRegistry on each
 * invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidRemoteCacheDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.domain.CreateFile
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

internal class RemoteCacheDataSourceProvider(
    private val registry: ServicesRegistry,
) : Function0<CacheDataSource> {
    override fun invoke(): CacheDataSource {
        // Arguments are evaluated left to right, so the registry is queried for the dispatcher
        // first and the HttpClient last; their order must match the constructor's parameters.
        return AndroidRemoteCacheDataSource(
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)),
            registry.resolveService(ServiceKey("", CreateFile::class)),
            registry.resolveService(ServiceKey("", GetFileExtensionFromUrl::class)),
            registry.resolveService(ServiceKey("", HttpClient::class)),
        )
    }
}
