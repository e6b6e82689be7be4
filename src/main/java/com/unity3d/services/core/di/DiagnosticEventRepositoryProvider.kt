/*
 * Assembles the diagnostic event repository from a CoroutineTimer, a GetDiagnosticEventRequest and
 * the dispatcher registered under default_dispatcher, all looked up in the ServicesRegistry when
 * invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest
import com.unity3d.ads.core.utils.CoroutineTimer
import kotlinx.coroutines.CoroutineDispatcher

internal class DiagnosticEventRepositoryProvider(
    private val registry: ServicesRegistry,
) : Function0<DiagnosticEventRepository> {
    override fun invoke(): DiagnosticEventRepository {
        // A new repository is constructed on every invoke, and argument order must match its
        // constructor.
        return AndroidDiagnosticEventRepository(
            registry.resolveService(ServiceKey("", CoroutineTimer::class)),
            registry.resolveService(ServiceKey("", GetDiagnosticEventRequest::class)),
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)),
        )
    }
}
