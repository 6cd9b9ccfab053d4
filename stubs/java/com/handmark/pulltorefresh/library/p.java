// Stand-in for the pull-to-refresh library's OnRefreshListener, under the obfuscated name the app uses.
package com.handmark.pulltorefresh.library;

public interface p {
	/** onRefresh() */
	void a();
}
