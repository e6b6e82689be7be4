/*
 * Produces the OMID coroutine scope. It resolves the SDK dispatchers, the "sdk" SdkScope and the
 * "public_job" PublicJob, then hands them to UnityAdsModule.omidCoroutineScope, so the scope's
 * composition is defined in the module, not here.
 */
package com.unity3d.services.core.di

internal class OmidCoroutineScopeProvider(
    private val moduleInstance: UnityAdsModule,
    private val thisRegistry: ServicesRegistry,
) : Function0<kotlinx.coroutines.CoroutineScope> {
    override fun invoke(): kotlinx.coroutines.CoroutineScope {
        // The three lookups run in argument order and must match the parameter order of
        // omidCoroutineScope.
        return moduleInstance.omidCoroutineScope(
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
