/*
 * Runs the deferred part of BillingManager setup: it creates the observer and the BillingService,
 * then registers the observer with BillingDispatcher.
 */
package com.calmevan.network.bank.billing;

import android.os.Handler;

// Подготовительная задача, для отложенной работы в нашем служебном потоке
final class SetupTask implements Runnable
{
    private final Handler handler;
    final BillingManager manager;

    SetupTask(BillingManager manager, Handler handler)
    {
    	this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
    	manager.purchaseObserver = new PurchaseObserver (manager, manager.activity, handler);
    	manager.setBillingService(new BillingService());
    	manager.getBillingService().setContext(manager.activity);
        
        // Registration comes last, so dispatched events reach the observer only after the service
        // has its context.
        BillingDispatcher.setObserver(manager.purchaseObserver);
    }
}
