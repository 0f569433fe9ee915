/*
 * Sends a JSON body by POST on a worker thread and handles the parsed reply in handleMessage.
 * Because the task is itself a Handler built in post, that runs on the caller's looper thread.
 * post appends the stored sid, sets the static running flag and hands the task to RequestQueue.
 * run schedules a delayed loading message, execute does the network work, and handleMessage shows
 * dialogs and calls the callback, which gets null for failures of any kind.
 */
package com.belvivia.sitv.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.e.utils.StringUtil;
import com.belvivia.sitv.dialog.LoadingDialog;
import com.belvivia.sitv.dialog.LoginDialog;
import com.belvivia.sitv.dialog.MessageDialog;
import com.belvivia.sitv.json.JsonReader;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.AppInfo;
import com.belvivia.sitv.util.SessionStore;
import com.belvivia.sitv.util.UrlParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTask extends Handler implements Runnable {

	protected static final int		MSG_DIALOG = 0;
	protected static final int		MSG_IO_FAILED = 1;
	protected static final int		MSG_DATA = 2;

	private static final String		TAG = HttpTask.class.getSimpleName();
	/**
	 * Built on first use and reused by every later request.
	 */
	private static String			userAgent = null;
	/**
	 * Volatile because run clears it on a worker thread while post reads it on the caller's
	 * thread.
	 */
	private static volatile boolean	running = false;

	protected final Context			context;
	protected final String			url;
	protected final RequestParams	params;
	protected final ResultCallback	callback;

	protected HttpTask(Context context, String url, RequestParams params, ResultCallback callback) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	/**
	 * Throws for non-200 codes and non-JSON content types before reading the body. execute turns
	 * any of these into MSG_IO_FAILED.
	 */
	private static RequestParams parseResponse(HttpURLConnection conn) throws IOException {
		Reader reader = null;
		InputStream is = null;
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IllegalArgumentException("HTTP error: " + code);
		}

		String contentType = conn.getContentType();
		if (contentType == null || !contentType.startsWith("application/json")) {
			throw new IllegalArgumentException("Invalid response content type: " + contentType);
		}

		try {
			is = conn.getInputStream();
			// The body is decoded as UTF-8 whatever charset the content type names.
			reader = new InputStreamReader(is, "UTF-8");
			return new RequestParams(new JsonReader(reader));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String buildUserAgent(Context ctx) {
		// Example: version name V gives "SiTV/V". A system agent with a bracket then adds a space
		// and everything from the first '(' on, while a '(' at index 0 or no '(' adds nothing.
		if (userAgent == null) {
			String agent = "SiTV", version = AppInfo.getVersionName(ctx);
			if (version != null && version.length() > 0) {
				agent += "/" + version;
			}

			String phoneSys = System.getProperty("http.agent");
			if (phoneSys != null) {
				int bracket = phoneSys.indexOf('(');
				if (bracket > 0) {
					agent = agent + " " + phoneSys.substring(bracket);
				}
			}

			userAgent = agent;
		}

		return userAgent;
	}

	private void showTip(String message) {
		MessageDialog dialog = new MessageDialog(this.context);
		dialog.setMessage(message);
		dialog.show();
	}

	private void showLoading() {
		LoadingDialog.showLoading(this.context);
	}

	public static void post(Context context, String url, RequestParams params, ResultCallback callback) {
		// only one request at a time; calls made while one is running are ignored
		if (!running) {
			// Blank URLs are dropped without setting the flag. Neither a dropped call nor one
			// ignored while busy ever reaches its callback.
			if (!StringUtil.isBlank(url)) {
				running = true;
				String sid = SessionStore.getSid(context);
				if (sid != null && sid.length() > 0) {
					// The sid travels in the URL query, not in the JSON body.
					url = UrlParams.appendParam(url, "sid", sid);
				}
				// The task is constructed here on the caller's thread, so its messages come back
				// to that thread's looper.
				RequestQueue.getInstance().enqueue(new HttpTask(context, url, params, callback));
			}
		}
	}

	private void dismissLoading() {
		// Removing the pending MSG_DIALOG stops a reply that arrived within the 300 ms delay from
		// opening the loading dialog afterwards.
		this.removeMessages(HttpTask.MSG_DIALOG);
		LoadingDialog.hideLoading(this.context);
	}

	protected void execute() {
		HttpURLConnection conn = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setAllowUserInteraction(false);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", HttpTask.buildUserAgent(this.context));
			conn.setRequestProperty("Connection", "Close");

			// Content-Length counts encoded bytes, so a null params body "{}" sends 2, and each
			// Chinese character adds 3.
			byte[] data = (params == null ? "{}" : params.toString()).getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.connect();

			os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			// Nulling os keeps the finally block from closing the stream a second time.
			os = null;

			// Parsing happens here on the worker thread. Only the finished RequestParams or the
			// exception is passed to handleMessage.
			this.sendMessage(Message.obtain(this, HttpTask.MSG_DATA, HttpTask.parseResponse(conn)));
		} catch (Exception e) {
			this.sendMessage(Message.obtain(this, HttpTask.MSG_IO_FAILED, e));
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}

		// Frees the queue slot in every outcome, since the try catches all exceptions.
		RequestQueue.getInstance().onTaskFinished(this);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HttpTask.MSG_DIALOG:
			this.showLoading();
			break;
		case HttpTask.MSG_IO_FAILED:
			this.dismissLoading();
			Exception e = (Exception) msg.obj;
			Log.e(HttpTask.TAG, e.getMessage(), e);
			this.showTip("网络或服务器错误");
			this.callback.onResult(null);
			break;
		case HttpTask.MSG_DATA:
			this.dismissLoading();
			try {
				RequestParams result = (RequestParams) msg.obj;
				// An error object turns any reply into a failure. Code 401 opens the login dialog,
				// other codes show the server message or a generic text with the code appended,
				// and the callback gets null.
				RequestParams error = result.getObject("error");
				if (error != null) {
					int code = error.getInt("code");
					if (code == 401) {
						(new LoginDialog(this.context)).show();
					} else {
						String message = error.getString("message");
						this.showTip(StringUtil.isBlank(message) ? ("网络或服务器错误（" + code + "）") : message);
					}
					this.callback.onResult(null);
				} else {
					this.callback.onResult(result);
				}
			} catch (Exception e1) {
				Log.e(HttpTask.TAG, e1.getMessage(), e1);
				this.showTip("网络或服务器错误");
				this.callback.onResult(null);
			}
			break;
		}
	}

	@Override
	public void run() {
		// the loading dialog only appears if the request takes longer than 300 ms
		this.sendEmptyMessageDelayed(HttpTask.MSG_DIALOG, 300);
		this.execute();
		// The flag clears only after execute has freed the queue slot and posted its message, so
		// the next post may start before handleMessage has run.
		HttpTask.running = false;
	}

}
