/*
 * Provides the IO coroutine dispatcher by forwarding every invoke to the module's ioDispatcher
 * method.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

internal class IoDispatcherProvider(
    private val moduleInstance: UnityAdsModule,
) : Function0<CoroutineDispatcher> {
    override fun invoke(): CoroutineDispatcher {
        return moduleInstance.ioDispatcher()
    }
}
