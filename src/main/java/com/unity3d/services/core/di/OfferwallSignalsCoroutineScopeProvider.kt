/*
 * Produces the offerwall-signals coroutine scope from three registry lookups: the ISDKDispatchers,
 * the SdkScope named "sdk" and the PublicJob named "public_job". These are passed to
 * UnityAdsModule.offerwallSignalsCoroutineScope, which decides how the scope is actually built.
 */
package com.unity3d.services.core.di

internal class OfferwallSignalsCoroutineScopeProvider(
    private val moduleInstance: UnityAdsModule,
    private val thisRegistry: ServicesRegistry,
) : Function0<kotlinx.coroutines.CoroutineScope> {
    override fun invoke(): kotlinx.coroutines.CoroutineScope {
        // Unlike the constructor-based providers, construction is delegated to the module instance
        // captured when this provider was created.
        return moduleInstance.offerwallSignalsCoroutineScope(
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
