/*
 * Constructs the TransactionEventManager from seven registry lookups: the CoroutineScope named
 * transaction_scope, a StoreMonitor, the GetTransactionData and GetTransactionRequest use cases, a
 * TransactionEventRepository, the ByteStringDataSource named iap_transaction.pb and
 * SendDiagnosticEvent. Every invoke repeats the lookups and builds a new manager.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionRequest
import com.unity3d.services.store.StoreMonitor
import kotlinx.coroutines.CoroutineScope

internal class TransactionEventManagerProvider(
    private val registry: ServicesRegistry,
) : Function0<TransactionEventManager> {
    override fun invoke(): TransactionEventManager {
        // The iap_transaction.pb name selects one ByteStringDataSource binding by key, and the
        // arguments must stay in the constructor's parameter order.
        return TransactionEventManager(
            registry.resolveService(ServiceKey("transaction_scope", CoroutineScope::class)),
            registry.resolveService(ServiceKey("", StoreMonitor::class)),
            registry.resolveService(ServiceKey("", GetTransactionData::class)),
            registry.resolveService(ServiceKey("", GetTransactionRequest::class)),
            registry.resolveService(ServiceKey("", TransactionEventRepository::class)),
            registry.resolveService(ServiceKey("iap_transaction.pb", ByteStringDataSource::class)),
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
        )
    }
}
