/*
 * Binder that ServiceMain.onBind returns, through which a bound client reaches the service
 * instance.
 */
package calmevan.bigbusiness.service;

import android.os.Binder;

public final class ServiceBinder extends Binder {
	final ServiceMain service;
		
	public ServiceBinder(ServiceMain service) {
		super();
		this.service = service;
	}
	
	public final ServiceMain getService() {
        return service;
    }
}
