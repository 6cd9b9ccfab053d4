// Stand-in for the pull-to-refresh library's OnRefreshListener2, under the obfuscated name the app uses.
package com.handmark.pulltorefresh.library;

public interface q {
	/** onPullDownToRefresh() */
	void a();

	/** onPullUpToRefresh() */
	void b();
}
