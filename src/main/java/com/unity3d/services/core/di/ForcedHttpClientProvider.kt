package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HttpClientProvider
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.runBlocking

/**
 * Uses the same HttpClientProvider as the default provider but invokes it with true instead of no
 * argument.
 */
internal class ForcedHttpClientProvider(
    private val registry: ServicesRegistry,
) : Function0<HttpClient> {
    /**
     * Blocks the calling thread until the client is built, so keep this off threads that must stay
     * responsive.
     */
    override fun invoke(): HttpClient {
        // Blocks until the provider has built a client, passing true to it.
        return runBlocking(
            block = {
                val provider: HttpClientProvider = registry.resolveService(ServiceKey("", HttpClientProvider::class))
                provider(true)
            },
        )
    }
}
