/*
 * Produces the SCAR-signals coroutine scope. It passes the registry's ISDKDispatchers, its "sdk"
 * SdkScope and its "public_job" PublicJob to UnityAdsModule.scarSignalsCoroutineScope, leaving the
 * actual construction to that module method.
 */
package com.unity3d.services.core.di

internal class ScarSignalsCoroutineScopeProvider(
    private val moduleInstance: UnityAdsModule,
    private val thisRegistry: ServicesRegistry,
) : Function0<kotlinx.coroutines.CoroutineScope> {
    override fun invoke(): kotlinx.coroutines.CoroutineScope {
        // All three inputs are resolved on every invoke, and the module method receives them
        // positionally in dispatchers, scope, job order.
        return moduleInstance.scarSignalsCoroutineScope(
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
