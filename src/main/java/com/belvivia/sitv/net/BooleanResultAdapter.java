/*
 * Turns a request reply into a boolean: any non-null result reports true. A non-null result means
 * there was no failure and no error object.
 */
package com.belvivia.sitv.net;

import com.belvivia.sitv.json.RequestParams;

class BooleanResultAdapter implements ResultCallback {

	final ApiClient		owner;
	final BooleanCallback	callback;

	BooleanResultAdapter(ApiClient client, BooleanCallback callback) {
		this.owner = client;
		this.callback = callback;
	}

	@Override
	public void onResult(RequestParams params) {
		this.callback.onResult(params != null);
	}

}
