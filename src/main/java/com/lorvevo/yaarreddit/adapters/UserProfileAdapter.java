/*
 * Builds and shows the rows of a user profile list. It starts with a loading row; once setUser
 * runs it shows sections for the name, account age, karma, submission filters, status flags and
 * actions, and showError replaces them with an error row. Each row is an SrItem whose type decides
 * in getView which widgets are shown. selectedPosition and the highlight flags are shared with
 * UserProfileClickListener, which handles row taps. The context passed in must be a UserActivity
 * whose application is a YaarApp.
 */
package com.lorvevo.yaarreddit.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.SrItem;
import com.lorvevo.yaarreddit.SrItemType;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.UserActivity;
import com.lorvevo.yaarreddit.utils.TextFormatter;
import com.syrotra.library.things.User;

import java.util.ArrayList;

public class UserProfileAdapter extends BaseAdapter {

    private final YaarApp app;
    /**
     * Raw list of SrItem rows; both this adapter and UserProfileClickListener read it, and indexes
     * in it are the list positions.
     */
    final ArrayList items = new ArrayList();
    final Context context;
    UserActivity activity;
    /**
     * Index into items of the highlighted submissions row, or -1 before any is chosen. setUser
     * does not reset it.
     */
    int selectedPosition;
    private LayoutInflater inflater = null;
    /**
     * Null until setUser runs; the click listener ignores taps while it is null.
     */
    User user = null;
    private final View.OnClickListener itemClickListener = new UserProfileClickListener(this);

    public UserProfileAdapter(final Context context) {
        super();
        this.selectedPosition = -1;
        this.context = context;
        // The cast throws unless the context is a UserActivity.
        this.activity = (UserActivity) context;
        this.app = (YaarApp) context.getApplicationContext();
        this.items.clear();
        // A single loading header stays until setUser or showError replaces the list.
        this.items.add(new SrItem("Loading..", SrItemType.SRHEAD));
        notifyDataSetChanged();
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only the index changes: no item's selected flag is set or cleared, and getView draws the
     * highlight from each item's flag, not from this index.
     */
    public final void setSelectedPosition(final int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the whole list from user, which must be non-null because its getters are called
     * directly.
     */
    public final void setUser(final User user) {
        this.user = user;
        this.items.clear();
        this.items.add(new SrItem("Overview", SrItemType.SRHEAD));
        SrItem si = new SrItem("Username", SrItemType.SRDUAL);
        si.value = user.getName();
        this.items.add(si);
        si = new SrItem("Member since", SrItemType.SRDUAL);
        si.value = TextFormatter.longTimeSince(user.getCreatedUtc());
        this.items.add(si);

        this.items.add(new SrItem("Karma", SrItemType.SRHEAD));
        si = new SrItem("Link", SrItemType.SRDUAL);
        si.value = Integer.toString(user.getLinkKarma());
        this.items.add(si);
        si = new SrItem("Comment", SrItemType.SRDUAL);
        si.value = Integer.toString(user.getCommentKarma());
        this.items.add(si);

        this.items.add(new SrItem("Submissions", SrItemType.SRHEAD));
        final SrItem selItem =
                new SrItem("Overview", app.darkTheme ? R.drawable.right_rf_dark_small
                        : R.drawable.right_rf_light_small);
        this.items.add(selItem);
        // Only the first setUser picks the Overview filter; later calls keep the earlier index.
        // selItem is the eighth row added, which is index 7 if SrItem keeps identity equality.
        if (selectedPosition < 0)
            selectedPosition = this.items.indexOf(selItem);
        this.items.add(new SrItem("Links & Posts", app.darkTheme ? R.drawable.right_rf_dark_small
                : R.drawable.right_rf_light_small));
        this.items.add(new SrItem("Comments", app.darkTheme ? R.drawable.right_rf_dark_small
                : R.drawable.right_rf_light_small));

        this.items.add(new SrItem("Information", SrItemType.SRHEAD));
        this.items.add(new SrItem(user.isFriend() ? "User is friend" : "User is not friend", SrItemType.SRLINK));
        this.items.add(new SrItem(user.isGold() ? "User has gold" : "User has no gold", SrItemType.SRLINK));
        this.items.add(new SrItem(user.isMod() ? "User is a mod" : "User is not a mod", SrItemType.SRLINK));

        this.items.add(new SrItem("Actions", SrItemType.SRHEAD));
        this.items.add(new SrItem("Toggle friend status", R.drawable.person_rf_sel));
        this.items.add(new SrItem("Send private message", R.drawable.message_rf_sel));

        // The rebuilt list holds new objects, so the flag is set again on the item at the stored
        // index. Index 0 is a header and fails the > 0 test.
        if (selectedPosition > 0) {
            final SrItem item = (SrItem) items.get(selectedPosition);
            if (item != null)
                item.selected = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Every row is replaced by one error header; user and selectedPosition are left unchanged.
     */
    public final void showError() {
        this.items.clear();
        this.items.add(new SrItem("Could not load", SrItemType.SRHEAD));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids, so an id names a different row after a rebuild.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final SrItem reddit = (SrItem) getItem(position);
        View view = convertView;
        // Recycled rows already carry the click listener; it is attached only to newly inflated
        // rows.
        if (view == null) {
            if (inflater == null)
                inflater = LayoutInflater.from(context);
            // With a null parent, the layout root's own layout params are not applied.
            view = inflater.inflate(R.layout.sr_link, null);
            assert view != null;
            view.setOnClickListener(itemClickListener);
        }
        final TextView text = (TextView) view.findViewById(R.id.tvLink);
        final TextView value = (TextView) view.findViewById(R.id.tvLinkValue);
        final ImageView image = (ImageView) view.findViewById(R.id.ivRight);
        final ImageView leftImage = (ImageView) view.findViewById(R.id.ivLeft);
        final ImageView leftRightImage = (ImageView) view.findViewById(R.id.ivRightLeft);

        // Each optional widget is reset first, because a recycled view may carry state from a
        // different row type.
        leftRightImage.setVisibility(View.GONE);
        value.setVisibility(View.GONE);
        // The icon carries the item too, so UserProfileClickListener reads the same SrItem whether
        // the row or its icon is tapped.
        image.setTag(reddit);
        image.setOnClickListener(itemClickListener);
        text.setBackgroundResource(0);
        view.setBackgroundColor(app.getTransparentColor());
        if (reddit != null) {
            switch (reddit.type) {
                case SRHEAD:
                    text.setText(reddit.title);
                    image.setVisibility(View.GONE);
                    leftImage.setVisibility(View.GONE);
                    text.setTypeface(app.getUiTypeface(), Typeface.NORMAL);
                    text.setTextColor(app.getTitleTextColor());
                    break;
                case SRDUAL:
                    text.setText(reddit.title);
                    value.setText(reddit.value);
                    value.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                    leftImage.setVisibility(View.GONE);
                    text.setTypeface(app.getUiTypeface(), Typeface.NORMAL);
                    value.setTypeface(app.getContentTypeface());
                    text.setTextColor(app.getSubtleColor());
                    value.setTextColor(app.getSubtleColor());
                    break;
                case SRIMLINK:
                    text.setText(reddit.title);
                    image.setVisibility(View.VISIBLE);
                    leftImage.setVisibility(View.GONE);
                    image.setImageResource(reddit.iconRes);
                    text.setTextColor(app.getSubtleColor());
                    text.setTypeface(app.getUiTypeface(), Typeface.NORMAL);
                    text.setBackgroundResource(R.drawable.imgbutton);

                    if (reddit.selected)
                        view.setBackgroundColor(app.getHighlightColor());
                    break;

                case SRLINK:
                    text.setText(reddit.title);
                    image.setVisibility(View.GONE);
                    leftImage.setVisibility(View.GONE);
                    text.setTextColor(app.getSubtleColor());
                    text.setTypeface(app.getUiTypeface(), Typeface.NORMAL);
                    break;
                default:
                    break;
            }
        }
        // The selected flag decides the final background and overrides any colour set in the switch
        // above.
        if (reddit.selected)
            view.setBackgroundColor(app.getHighlightColor());
        else
            view.setBackgroundColor(app.getTransparentColor());

        // UserProfileClickListener reads this tag to find the tapped item.
        view.setTag(reddit);
        return view;
    }
}
