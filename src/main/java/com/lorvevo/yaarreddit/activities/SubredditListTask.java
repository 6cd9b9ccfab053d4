/*
 * Builds the drawer list of subreddits and menu entries in the background, then publishes it to
 * the adapter. loadItems rebuilds the app's item list from the top: fixed links, the account
 * section or a login entry, subscriptions, multireddits, casual subreddits and other actions.
 * Subscription and multi names are fetched once per user and cached in preferences as
 * pipe-separated strings, which addSrItems turns into sorted items. onPostExecute publishes the
 * list, restores collapsed sections and shows the voting hint.
 */
package com.lorvevo.yaarreddit.activities;

import android.os.AsyncTask;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.SrItem;
import com.lorvevo.yaarreddit.SrItemType;
import com.syrotra.library.api.ApiException;
import com.syrotra.library.things.LabeledMulti;
import com.syrotra.library.things.Listing;
import com.syrotra.library.things.Subreddit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class SubredditListTask extends AsyncTask {
    final YaarActivity activity;

    public SubredditListTask(final YaarActivity ma) {
        activity = ma;
    }

    protected final void onPreExecute() {
        activity.showLoadingIndicator();
    }

    protected final Object doInBackground(Object aobj[]) {
        return loadItems();
    }

    protected final void onPostExecute(Object obj) {
        // These names must match the section header titles added in loadItems, since they key both
        // the collapse preference and toggleSection.
        String sections[] = {
                "Account", "Subscriptions", "Multi Reddits", "Casual Subreddits", "Other"
        };
        // Items are built on the worker thread and only handed to the adapter here, on the main
        // thread.
        activity.app.publishItems();
        activity.subredditAdapter.setItems(activity.app.displayedItems);
        int i = sections.length;
        for (int j = 0; j < i; j++) {
            String category = sections[j];
            // A section starts collapsed when its preference, such as subSubscriptions, reads
            // false; a missing preference defaults to expanded.
            if (activity.app.readPref("sub" + category, "true").equals("false")) {
                activity.subredditAdapter.toggleSection(category);
            }
        }
        activity.subredditAdapter.notifyDataSetChanged();
        activity.lastUsername = activity.app.currentUsername;
        activity.hideLoadingIndicator();
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // The voting hint appears while the votehelp preference is still at its default of yes.
        if (activity.app.readPref("votehelp", "yes").equals("yes")) {
            activity.app.showDontShowAgainDialog("How to vote (Will be replaced with tutorial)", "Press and hold on top or bottom of a post (somewhere in the center)", "votehelp", activity.getActivity());
        }
    }


    /**
     * Splits a pipe-separated name string, keeps the non-empty tokens, sorts them
     * case-insensitively and appends one item per name; for example, "pics|Android|" gives Android
     * and then pics. The type picks the icon: casual entries get a theme-dependent remove icon,
     * multis a multi dot, and anything else a plain dot. Casual and plain entries are marked as
     * subreddits.
     */
    private void addSrItems(String s, SrItemType sritemtype) {
        StringTokenizer stringtokenizer = new StringTokenizer(s, "|");
        ArrayList arraylist = new ArrayList();
        for (; stringtokenizer.hasMoreElements(); ) {
            String s1 = (String) stringtokenizer.nextElement();
            if (s1.length() > 0) {
                arraylist.add(s1);
            }
        }

        Collections.sort(arraylist, String.CASE_INSENSITIVE_ORDER);
        String s2;
        SrItem sritem;
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
            s2 = (String) iterator.next();
            if(sritemtype == SrItemType.SRCASUALLINK) {
                SrItem item = new SrItem(s2, activity.app.darkTheme?
                        R.drawable.remove_rf_dark: R.drawable.remove_rf_light, SrItemType.SRCASUALLINK);
                item.isSubreddit = true;
                activity.app.addItem(item);
            } else if(sritemtype == SrItemType.SRMULTI) {
                SrItem item = new SrItem(s2, R.drawable.dotmulti, SrItemType.SRMULTI);
                activity.app.addItem(item);
            } else {
                sritem = new SrItem(s2, R.drawable.dot);
                sritem.isSubreddit = true;
                activity.app.addItem(sritem);
            }
        }
    }

    private Void loadItems() {
        // Clearing first makes each run replace the list rather than append to it.
        activity.app.resetItems();
        activity.app.addItem(new SrItem("Frontpage", SrItemType.SRLINK));
        activity.app.addItem(new SrItem("All Reddits", SrItemType.SRLINK));
        activity.app.addItem(new SrItem("Account", activity.app.darkTheme?R.drawable.newpost_rf_dark:R.drawable.newpost_rf_light, SrItemType.SRSUBSCRIPTION));

        // The account section is filled only if a username is stored and logging in with the
        // stored credentials returns no error. This login runs on every list load.
        if (activity.app.readPref("username", "").length() > 0 && activity.app.login(activity.app.readPref("username", ""), activity.app.readPref("password", "")) == null) {
            String curUsername = activity.app.readPref("username", "");
            SrItem item = new SrItem(curUsername, R.drawable.person_rf_sel);
            item.type = SrItemType.SRUSER;
            activity.app.addItem(item);
            String items[] = {
                    "Liked", "Submitted", "Saved", "Hidden", "Messages"
            };

            // Icons pair with the labels above by index, so both arrays must keep the same length
            // and order.
            ArrayList itemImages = new ArrayList(Arrays.asList(new Integer[]{
                    R.drawable.upvote_rf_sel, R.drawable.add_rf_sel, R.drawable.save_rf_sel, R.drawable.remove_rf_sel, R.drawable.message_rf_sel
            }));
            for (int i = 0; i < itemImages.size(); i++) {
                activity.app.addItem(new SrItem(items[i], (Integer) itemImages.get(i)));
            }
        } else {
            // With no stored user, or after a failed login, the state is marked signed out and a
            // Login entry replaces the account rows.
            activity.app.loggedIn = false;
            activity.app.addItem(new SrItem("Login", R.drawable.person_rf_sel));
        }
       activity.app.addItem(new SrItem("Subscriptions", activity.app.darkTheme?R.drawable.refresh_rf_dark:R.drawable.refresh_rf_light, SrItemType.SRSUBSCRIPTION));
        //loading multis/ saved subreddits
        try {
            String s = "";
            if (activity.app.loggedIn) {
                // Subscriptions are cached per user under the username followed by "subs"; an
                // empty cache triggers a full fetch.
                s = activity.app.readPref(activity.app.readPref("username", "") + "subs", "");
                if (s.length() == 0) {
                    String s1 = "";
                    // Pages through the user's subreddits, passing each listing's after token to
                    // fetch the next page, until the API gives the text "null" as that token.
                    do {
                        Listing listing1;
                        if (s1.length() > 0) {
                            listing1 = activity.app.session.getMySubredditsAfter(activity.app.loginResult.getCookie(), s1);
                        } else {
                            listing1 = activity.app.session.getMySubreddits(activity.app.loginResult.getCookie());
                        }
                        for (Iterator iterator = listing1.getChildren().iterator(); iterator.hasNext(); ) {
                            Subreddit subreddit = (Subreddit) iterator.next();
                            s = s + subreddit.getDisplayName() + "|";
                        }

                        s1 = listing1.getAfter();
                        activity.getPackageName();
                    } while (!s1.equals("null"));
                    // Once written, this cache is read on later loads, which then skip the network
                    // fetch.
                    activity.app.writePref(activity.app.readPref("username", "") + "subs", s);
                }
            } else {
                // Signed-out users get the default subreddit list, which is not cached.
                for (Iterator iterator1 = activity.app.session.getSubredditList().getChildren().iterator(); iterator1.hasNext(); ) {
                    Subreddit subreddit1 = (Subreddit) iterator1.next();
                    s = s + subreddit1.getDisplayName() + "|";
                }

            }
            addSrItems(s, SrItemType.SRIMLINK);
            if (activity.app.loggedIn) {
                // Multireddit names are cached the same way, under the username followed by
                // "multis".
                s = activity.app.readPref(activity.app.readPref("username", "") + "multis", "");
                if (s.length() == 0) {
                    ArrayList arraylist = activity.app.session.getMyMultis(activity.app.loginResult.getCookie());
                    StringBuilder builder = new StringBuilder();
                    builder.append("Multi length ");
                    builder.append(arraylist.size());
                    for (Iterator iterator2 = arraylist.iterator(); iterator2.hasNext(); ) {
                        LabeledMulti labeledmulti = (LabeledMulti) iterator2.next();
                        s += labeledmulti.getName() + "|";
                    }

                    activity.app.writePref(activity.app.readPref("username", "") + "multis", s);
                }
                // The Multi Reddits header is added only when at least one multi name exists.
                if (s.length() > 0) {
                    SrItem sritem = new SrItem("Multi Reddits", activity.app.darkTheme?R.drawable.refresh_rf_dark:R.drawable.refresh_rf_light, SrItemType.SRSUBSCRIPTION);
                    activity.app.addItem(sritem);
                    addSrItems(s, SrItemType.SRMULTI);
                }
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        activity.app.addItem(new SrItem("Casual Subreddits", activity.app.darkTheme?R.drawable.add_rf_dark:R.drawable.add_rf_light, SrItemType.SRSUBSCRIPTION));
        // Casual subreddits come only from a pipe-separated preference, with a built-in default
        // when none is stored.
        String s2 = activity.app.readPref("casualreddits", "Android|RedditFlow");
        if (s2.length() > 0) {
            addSrItems(s2, SrItemType.SRCASUALLINK);
        }
        activity.app.addItem(new SrItem("Other", SrItemType.SRSUBSCRIPTION));
        activity.app.addItem(new SrItem("Switch Theme", R.drawable.brightness, SrItemType.SRTHEME));
        activity.app.addItem(new SrItem("Enter subreddit", R.drawable.alien_gray, SrItemType.SRENTER));
        activity.app.addItem(new SrItem("Search", activity.app.darkTheme?R.drawable.search_rf_dark:R.drawable.search_rf_light, SrItemType.SRSEARCH));
        return null;
    }
}
