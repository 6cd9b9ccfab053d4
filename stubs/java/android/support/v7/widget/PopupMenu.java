// Stand-in for appcompat-v7's PopupMenu and its OnMenuItemClickListener, handed on to
// android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	private final android.widget.PopupMenu popup;
	private OnMenuItemClickListener listener;

	/**
	 * Delegates to the framework popup, whereas appcompat's own class builds its menu and popup
	 * itself.
	 */
	public PopupMenu(Context context, View anchor) {
		popup = new android.widget.PopupMenu(context, anchor);
		popup.setOnMenuItemClickListener(item -> listener != null && listener.onMenuItemClick(item));
	}

	public Menu getMenu() {
		return popup.getMenu();
	}

	public MenuInflater getMenuInflater() {
		return popup.getMenuInflater();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		popup.show();
	}
}
