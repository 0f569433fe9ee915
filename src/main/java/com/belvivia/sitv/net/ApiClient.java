/*
 * Wraps a context for requests. get goes through HttpTask.post, with its single-request gate,
 * loading dialog and error tips, while post queues a silent PostRequest. requireLogin checks a
 * stored sid with the server, or opens the login dialog when no sid is stored.
 */
package com.belvivia.sitv.net;

import android.content.Context;

import com.belvivia.sitv.dialog.LoginDialog;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.SessionStore;

public class ApiClient {

	private Context	context;

	public ApiClient(Context context) {
		this.context = context;
	}

	public void requireLogin(BooleanCallback callback) {
		String sid = SessionStore.getSid(context);
		// Without a sid, the callback fires synchronously with false. With one, the answer arrives
		// later from the user endpoint.
		if (sid != null && sid.length() != 0) {
			this.get(ApiUrls.USER, new BooleanResultAdapter(this, callback));
		} else {
			(new LoginDialog(context)).show();
			callback.onResult(false);
		}
	}

	public void get(String url, ResultCallback callback) {
		this.get(url, null, callback);
	}

	public void get(String url, RequestParams params, ResultCallback callback) {
		HttpTask.post(this.context, url, params, callback);
	}

	public void post(String url, ResultCallback callback) {
		this.post(url, null, callback);
	}

	public void post(String url, RequestParams params, ResultCallback callback) {
		PostRequest.send(this.context, url, params, callback);
	}

}
