package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.OperativeEventObserver

/**
 * Provider building the operative event observer with named arguments, like the diagnostic
 * observer but with no batch request builder.
 */
internal class OperativeEventObserverProvider(
    private val thisRegistry: ServicesRegistry,
) : Function0<OperativeEventObserver> {
    /**
     * Uses the operative event repository instead of the diagnostic one; the payload builder,
     * "default_dispatcher", data source and background worker resolve to the same registrations as
     * the diagnostic observer.
     */
    override fun invoke(): OperativeEventObserver {
        // Named arguments decouple this call from constructor order, but every parameter name must
        // still match.
        return OperativeEventObserver(
            getUniversalRequestForPayLoad = thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class,
                )
            ),
            dispatcher = thisRegistry.resolveService(
                ServiceKey(
                    named = "default_dispatcher",
                    type = kotlinx.coroutines.CoroutineDispatcher::class,
                )
            ),
            operativeEventRepository = thisRegistry.resolveService(
                ServiceKey(
                    named = "",
                    type = com.unity3d.ads.core.data.repository.OperativeEventRepository::class,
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
