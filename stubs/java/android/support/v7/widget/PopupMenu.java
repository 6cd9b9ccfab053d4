// Stand-in for appcompat-v7's PopupMenu under its readable names, on the obfuscated form `a`.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public class PopupMenu extends a {
	public PopupMenu(Context context, View anchor) {
		super(context, anchor);
	}

	public Menu getMenu() {
		return a;
	}

	public MenuInflater getMenuInflater() {
		return a();
	}

	public void setOnMenuItemClickListener(c listener) {
		c = listener;
	}

	public void show() {
		b.a();
	}
}
