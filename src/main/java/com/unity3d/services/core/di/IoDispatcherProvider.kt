package com.unity3d.services.core.di

import v6.k0_2

/**
 * Delegates to the module for the I/O dispatcher that the other providers look up under
 * "io_dispatcher".
 */
internal class IoDispatcherProvider(
    private val moduleInstance: UnityAdsModule,
) : Function0<k0_2> {
    override fun invoke(): k0_2 {
        return moduleInstance.ioDispatcher()
    }
}
