/*
 * Constructs the Open Measurement repository from the dispatcher registered as main_dispatcher and
 * an OmidManager, both resolved from the ServicesRegistry each time invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import kotlinx.coroutines.CoroutineDispatcher

internal class OpenMeasurementRepositoryProvider(
    private val registry: ServicesRegistry,
) : Function0<OpenMeasurementRepository> {
    override fun invoke(): OpenMeasurementRepository {
        // The other dispatcher lookups in these providers use io_dispatcher or default_dispatcher
        // instead.
        return AndroidOpenMeasurementRepository(
            registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)),
            registry.resolveService(ServiceKey("", OmidManager::class)),
        )
    }
}
