/*
 * Builds a CommonScarEventReceiver on each invoke. It hands the receiver the coroutine scope that
 * the registry holds under the name "scar_scope". The registry is consulted at call time, not when
 * the provider is created.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.CommonScarEventReceiver

internal class CommonScarEventReceiverProvider(
    private val thisRegistry: ServicesRegistry,
) : Function0<com.unity3d.ads.core.domain.scar.CommonScarEventReceiver> {
    override fun invoke(): com.unity3d.ads.core.domain.scar.CommonScarEventReceiver {
        return CommonScarEventReceiver(
            thisRegistry.resolveService(
                ServiceKey(
                    named = "scar_scope",
                    type = kotlinx.coroutines.CoroutineScope::class,
                )
            ),
        )
    }
}
