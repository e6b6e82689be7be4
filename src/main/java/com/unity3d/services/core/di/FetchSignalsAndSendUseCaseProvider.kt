/*
 * Assembles the Android implementation of FetchSignalsAndSendUseCase from five registry lookups:
 * the "scar_scope" coroutine scope, the session repository, the SCAR manager, the token request
 * handler and the diagnostic event sender. The provider is typed to the interface, so code
 * resolving FetchSignalsAndSendUseCase gets AndroidFetchSignalsAndSendUseCase without naming the
 * concrete class.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.AndroidFetchSignalsAndSendUseCase

internal class FetchSignalsAndSendUseCaseProvider(
    private val thisRegistry: ServicesRegistry,
) : Function0<com.unity3d.ads.core.domain.scar.FetchSignalsAndSendUseCase> {
    override fun invoke(): com.unity3d.ads.core.domain.scar.FetchSignalsAndSendUseCase {
        // The arguments are positional, so their order must follow the constructor's parameter
        // order. All five types differ, so a misplaced lookup shows up as a compile error rather
        // than a silent swap.
        return AndroidFetchSignalsAndSendUseCase(
            thisRegistry.resolveService(
                ServiceKey(
                    named = "scar_scope",
                    type = kotlinx.coroutines.CoroutineScope::class,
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
                    type = com.unity3d.ads.core.data.manager.ScarManager::class,
                )
            ),
            thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.scar.HandleGetTokenRequest::class,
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
