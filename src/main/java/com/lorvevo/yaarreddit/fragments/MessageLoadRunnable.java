/*
 * Delayed callback posted after a message load, which runs the message fragment's list animations.
 */
package com.lorvevo.yaarreddit.fragments;

final class MessageLoadRunnable implements Runnable {
	final MessageLoadTask task;


	MessageLoadRunnable(MessageLoadTask messageloadtask) {
		task = messageloadtask;
	}

	@Override
	public final void run() {
		task.fragment.applyListAnimations();
	}
}
