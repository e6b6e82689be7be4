/*
 * Returns CommonGetWebViewBridgeUseCase as the GetWebViewBridgeUseCase implementation. It is built
 * positionally from the "default_dispatcher" coroutine dispatcher and the diagnostic event sender,
 * both looked up afresh on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetWebViewBridgeUseCase

internal class GetWebViewBridgeUseCaseProvider(
    private val thisRegistry: ServicesRegistry,
) : Function0<com.unity3d.ads.core.domain.GetWebViewBridgeUseCase> {
    override fun invoke(): com.unity3d.ads.core.domain.GetWebViewBridgeUseCase {
        // The dispatcher key is qualified by name, so a CoroutineDispatcher registered under any
        // other name is not picked up here.
        return CommonGetWebViewBridgeUseCase(
            thisRegistry.resolveService(
                ServiceKey(
                    named = "default_dispatcher",
                    type = kotlinx.coroutines.CoroutineDispatcher::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.SendDiagnosticEvent::class,
                )
            )
        )
    }
}
