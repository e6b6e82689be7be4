package com.unity3d.services.core.di

import v6.k0_2

/**
 * Delegates straight to the module for the default dispatcher, with no registry lookup.
 */
internal class DefaultDispatcherProvider(
    private val moduleInstance: UnityAdsModule,
) : Function0<k0_2> {
    override fun invoke(): k0_2 {
        return moduleInstance.defaultDispatcher()
    }
}
