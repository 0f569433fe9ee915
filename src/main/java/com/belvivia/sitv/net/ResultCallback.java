/*
 * Receives a request reply, or null for any network, HTTP, parse or server-reported error.
 */
package com.belvivia.sitv.net;

import com.belvivia.sitv.json.RequestParams;

public interface ResultCallback {

	void onResult(RequestParams result);

}
