/*
 * Callback that receives a service's parsed result, sentinel code or null.
 */
package com.belvovex.app.ws;

public interface DataEntityReadyInterface<T> {
	void dataReady(T t);
}
