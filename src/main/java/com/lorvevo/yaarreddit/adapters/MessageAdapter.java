/*
 * Feeds a list view of inbox messages: setMessages, replaceMessages and appendMessages keep the
 * raw list in messages and rebuild visibleItems, which is what getCount, getItem and getView read.
 * In expanded mode visibleItems holds the messages themselves; otherwise each message gets a
 * synthetic header row followed by its direct replies. replaceMessages and appendMessages first
 * format the messages, writing plain body text, a relative time in the score field and a typed
 * title. Row listeners find the message through the MessageViewHolder tag; selecting or voting
 * changes the Message objects and calls notifyDataSetChanged so getView redraws them.
 */
package com.lorvevo.yaarreddit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.UserHost;
import com.lorvevo.yaarreddit.fragments.MessagePostFragment;
import com.lorvevo.yaarreddit.utils.CrossfadeDrawable;
import com.lorvevo.yaarreddit.utils.LinkClickMethod;
import com.lorvevo.yaarreddit.utils.TextFormatter;
import com.syrotra.library.things.Message;
import com.syrotra.library.things.Thing;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance shares it, and each constructor reassigns it.
	 */
	private static com.android.volley.toolbox.ImageLoader imageLoader;
	Context context;
	final YaarApp app;
	UserHost activity;
	MessagePostFragment fragment;
	/**
	 * Raw top-level messages as last given; while null, appendMessages hands its input to
	 * replaceMessages.
	 */
	List messages = null;
	/**
	 * Rows actually shown; in collapsed mode it also holds header rows and replies, so its indexes
	 * differ from those of messages.
	 */
	ArrayList visibleItems = new ArrayList();

	private LayoutInflater inflater = null;
	
	private CharSequence upIcon;
	private CharSequence downIcon;

	private boolean cardUi = false;
	private boolean compactCardUi = false;
	private boolean thumbRight = false;
	private boolean autoLoadPosts = true;
	private boolean autoHideBar = false;
	private boolean altColor = false;
	private boolean upDownVotes = true;
	private boolean cardSpacing = false;
	private boolean flatButton = false;
	private boolean expanded = true;
	private boolean forceCompact = true; 

	/**
	 * -1 means no selection; it is reset whenever the list is set or replaced.
	 */
	private int selectedPosition = -1;
	private Thing selectedMessage = null;
	
	private int highlightColor = 0;

	private final View.OnClickListener onUpVoteClick = new MessageUpvoteClickListener(this);

	private final View.OnClickListener onDownVoteClick = new MessageDownvoteClickListener(this);

	private final View.OnClickListener onReplyClick = new ReplyClickListener(this);

	private final View.OnClickListener onHeadingClick = new SelectClickListener(this);

	private final View.OnClickListener onComposeClick = new ComposeClickListener(this);

	/**
	 * The context must be a UserHost and its application a YaarApp; display preferences are read
	 * only here.
	 */
	public MessageAdapter(final Context context, MessagePostFragment fragment) {
		this.context = context;
		this.activity = (UserHost) context;
		this.fragment = fragment;
		this.app = (YaarApp) context.getApplicationContext();
		imageLoader = YaarApp.getImageLoader();
		forceCompact = app.getDefaultBooleanPref("pref_message_force_compact", true);
		

		// Each block flips a field only when it differs from the stored preference, so starting
		// from these defaults the field ends up equal to the preference.
		if (this.thumbRight != app.getDefaultBooleanPref(
				"pref_thumb_right", false)) {
			this.thumbRight = !this.thumbRight;
		}

		if (this.cardUi != app.getDefaultBooleanPref("pref_card_ui",
				false)) {
			this.cardUi = !this.cardUi;
			// Card spacing follows card mode, but turning on compact cards switches it off below.
			this.cardSpacing = this.cardUi;
		}

		if (this.compactCardUi != app.getDefaultBooleanPref(
				"pref_compactcard_ui", false)) {
			this.compactCardUi = !this.compactCardUi;
			if (this.compactCardUi)
				this.cardSpacing = false;
			// Compact cards need card mode: with pref_compactcard_ui on and pref_card_ui off,
			// compactCardUi ends up false.
			if (!this.cardUi)
				this.compactCardUi = false;
		}
		// Forced compact mode overrides both card preferences.
		if (forceCompact) {
			this.cardUi = true;
			this.compactCardUi = true;
		}
		if (this.altColor != app.getDefaultBooleanPref("pref_alt_color",
				false)) {
			this.altColor = !this.altColor;
		}

		if (this.upDownVotes != app.getDefaultBooleanPref("pref_updownvotes",
				true)) {
			this.upDownVotes = !this.upDownVotes;
		}

		this.autoLoadPosts = app.getDefaultBooleanPref(
				"pref_auto_load_posts", true);
		this.autoHideBar = app
				.getDefaultBooleanPref("pref_auto_hide_bar", true);

		this.flatButton = app.getDefaultBooleanPref("pref_flat_button",
				false);

		// Auto-clear turns off auto-loading even when pref_auto_load_posts is on.
		if (app.getDefaultBooleanPref("pref_auto_clear_posts", false)) {
			this.autoLoadPosts = false;
		}

		this.upIcon = Html.fromHtml("&#xe801; ");
		this.downIcon = Html.fromHtml("&#xe800; ");
		
		int color = app.getHighlightColor();
		// Keeps the highlight colour's RGB at alpha 150 of 255, so the highlight is partly
		// transparent.
		this.highlightColor = Color.argb(150, Color.red(color), Color.green(color), Color.blue(color));

	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public final int getSelectedPosition() {
		return this.selectedPosition;
	}

	public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public final int getSelectedIndex() {
		// Gives -1 when nothing is selected or the selected message is no longer in the visible
		// list.
		return visibleItems == null ? -1 : visibleItems
				.indexOf(this.selectedMessage);
	}

	public final void  selectItem(int index) {
		// Ignores -1 and indexes past the end instead of throwing.
		if (visibleItems == null || index == -1 || visibleItems.size() <= index)
			return;
		selectedMessage = (Thing) visibleItems.get(index);
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public int getCount() {
		// An empty list still reports one placeholder row, which getView renders hidden.
		return visibleItems.isEmpty() ? 1 : visibleItems.size();
	}

	@Override
	public Object getItem(int position) {
		// The placeholder position yields null.
		return visibleItems.isEmpty() ? null : visibleItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		Message message;
		// Binding the last row asks the fragment for more; position 0 is excluded, so a lone
		// placeholder or single row does not trigger it. With 20 rows, binding position 19 calls
		// refresh.
		if (this.autoLoadPosts && position > 0
				&& position == this.getCount() - 1) {
			fragment.refresh();
		}
		message = (Message) getItem(position);
		MessageViewHolder holder;
		// New rows inflate the card or plain layout and set fonts, sizes and listeners once;
		// recycled rows reuse the holder kept in their tag.
		if (convertView == null) {
			if (inflater == null)
				inflater = LayoutInflater.from(context);
			holder = new MessageViewHolder();
			
			if (cardUi)
				view = inflater.inflate(R.layout.usercommentcards, parent, false);
			else
				view = inflater.inflate(R.layout.usercomment, parent, false);
			assert view != null;
			holder.icon = (ImageView) view.findViewById(R.id.ivCVote);
			holder.headingText = (TextView) view
					.findViewById(R.id.tvOpenClose);
			holder.headingText.setVisibility(View.GONE);
			holder.userText = (TextView) view.findViewById(R.id.tvCUser);
			holder.bodyText = (TextView) view.findViewById(R.id.tvComment);
			holder.scoreText = (TextView) view.findViewById(R.id.tvCScore);
			holder.userText.setTypeface(app.getUiTypeface(),
					Typeface.BOLD);
			holder.bodyText.setTextColor(app.getSubtleColor());
			holder.scoreText.setTypeface(app.getUiTypeface());
			holder.voteStub = (ViewStub) view.findViewById(R.id.cvoteStub);

			holder.titleText = (TextView) view
					.findViewById(R.id.tvCommentHeading);
			holder.titleText.setTypeface(app.getUiTypeface());
			holder.titleText.setTextColor(app.getTitleTextColor());
			holder.flairText = (TextView) view.findViewById(R.id.tvFlair);
			holder.commentLayout = (RelativeLayout) view.findViewById(R.id.commentLayout);

			holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
			holder.bodyText.setTypeface(app.getContentTypeface());
			holder.bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);

			holder.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.smallFontSize);
			holder.userText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
			holder.flairText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.smallFontSize);
			
			holder.bodyText.setMovementMethod(LinkClickMethod.withContext(context));
			holder.titleText.setOnClickListener(onReplyClick);
			// Tapping the body selects the message; tapping the title opens its thread.
			holder.bodyText.setOnClickListener(onHeadingClick);
		} else {
			view = convertView;
			holder = (MessageViewHolder) view.getTag();

		}

		// Tags are set on every bind so listeners reading getTag always get the holder whose
		// message field is updated below.
		view.setTag(holder);
		holder.bodyText.setTag(holder);
		holder.titleText.setTag(holder);

	
		// The placeholder row of an empty list is hidden.
		if (visibleItems.isEmpty()) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		
			holder.message = message;

			if (message != null) {
				holder.bodyText.setTag(holder);
				// Own messages get the accent colour; processMessages sets mine.
				if (message.mine) {
					holder.userText.setTextColor(app.accentColor);
				} else {
					holder.userText.setTextColor(app.getBodyTextColor());
				}
				// The score field holds the relative time that processMessages wrote, not a score.
				holder.scoreText.setText(message.getScore());
				holder.userText.setText(message.getAuthor());
				holder.titleText.setText(message.getLinkTitle());
				
				// The small icon shows an up or down vote and is hidden when there is none.
				if (message.getLikes() != null) {
					holder.icon.setVisibility(View.VISIBLE);
					if (message.getLikes()) {
						holder.icon.setImageResource(R.drawable.upvote_rf_sel);
					}
					else {
						holder.icon.setImageResource(R.drawable.downvote_rf_sel);
					}
				}
				else holder.icon.setVisibility(View.GONE);
				
				holder.bodyText.setVisibility(View.VISIBLE);
				
				if (!cardUi) {
					// Plain rows drop any background left over from an earlier expanded bind of a
					// recycled view, since expanded rows set one below.
					view.setBackgroundDrawable(null);
				}
				holder.bodyText.setText(message.text);
				// Comment replies show their subreddit; other messages show their destination.
				if (message.isWasComment()) {
					holder.flairText.setText("/r/" + message.getSubreddit()); 
				}
				else holder.flairText.setText(message.getDest());
				holder.flairText.setVisibility(View.VISIBLE);
				
				// In collapsed mode a header row shows only its title and a message row only its
				// body layout; in expanded mode both show.
				if (!expanded) {
					if (message.header) {
						holder.titleText.setVisibility(View.VISIBLE);
						holder.commentLayout.setVisibility(View.GONE);
					} else {
						holder.titleText.setVisibility(View.GONE);
						holder.commentLayout.setVisibility(View.VISIBLE);
					}
				}
				else {
					holder.titleText.setVisibility(View.VISIBLE);
					holder.commentLayout.setVisibility(View.VISIBLE);
				}
					
				
				// Only the selected, expanded message gets the action bar.
				if (message.isExpanded()) {	

					if (!cardUi)
						view.setBackgroundColor(app.getHoloAccentColor());

					// Making the ViewStub visible inflates it the first time, so the button
					// lookups below must come after this call.
					holder.voteStub.setVisibility(View.VISIBLE);

					holder.upvoteButton = (ImageButton) view
							.findViewById(R.id.ibCVoteUp);
					holder.upvoteButton.setOnClickListener(onUpVoteClick);
					holder.upvoteButton.setTag(holder);

					holder.downvoteButton = (ImageButton) view
							.findViewById(R.id.ibCVoteDown);
					holder.downvoteButton.setOnClickListener(onDownVoteClick);
					holder.downvoteButton.setTag(holder);

					// Vote buttons only appear for messages that came from comments.
					if (!message.isWasComment()) {
						holder.downvoteButton.setVisibility(View.GONE);
						holder.upvoteButton.setVisibility(View.GONE);
					}
					else {
						holder.downvoteButton.setVisibility(View.VISIBLE);
						holder.upvoteButton.setVisibility(View.VISIBLE);
					}
					
					
					View child = view.findViewById(R.id.ibCommentCollapse);
					child.setVisibility(View.GONE);

					child = view.findViewById(R.id.ibCommentReply);
					child.setOnClickListener(onComposeClick);
					child.setTag(holder);

					child = view.findViewById(R.id.ibCShare);
					child.setTag(holder);
					// The share, unread and user listeners are created anew on each expanded bind.
					child.setOnClickListener(new MessageShareClickListener(this));

					child = view.findViewById(R.id.ibCommentUnread);
					child.setVisibility(View.VISIBLE);
					child.setTag(holder);
					child.setOnClickListener(new MarkUnreadClickListener(this));

					child = view.findViewById(R.id.ibCommentUser);
					child.setTag(holder);
					child.setOnClickListener(new UserClickListener(this));

					// Button images mirror the vote state: the selected drawable for the chosen
					// direction and themed neutral drawables otherwise.
					if (message.getLikes() == null) {
						holder.upvoteButton
								.setImageResource(app.darkTheme ? R.drawable.upvote_rf_dark
										: R.drawable.upvote_rf_light);
						holder.downvoteButton
								.setImageResource(app.darkTheme ? R.drawable.downvote_rf_dark
										: R.drawable.downvote_rf_light);
					} else if (message.getLikes()) {
						holder.upvoteButton.setImageResource((R.drawable.upvote_rf_sel));
						holder.downvoteButton
								.setImageResource(app.darkTheme ? R.drawable.downvote_rf_dark
										: R.drawable.downvote_rf_light);					} else {
						holder.upvoteButton
								.setImageResource(app.darkTheme ? R.drawable.upvote_rf_dark
										: R.drawable.upvote_rf_light);
						

						holder.downvoteButton
						 .setImageResource((R.drawable.downvote_rf_sel));					}
				} else {
					// Hides the action bar on rows that are not expanded, including recycled views
					// that were expanded before.
					holder.voteStub.setVisibility(View.GONE);
				}

			}
		}

		return view;
	}
	
    /**
     * Formats the messages from offset to the end and recurses into each one's replies from 0. The
     * body HTML becomes plain text, the score is replaced by two spaces and the short time since
     * creation, and mine is set when the lowercased author equals currentUsername. The title gets
     * a prefix: a parent id starting with "t3" gives "Post reply : ", other comment replies give
     * "Comment reply : ", and plain messages give "Message : " followed by the subject.
     */
    private void processMessages(List cs, int offset) {
        // An offset equal to the size passes this check and loops zero times.
        if(cs == null || cs.size() < offset)
            return;
        int count = cs.size();
        for(int i = offset; i < count; i++)
        {
            Message message = (Message) cs.get(i);
            message.text = TextFormatter.htmlToText(message.getBodyHtml());            
            message.setScore("  " + TextFormatter.shortTimeSince(message.getCreatedUtc()));

            // Only the author is lowercased here, so currentUsername matches only if it is already
            // lowercase.
            if (message.getAuthor().toLowerCase().equals(app.currentUsername))
            	message.mine = true;
            if (message.isWasComment())
            	if (message.getParentId().startsWith("t3"))
            		message.setLinkTitle("Post reply : " + TextFormatter.normalizeHtml(message.getLinkTitle()));
            	else
            		message.setLinkTitle("Comment reply : " + TextFormatter.normalizeHtml(message.getLinkTitle()));            	
            else
            	message.setLinkTitle("Message : " + TextFormatter.normalizeHtml(message.getSubject()));
            if (message.getReplies().getChildren() != null)
                processMessages(message.getReplies().getChildren(), 0);
        }

    }

    // Each message is preceded by a title row, then followed by its replies
    private void flattenMessages(List messages) {
        // Null input adds nothing; this appends to visibleItems without clearing it, so callers
        // clear it first when replacing.
        if (messages == null)
            return;
        for (Object item : messages) {
            Message message = (Message) item;
            // The header row is a new Message flagged as a header and not a comment, so in
            // collapsed mode getView shows only its title, in the form "<author> : Message :
            // <subject>".
            Message title = new Message();
        	title.header = true;
        	title.setWasComment(false);
        	title.setLinkTitle(message.getAuthor() + " : " + message.getLinkTitle());
        	visibleItems.add(title);
            visibleItems.add(message);
            // Only one level of replies is added.
            if(message.getReplies().getChildren() != null)
                visibleItems.addAll(message.getReplies().getChildren());
        }

    }

    public final void setMessages(List messages)
    {
        // Unlike replaceMessages, this neither formats the messages nor tells the fragment, so the
        // items must already be processed.
        this.messages = messages;
        selectedPosition = -1;
        if(expanded)
        {
            visibleItems.clear();
            visibleItems.addAll(this.messages);
        } else {
            visibleItems.clear();
            flattenMessages(messages);
        }
    }
	
    public final void replaceMessages(List messages) {
        if(messages != null) {
            this.messages = messages;
            // Passes the fragment the visibleItems list object itself, which is cleared and
            // refilled below, then formats every message.
            fragment.setMessages(visibleItems);
            processMessages(this.messages, 0);
        } else {
            // Null clears the stored list and the fragment's list.
            this.messages = null;
            fragment.setMessages(null);
        }
        selectedPosition = -1;
        visibleItems.clear();
        if(expanded)
        {
            if(this.messages != null)
                visibleItems.addAll(this.messages);
        } else {
            flattenMessages(this.messages);
        }
    }

	public final void appendMessages(List messages) {
		if(messages == null)
            return;
		if (this.messages == null) {
			replaceMessages(messages);
			return;
		}
		// Only the appended tail is formatted: with 25 stored and 10 new, offset is 25 and
		// processMessages handles indexes 25 to 34.
		int offset = this.messages.size();
		this.messages.addAll(messages);
		processMessages(this.messages, offset);
		// Existing rows and the selection stay in place; only the new messages are added.
		if (expanded) {
			visibleItems.addAll(messages);
		}
        else {
            flattenMessages(messages);
        }
	}

    final void vote(MessageViewHolder holder, boolean up)
    {
        // Voting needs a login; otherwise a toast is shown and nothing changes.
        if(!app.loggedIn)
        {
            Toast.makeText(app, "Please login to vote", Toast.LENGTH_LONG).show();
            return;
        }
        if(holder.message == null)
            return;
        // Tapping the direction already chosen clears it: up on a liked message gives null, and up
        // otherwise gives true; down on null or liked gives false, and down on disliked gives
        // null.
        if(up)
        {
            if(holder.message.getLikes() != null && holder.message.getLikes().booleanValue())
                holder.message.setLikes(null);
            else
                holder.message.setLikes(Boolean.valueOf(true));
        } else
        if(holder.message.getLikes() == null || holder.message.getLikes().booleanValue())
        {
        	boolean voted = false;
            holder.message.setLikes(voted);
        } else
        {
        	holder.message.setLikes(null);
        }
        // The view refreshes before the request, and MessageVoteTask reads the new likes value to
        // pick the direction, so likes must be set first.
        notifyDataSetChanged();
        (new MessageVoteTask(this, (byte)0)).execute(new Message[] {
        		holder.message
        });
		CrossfadeDrawable drawable = null;
		int baseColor = app.getTransparentColor();
		// flash colour for an upvote / a downvote
		int flashColor = up ? -3454186 : -9670204;
		{
			// Puts a two-colour crossfade drawable on the row's comment layout and starts it
			// toward the base colour.
			drawable = new CrossfadeDrawable(new ColorDrawable[] {
					new ColorDrawable(baseColor),
					new ColorDrawable(flashColor)});
			((View) holder.commentLayout).setBackgroundDrawable(drawable);
			drawable.startCrossfade(baseColor);
		}

    }

    public final void selectMessage(Message message)
    {
        // Clears the highlight at the old position first; selectedPosition must still be a valid
        // index into visibleItems.
        if (selectedPosition >= 0)
        	((Message) this.visibleItems.get(selectedPosition)).setHighlighted(false);
        // The previous selection is collapsed, so its action bar disappears on redraw.
        if (this.selectedMessage != null)
            this.selectedMessage.setExpanded(false);
        message.setHighlighted(true);
        message.setExpanded(true);
        selectedMessage = message;
        // The position comes from the visible list, so it is -1 if the message is not shown.
        selectedPosition = visibleItems.indexOf(message);
        this.notifyDataSetChanged();
    }
    
}
