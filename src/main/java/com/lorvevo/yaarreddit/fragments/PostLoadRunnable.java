/*
 * Delayed callback posted after a post load, which runs the post fragment's list animations.
 */
package com.lorvevo.yaarreddit.fragments;

final class PostLoadRunnable implements Runnable {
	final PostLoadTask task;


	PostLoadRunnable(PostLoadTask postloadtask) {
		task = postloadtask;
	}

	@Override
	public final void run() {
		task.fragment.applyListAnimations();
	}
}
