/*
 * Creates a TriggerInitializeListener bound to the coroutine dispatcher named "main_dispatcher".
 * It is the only provider among these that requests that name rather than "default_dispatcher".
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.TriggerInitializeListener

internal class TriggerInitializeListenerProvider(
    private val thisRegistry: ServicesRegistry,
) : Function0<com.unity3d.ads.core.domain.TriggerInitializeListener> {
    override fun invoke(): com.unity3d.ads.core.domain.TriggerInitializeListener {
        // A new listener is constructed on each invoke, with the dispatcher resolved at that
        // moment.
        return TriggerInitializeListener(
            thisRegistry.resolveService(
                ServiceKey(
                    named = "main_dispatcher",
                    type = kotlinx.coroutines.CoroutineDispatcher::class,
                )
            ),
        )
    }
}
