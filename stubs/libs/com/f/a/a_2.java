package com.f.a;

import android.os.Handler;
import android.os.Looper;

import com.f.a.c.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside HTTP library com.f.a, which no registry serves: its file download. A
 * worker thread fetches the address with HttpURLConnection (so the JVM's proxy settings apply) into
 * the target file and tells the callback, on the main thread, of the start, the progress (at most
 * every 200 ms, and at the end), and the file or the failure. autoResume asks for the rest of an
 * existing target file (a Range request; a 206 reply is appended, a 416 reply means the file is
 * complete, any other reply rewrites it); autoRename renames the finished file to the name in the
 * reply's Content-Disposition, when it has one.
 */
public class a_2 {

	private static final Pattern	FILENAME	= Pattern.compile("filename=\"?([^\";]+)\"?");

	public c<File> a(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final d<File> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.a();
			}
		});
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = download(url, new File(target), autoResume, autoRename, callback, main);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.a(file);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.a(e, e.getMessage());
						}
					});
				}
			}
		}, "download");
		worker.start();
		return new c<File>(worker);
	}

	private static File download(String url, File file, boolean autoResume, boolean autoRename,
			final d<File> callback, Handler main) throws IOException {
		long existing = autoResume && file.exists() ? file.length() : 0;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (existing > 0) {
				connection.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = connection.getResponseCode();
			if (code == 416 && existing > 0) {
				return file;
			}
			if (code >= 300) {
				throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
			}
			boolean append = code == 206;
			long length = connection.getContentLengthLong();
			final long total = length < 0 ? -1 : (append ? existing : 0) + length;
			File dir = file.getAbsoluteFile().getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				long current = append ? existing : 0;
				long lastTime = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - lastTime >= 200 || current == total) {
						lastTime = now;
						final long done = current;
						main.post(new Runnable() {
							@Override
							public void run() {
								callback.a(total, done);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			String disposition = connection.getHeaderField("Content-Disposition");
			if (autoRename && disposition != null) {
				Matcher matcher = FILENAME.matcher(disposition);
				if (matcher.find()) {
					File renamed = new File(dir, new File(matcher.group(1)).getName());
					if (file.renameTo(renamed)) {
						return renamed;
					}
				}
			}
			return file;
		} finally {
			connection.disconnect();
		}
	}
}
