/*
 * Wires up AndroidInitializeBoldSDK, the Android implementation of the initialization flow, from
 * seventeen registry lookups. These cover the dispatcher, OM SDK setup, building the
 * initialization request and its request policy, asset cleanup, the gateway client, and the
 * handler for the gateway's initialization response. They also cover session, storage,
 * configuration and SDK-property state, event observers, the initialize listener, diagnostic
 * sending and its repository, the game id and focus counters. Two of the lookups are qualified by
 * name: "default_dispatcher" and "init_req".
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidInitializeBoldSDK

/**
 * Typed to the InitializeBoldSDK interface so the registry can hand out the Android class. Besides
 * the registry reference it holds no state.
 */
internal class InitializeBoldSDKProvider(
    private val thisRegistry: ServicesRegistry,
) : Function0<com.unity3d.ads.core.domain.InitializeBoldSDK> {
    /**
     * Every call repeats all seventeen lookups and constructs a new AndroidInitializeBoldSDK. What
     * is shared between calls therefore depends on how the registry supplies each dependency.
     */
    override fun invoke(): com.unity3d.ads.core.domain.InitializeBoldSDK {
        // Arguments are positional and must follow the constructor's order; because all seventeen
        // types differ, a misplaced lookup fails to compile. The request policy is selected by the
        // "init_req" name, so that name must match the binding registered for initialization. The
        // focus counters are requested by the concrete AndroidHandleFocusCounters class, so the
        // registry needs a binding for that exact class, not an interface.
        return AndroidInitializeBoldSDK(
            thisRegistry.resolveService(
                ServiceKey(
                    named = "default_dispatcher",
                    type = kotlinx.coroutines.CoroutineDispatcher::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.om.InitializeOMSDK::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.GetInitializationRequest::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "init_req",
                    type = com.unity3d.ads.core.domain.GetRequestPolicy::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.CleanAssets::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.HandleGatewayInitializationResponse::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.gatewayclient.GatewayClient::class,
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
                    named = "",
                    type = com.unity3d.ads.core.domain.events.EventObservers::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.TriggerInitializeListener::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.SendDiagnosticEvent::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.data.repository.DiagnosticEventRepository::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.data.manager.StorageManager::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.services.core.configuration.ConfigurationReader::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.data.manager.SDKPropertiesManager::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.GetGameId::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.AndroidHandleFocusCounters::class,
                )
            )
        )
    }
}
