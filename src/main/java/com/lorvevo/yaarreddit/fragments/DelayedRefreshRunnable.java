/*
 * UserPostLoadTask posts this one second after a successful load, and it restores the list
 * animations of that task's fragment.
 */
package com.lorvevo.yaarreddit.fragments;

class DelayedRefreshRunnable implements Runnable
{
	final UserPostLoadTask task;

	DelayedRefreshRunnable(UserPostLoadTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		this.task.fragment.restoreListAnimations();
	} 
}
