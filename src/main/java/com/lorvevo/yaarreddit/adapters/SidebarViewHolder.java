/*
 * Caches the four views of a sidebar row, kept as its tag.
 */
package com.lorvevo.yaarreddit.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class SidebarViewHolder {
	TextView title;
	ImageView rightIcon;
	ImageView leftIcon;
	ImageView rightLeftIcon;
}
