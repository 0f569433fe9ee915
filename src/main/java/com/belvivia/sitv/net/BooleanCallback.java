/*
 * Receives a yes-or-no outcome, such as whether a login check passed.
 */
package com.belvivia.sitv.net;

public interface BooleanCallback {

	void onResult(boolean state);

}
