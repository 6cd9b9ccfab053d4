// Stand-in for appcompat-v7's PopupMenu in the obfuscated form the app also uses (menu `a`,
// inflater a(), listener `c`, b.a() shows it), handed on to android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public class a {
	private final android.widget.PopupMenu popup;
	public final Menu a;
	public final MenuPopupHelper b = new MenuPopupHelper();
	public c c;

	public a(Context context, View anchor) {
		popup = new android.widget.PopupMenu(context, anchor);
		a = popup.getMenu();
		popup.setOnMenuItemClickListener(item -> c != null && c.a(item));
	}

	/** getMenuInflater() */
	public MenuInflater a() {
		return popup.getMenuInflater();
	}

	public final class MenuPopupHelper {
		/** show() */
		public void a() {
			popup.show();
		}
	}
}
