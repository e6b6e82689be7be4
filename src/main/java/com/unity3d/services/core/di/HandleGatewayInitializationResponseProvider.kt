/*
 * Builds AndroidHandleGatewayInitializationResponse, the concrete class behind the
 * HandleGatewayInitializationResponse interface. Its inputs are the transaction event manager, the
 * initialization-completed request trigger, the session repository and the "init_scope" coroutine
 * scope, all taken from the registry. InitializeBoldSDKProvider requests this same interface type
 * from the registry as one of its inputs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidHandleGatewayInitializationResponse

internal class HandleGatewayInitializationResponseProvider(
    private val thisRegistry: ServicesRegistry,
) : Function0<com.unity3d.ads.core.domain.HandleGatewayInitializationResponse> {
    override fun invoke(): com.unity3d.ads.core.domain.HandleGatewayInitializationResponse {
        // The scope is passed last and is keyed by "init_scope", which is distinct from the
        // "scar_scope" used by the SCAR providers. The positional order must match the
        // constructor's parameters.
        return AndroidHandleGatewayInitializationResponse(
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.data.manager.TransactionEventManager::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.data.repository.SessionRepository::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "init_scope",
                    type = kotlinx.coroutines.CoroutineScope::class,
                )
            )
        )
    }
}
