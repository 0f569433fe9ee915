package com.f.a.c;

/**
 * Stand-in for the outside HTTP library com.f.a, which no registry serves: the handler of a
 * download that a_2 runs, holding the worker thread that runs it.
 */
public class c<T> {

	private final Thread	worker;

	public c(Thread worker) {
		this.worker = worker;
	}
}
