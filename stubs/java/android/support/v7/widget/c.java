// Stand-in for appcompat-v7's PopupMenu.OnMenuItemClickListener, under the obfuscated name the app uses.
package android.support.v7.widget;

import android.view.MenuItem;

public interface c {
	/** onMenuItemClick(MenuItem) */
	boolean a(MenuItem item);
}
