/*
 * Runs Runnable tasks on fresh threads in arrival order, at most five at once. A task must call
 * onTaskFinished when done, as HttpTask.execute does, or its slot stays taken.
 */
package com.belvivia.sitv.net;

import java.util.ArrayList;

public class RequestQueue {

	private static RequestQueue	instance;

	private ArrayList<Runnable>	runningTasks, pendingTasks;

	public static RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	public RequestQueue() {
		this.runningTasks = new ArrayList<Runnable>();
		this.pendingTasks = new ArrayList<Runnable>();
	}

	/**
	 * Called only inside the synchronized methods, which guard both lists.
	 */
	private void startNext() {
		if (!this.pendingTasks.isEmpty()) {
			Runnable task = this.pendingTasks.get(0);
			this.pendingTasks.remove(0);
			this.runningTasks.add(task);
			(new Thread(task)).start();
		}
	}

	public synchronized void enqueue(Runnable task) {
		this.pendingTasks.add(task);
		// at most five tasks run at the same time
		if (this.runningTasks.size() < 5) {
			this.startNext();
		}
	}

	public synchronized void onTaskFinished(Runnable task) {
		this.runningTasks.remove(task);
		// Example: with five tasks running, a sixth waits in pendingTasks until one of them
		// finishes and starts it here.
		this.startNext();
	}

}
