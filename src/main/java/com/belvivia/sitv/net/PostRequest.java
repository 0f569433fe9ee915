/*
 * A quieter variant of HttpTask that skips the single-request gate, the loading dialog, all tips
 * and the login prompt, and reports only through the callback. It still appends the sid and shares
 * RequestQueue's five-task limit.
 */
package com.belvivia.sitv.net;

import android.content.Context;
import android.os.Message;

import com.e.utils.StringUtil;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.SessionStore;
import com.belvivia.sitv.util.UrlParams;

public class PostRequest extends HttpTask {

	protected PostRequest(Context context, String url, RequestParams params, ResultCallback callback) {
		super(context, url, params, callback);
	}

	public static void send(Context context, String url, RequestParams params, ResultCallback callback) {
		if (!StringUtil.isBlank(url)) {
			String sid = SessionStore.getSid(context);
			if (sid != null && sid.length() > 0) {
				url = UrlParams.appendParam(url, "sid", sid);
			}
			PostRequest task = new PostRequest(context, url, params, callback);
			RequestQueue.getInstance().enqueue(task);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// MSG_DIALOG never arrives because run skips the delayed message, so only failure and data
		// are handled. Any error object becomes null.
		switch (msg.what) {
		case HttpTask.MSG_IO_FAILED:
			this.callback.onResult(null);
			break;
		case HttpTask.MSG_DATA:
			try {
				RequestParams result = (RequestParams) msg.obj;
				RequestParams error = result.getObject("error");
				if (error != null) {
					this.callback.onResult(null);
				} else {
					this.callback.onResult(result);
				}
			} catch (Exception e) {
				this.callback.onResult(null);
			}
			break;
		}
	}

	@Override
	public void run() {
		// Calling execute directly leaves the static running flag untouched.
		this.execute();
	}

}
