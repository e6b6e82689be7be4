/*
 * Builds the cache repository by pulling each of its nine dependencies out of the shared
 * ServicesRegistry and passing them to the AndroidCacheRepository constructor. Every call to
 * invoke repeats all the lookups and constructs a new repository, so whether parts are shared
 * depends on how the registry resolves them.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.data.repository.AndroidCacheRepository
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CreateFile
import com.unity3d.ads.core.domain.GetCacheDirectory
import com.unity3d.ads.core.domain.work.DownloadPriorityQueue
import com.unity3d.services.core.network.domain.CleanupDirectory
import kotlinx.coroutines.CoroutineDispatcher

internal class CacheRepositoryProvider(
    private val registry: ServicesRegistry,
) : Function0<CacheRepository> {
    override fun invoke(): CacheRepository {
        // Arguments are positional and evaluated left to right, so this order must match the
        // constructor; the two CacheDataSource keys differ only by their local and remote names.
        return AndroidCacheRepository(
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)),
            registry.resolveService(ServiceKey("", GetCacheDirectory::class)),
            registry.resolveService(ServiceKey("local", CacheDataSource::class)),
            registry.resolveService(ServiceKey("remote", CacheDataSource::class)),
            registry.resolveService(ServiceKey("", Context::class)),
            registry.resolveService(ServiceKey("", SessionRepository::class)),
            registry.resolveService(ServiceKey("", CleanupDirectory::class)),
            registry.resolveService(ServiceKey("", DownloadPriorityQueue::class)),
            registry.resolveService(ServiceKey("", CreateFile::class)),
        )
    }
}
