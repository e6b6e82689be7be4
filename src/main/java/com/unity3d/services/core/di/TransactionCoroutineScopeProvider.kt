/*
 * Produces the transaction coroutine scope. It looks up ISDKDispatchers, the "sdk" SdkScope and
 * the "public_job" PublicJob in the registry and passes them to
 * UnityAdsModule.transactionCoroutineScope, which performs the construction.
 */
package com.unity3d.services.core.di

internal class TransactionCoroutineScopeProvider(
    private val moduleInstance: UnityAdsModule,
    private val thisRegistry: ServicesRegistry,
) : Function0<kotlinx.coroutines.CoroutineScope> {
    override fun invoke(): kotlinx.coroutines.CoroutineScope {
        // This follows the same three-lookup pattern as the other scope providers; only the module
        // method called differs.
        return moduleInstance.transactionCoroutineScope(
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
