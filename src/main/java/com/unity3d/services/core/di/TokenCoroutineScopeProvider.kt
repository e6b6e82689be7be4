/*
 * Produces the token coroutine scope by resolving the SDK dispatchers, the SdkScope named "sdk"
 * and the PublicJob named "public_job". It then delegates to
 * UnityAdsModule.getTokenCoroutineScope, which defines how these inputs are combined.
 */
package com.unity3d.services.core.di

internal class TokenCoroutineScopeProvider(
    private val moduleInstance: UnityAdsModule,
    private val thisRegistry: ServicesRegistry,
) : Function0<kotlinx.coroutines.CoroutineScope> {
    override fun invoke(): kotlinx.coroutines.CoroutineScope {
        // The names "sdk" and "public_job" select the specific bindings; renaming either in the
        // registry would require the same change here.
        return moduleInstance.getTokenCoroutineScope(
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.services.core.domain.ISDKDispatchers::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "sdk",
                    type = v6.SdkScope::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "public_job",
                    type = v6.PublicJob::class,
                )
            )
        )
    }
}
