package com.f.a;

/**
 * Stand-in for the outside HTTP library com.f.a, which no registry serves: the download callback.
 * a_2 calls all of it on the main thread.
 */
public abstract class d<T> {

	/** The download starts. */
	public void a() {
	}

	/** Bytes of the file so far (current) of its size (total, -1 when the server gives none). */
	public void a(long total, long current) {
	}

	/** The download is done. */
	public abstract void a(T result);

	/** The download failed. */
	public abstract void a(Throwable error, String message);
}
