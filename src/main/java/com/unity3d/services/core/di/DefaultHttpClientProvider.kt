package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HttpClientProvider
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.runBlocking

/**
 * Resolves the shared HttpClientProvider lazily, inside the block, so resolution happens only when
 * a client is requested.
 */
internal class DefaultHttpClientProvider(
    private val registry: ServicesRegistry,
) : Function0<HttpClient> {
    /**
     * The call does not return until the client exists, so avoid invoking this on a thread that
     * must not block.
     */
    override fun invoke(): HttpClient {
        // Blocks until the provider has built a client with its default settings.
        return runBlocking(
            block = {
                val provider: HttpClientProvider = registry.resolveService(ServiceKey("", HttpClientProvider::class))
                provider()
            },
        )
    }
}
