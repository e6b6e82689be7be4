/*
 * Hands out the default coroutine dispatcher by delegating each call to the UnityAdsModule
 * instance it was given.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

internal class DefaultDispatcherProvider(
    private val moduleInstance: UnityAdsModule,
) : Function0<CoroutineDispatcher> {
    override fun invoke(): CoroutineDispatcher {
        return moduleInstance.defaultDispatcher()
    }
}
