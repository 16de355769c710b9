/*
 * Service-side implementation of the location service interface held by LocationService: register
 * and unregister add remote listeners to, or remove them from, the service's shared callbacks
 * collection, ignoring null. The readiness query reports false and release does nothing.
 */
package com.mirora.service;

final class LocationServiceBinder extends LocationServiceBase {
	
	final LocationService service;
	
	LocationServiceBinder(LocationService locationService) {
		super();
		this.service = locationService;
	}

	@Override
	public void register(ILocationListener listener) {
		if(null != listener) {
			service.callbacks.register(listener);
		}
	}

	@Override
	public boolean isServiceReady() {
		return false;
	}

	@Override
	public void onRelease() {
		
	}

	@Override
	public void unregister(ILocationListener listener) {
		if(null != listener) {
			service.callbacks.unregister(listener);
		}
	}

}
