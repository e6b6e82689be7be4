/*
 * Supplies a DiagnosticEventObserver by looking up six collaborators in the shared
 * ServicesRegistry and passing them by parameter name. Only the dispatcher key carries a
 * qualifying name, "default_dispatcher"; the other five are matched by type with a blank name. The
 * lookups run in argument order every time invoke is called, and each call constructs a new
 * observer.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver

internal class DiagnosticEventObserverProvider(
    private val thisRegistry: ServicesRegistry,
) : Function0<DiagnosticEventObserver> {
    override fun invoke(): DiagnosticEventObserver {
        // Named arguments make this call independent of the constructor's parameter order, so a
        // parameter can be added or moved without touching the others. Renaming a parameter in the
        // observer, however, must be mirrored here.
        return DiagnosticEventObserver(
            getUniversalRequestForPayLoad = thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class,
                )
            ),
            getDiagnosticEventBatchRequest = thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest::class,
                )
            ),
            dispatcher = thisRegistry.resolveService(
                ServiceKey(
                    named = "default_dispatcher",
                    type = kotlinx.coroutines.CoroutineDispatcher::class,
                )
            ),
            diagnosticEventRepository = thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.data.repository.DiagnosticEventRepository::class,
                )
            ),
            universalRequestDataSource = thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.data.datasource.UniversalRequestDataSource::class,
                )
            ),
            backgroundWorker = thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.work.BackgroundWorker::class,
                )
            )
        )
    }
}
