/*
 * Dedicated thread that calls processRequests on the network service over and over while holding
 * the service's lock. It ends once requestStop has set its flag, which is checked before each
 * call.
 */
package com.mirora.service;

final class NetworkThread extends Thread {
	private boolean stopped;
	final TKNetworkService networkService;

	public NetworkThread(TKNetworkService service) {
		super("NetworkThread");
		this.stopped = false;
		this.networkService = service;
	}

	synchronized final void requestStop() {
		this.stopped = true;
	}

	@Override
	public final void run() {
		synchronized (this.networkService.lock) {
			if(!this.stopped) {
				while (true) {
					if(this.stopped) {
						break;
					}
					this.networkService.processRequests();
				}
			}
		}
	}

}
