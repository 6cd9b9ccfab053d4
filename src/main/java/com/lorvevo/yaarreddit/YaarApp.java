/*
 * Holds process-wide state for the app: a shared Volley request queue and image loader, saved
 * accounts, the login session, theme colors, typefaces, font sizes and the lists of SrItem
 * entries. onCreate builds the queue and cache, reads the theme index and loads saved accounts;
 * applyTheme must then run before the color getters return anything but 0, and it also loads the
 * font sizes. login fills loginResult and the RedditService session, and the save, subscribe and
 * message requests read the modhash from loginResult. Two preference stores are used: the private
 * YaarPref file through readPref/writePref, and the default shared preferences holding the pref_*
 * settings. The navigation helpers start activities from the application context with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.lorvevo.yaarreddit;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lorvevo.yaarreddit.activities.ImgViewerActivity;
import com.lorvevo.yaarreddit.activities.NewCommentActivity;
import com.lorvevo.yaarreddit.activities.UserActivity;
import com.lorvevo.yaarreddit.activities.VideoViewerActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.lorvevo.yaarreddit.utils.ImageMemoryCache;
import com.lorvevo.yaarreddit.utils.LocalStorage;
import com.syrotra.library.api.RedditService;
import com.syrotra.library.authentication.AuthenticationException;
import com.syrotra.library.authentication.Authenticator;
import com.syrotra.library.authentication.LoginResult;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Thing;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class YaarApp extends Application {

    /**
     * Static so getImageLoader can be called without an instance; null until onCreate assigns it,
     * and the image loader shares this queue.
     */
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    /**
     * Memory cache handed to the ImageLoader in onCreate; public and static so other code reaches
     * the same cache.
     */
    public static ImageMemoryCache imageCache;

    public RedditService session = new RedditService();
    /**
     * Maps each saved username to its password; filled by loadAccounts and written back by
     * saveAccounts.
     */
    public Hashtable accounts;
    public boolean loggedIn = false;
    public boolean hasUnreadMail = false;
    public int accentColor = 0;
    public int linkColor = 0;

    // Theme index: 0 solarized light, 1 solarized dark, 2 black, 3 white, 4 white holo, 5 black holo
    public int theme = 4;
    /**
     * Set by applyTheme: true for theme indexes 1, 2 and 5; it also picks the dark variants of the
     * holo accent and neutral colors.
     */
    public boolean darkTheme = false;
    public LocalStorage storage;

    /**
     * Items collected by addItem since the last resetItems; publishItems exposes this same list as
     * displayedItems.
     */
    private ArrayList allItems = new ArrayList();
    public ArrayList displayedItems = new ArrayList();
    /**
     * Maps error codes that may appear in an error trace to short readable messages; filled in
     * onCreate and searched by getErrorMessage.
     */
    private Hashtable errorMessages;

    /**
     * Set by applyTheme: true for themes 1, 2, 4 and 5, false for 0 and 3.
     */
    public boolean holoStyle = true;

    private Typeface spareTypeface1 = null;
    /**
     * uiTypeface and contentTypeface are loaded lazily from the asset paths below and reset to
     * null by refreshPreferences when a path changes.
     */
    private Typeface uiTypeface = null;
    private Typeface spareTypeface2 = null;
    private Typeface spareTypeface3 = null;
    private Typeface contentTypeface = null;

    private Typeface arrowTypeface = null;

    /**
     * Defaults match the defaults refreshPreferences passes, so an unset font preference counts as
     * unchanged.
     */
    private String uiFontPath = "fonts/Roboto-Regular.ttf";
    private String contentFontPath = "fonts/RobotoSlab-Regular.ttf";

    public String currentUsername = "";

    /**
     * All color fields stay 0 until applyTheme fills them from the color resources for the current
     * theme.
     */
    public int backgroundColor = 0;
    private int transparentColor = 0;
    private int highlightColor = 0;
    private int subtleColor = 0;
    private int bodyTextColor = 0;
    private int titleTextColor = 0;
    private int dividerColor = 0;
    private int holoAccentColor = 0;
    private int surfaceColor = 0;
    private int neutralColor = 0;
    private int readColor = 0;

    public int titleFontSize = 0;
    public int smallFontSize = 0;
    public int contentFontSize = 0;
    public int yaarActivityCount = 0;
    /**
     * Set through setCurrentActivity; refreshCurrentActivity and userSwitch act on it only when it
     * is a YaarActivity.
     */
    private Activity currentActivity = null;
    /**
     * Assigned by login, even when the login fails, and cleared by userSwitch; anything reading
     * its modhash or cookie needs it non-null.
     */
    public LoginResult loginResult;

    /**
     * Indexes 0 to 5 into the size tables in applyFontSizes; 2 is also the preference default
     * there.
     */
    public int titleFontSizeIndex = 2;
    public int contentFontSizeIndex = 2;
    public long mailCheckInterval = 0l;

    @Override
    public void onCreate() {
        super.onCreate();
        // The cache must exist before the ImageLoader is built from it below.
        imageCache = new ImageMemoryCache();
        // The stored value is a string; a non-numeric value makes parseInt throw here and stops
        // startup.
        theme = Integer.parseInt(getDefaultPref("pref_theme", "4"));

        requestQueue = Volley.newRequestQueue(getBaseContext());
        imageLoader = new ImageLoader(requestQueue, imageCache);

        storage = new LocalStorage(this);
        storage.open();
        // Keys are searched for as substrings of an error trace in getErrorMessage; values are the
        // text returned instead.
        errorMessages = new Hashtable();
        errorMessages.put("NO_TEXT", "No text");
        errorMessages.put("TOO_LONG", "Too long");
        errorMessages.put("RATELIMIT", "Rate limit");
        errorMessages.put("DELETED_COMMENT", "Deleted comment");
        errorMessages.put("DELETED_LINK", "Deleted link");
        errorMessages.put("TOO_OLD", "Link/Comment too old");
        errorMessages.put("USER_BLOCKED", "User is blocked");

        accounts = new Hashtable();
        loadAccounts();
    }

    // Accounts are stored as "user@password|user@password|..."
    public void saveAccounts() {
        // Example: accounts {bob=pw1, amy=pw2} gives "bob@pw1|amy@pw2|" or the reverse, since
        // Hashtable key order is not fixed. A username must not contain '@' and neither field may
        // contain '|', because loadAccounts splits on those characters.
        String allusers = "";
        for (Object key : accounts.keySet()) {
            String currentAccount = (String)key;
            allusers = allusers + currentAccount + "@" + (String)accounts.get(currentAccount) + "|";
        }
        writePref("allusers", allusers);
    }

    public void loadAccounts() {
        // Fallback: when no account list exists but the single-account username pref is set, build
        // a one-entry list from it and persist it.
        String allusers = readPref("allusers", "");
        if (allusers.length() == 0 && readPref("username", "").length() > 0) {
            allusers = readPref("username", "") + "@" + readPref("password", "");
            if (allusers.length() > 0)
                allusers = allusers + "|";
            writePref("allusers", allusers);
        }
        StringTokenizer stok  = new StringTokenizer(allusers,"|");
        ArrayList<String> userNamePasswords = new ArrayList<String>();
        while (stok.hasMoreElements()) {
            String current = (String)stok.nextElement();
            if (current.length() > 0)
                userNamePasswords.add(current);
        }
        // Rebuilt from scratch so accounts missing from the stored list disappear from the map.
        accounts.clear();
        for (String current : userNamePasswords) {
            // Splits at the first '@': "amy@x@y" gives user amy and password x@y. An entry with no
            // '@' makes substring(0, -1) throw; the catch logs it and skips only that entry.
            try {
                String tusername = current.substring(0, current.indexOf('@'));
                String tpassword = current.substring (current.indexOf('@') + 1);
                accounts.put(tusername, tpassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null before onCreate has run.
     */
    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    // Only the main screen shows the mail icon
    public void refreshCurrentActivity() {
        if (currentActivity instanceof YaarActivity)
            ((YaarActivity) currentActivity).updateLeftSideIcon();
    }

    public String getSessionCookie() {
        // Throws NullPointerException when no login has been attempted or after userSwitch cleared
        // loginResult.
        return loginResult.getCookie();
    }

    // Logs out and restarts the main screen, which then logs in as the chosen account
    public void userSwitch(String username) {
        // autoLogin reads these single-account keys, so its next call logs in with the chosen
        // account.
        writePref("username", username);
        writePref("password", (String) accounts.get(username));
        // Clears every piece of login state, including the RedditService session, so no request
        // reuses the previous account's session.
        loggedIn = false;
        loginResult = null;
        currentUsername = "";
        session.session = null;
        if (currentActivity instanceof YaarActivity)
            ((YaarActivity) currentActivity).restartActivity();
    }

    public void applyTheme() {
        // Both flags are reset first and raised per theme, so switching from a dark to a light
        // theme clears them.
        darkTheme = false;
        holoStyle = false;
        // solarized dark, black and black holo are dark themes
        if (theme == 1 ||
            theme == 2 ||
            theme == 5) {
            darkTheme = true;
            holoStyle = true;
        }
        // white holo
        if (theme == 4)
            holoStyle = true;

        // Each table below has one entry per theme index, in the order of the theme comment above;
        // a theme outside 0 to 5 throws ArrayIndexOutOfBoundsException when indexed. Example:
        // theme 1 gives background sbase03, highlight sbase02, body text sbase1 and title text
        // fwhite.
        int[] bgColors = { 
                         getResources().getColor(R.color.sbase3),
                         getResources().getColor(R.color.sbase03),
                         getResources().getColor(R.color.fblack),
                         getResources().getColor(R.color.fwhite),
                         getResources().getColor(R.color.fwhiteholo),
                         getResources().getColor(R.color.fblackholo)
                       };

        int[] hlColors = { 
                           getResources().getColor(R.color.sbase2),
                           getResources().getColor(R.color.sbase02),
                           getResources().getColor(R.color.fbhighlight),
                           getResources().getColor(R.color.fhighlight),
                           getResources().getColor(R.color.fhhighlight),
                           getResources().getColor(R.color.fbhighlightholo)
                         };
        int[] btColors = {  
                            getResources().getColor(R.color.sbase01),
                            getResources().getColor(R.color.sbase1),
                            getResources().getColor(R.color.sbase1bright),
                            getResources().getColor(R.color.sbase01dark),
                            getResources().getColor(R.color.sbase01dark),
                            getResources().getColor(R.color.sbase1bright)
                         };
        int[] dividerColors = { getResources().getColor(R.color.listdiv),
                            getResources().getColor(R.color.listdivd),
                            getResources().getColor(R.color.listdivd),
                            getResources().getColor(R.color.listdiv),
                            getResources().getColor(R.color.listdiv),
                            getResources().getColor(R.color.listdivd)
                         };

        int[] surfaceColors = {  
                           getResources().getColor(R.color.sbase3),
                           getResources().getColor(R.color.sbase02),
                           getResources().getColor(R.color.fbhighlight),
                           getResources().getColor(R.color.fwhite),
                           getResources().getColor(R.color.fwhite),
                           getResources().getColor(R.color.fbhighlight)
                         };
        int[] subtleColors = { 
                               getResources().getColor(R.color.sbase00),
                               getResources().getColor(R.color.sbase0),
                               getResources().getColor(R.color.sbase0bright),
                               getResources().getColor(R.color.sbase00dark),
                               getResources().getColor(R.color.sbase00dark),
                               getResources().getColor(R.color.sbase0bright)
                             };
        int[] ttColors = { 
                               getResources().getColor(R.color.fblack),
                               getResources().getColor(R.color.fwhite),
                               getResources().getColor(R.color.fwhite),
                               getResources().getColor(R.color.fblack),
                               getResources().getColor(R.color.fblack),
                               getResources().getColor(R.color.fwhite)
                         };
        backgroundColor = bgColors[theme];
        highlightColor = hlColors[theme];
        subtleColor = subtleColors[theme];
        bodyTextColor = btColors[theme];
        dividerColor = dividerColors[theme];
        surfaceColor = surfaceColors[theme];
        titleTextColor = ttColors[theme];

        // These colors do not depend on the theme index; only the holo accent and neutral pick a
        // variant by darkTheme.
        accentColor = getResources().getColor(R.color.smagenta);
        linkColor = getResources().getColor(R.color.sblue);
        transparentColor = getResources().getColor(android.R.color.transparent);
        readColor = getResources().getColor(R.color.readcolor);
        holoAccentColor = getResources().getColor(darkTheme ? R.color.holoblue2 : R.color.holoblue1);
        neutralColor = getResources().getColor(darkTheme ? R.color.neutral2 : R.color.neutral1);
        // Font sizes are reloaded here, so a theme change also picks up any size preference
        // change.
        applyFontSizes ();
    }

    public void applyFontSizes () {
        // Index 2 gives title 18, small 13 and content 15; an index outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException, and a non-numeric preference throws
        // NumberFormatException.
        titleFontSizeIndex = Integer.parseInt(getDefaultPref("pref_title_font_size", "2"));
        contentFontSizeIndex = Integer.parseInt(getDefaultPref("pref_content_font_size", "2"));
        titleFontSize = (new int[] { 14, 16, 18, 20, 22, 24 })[titleFontSizeIndex];
        // The small size follows the title index, not the content index.
        smallFontSize = (new int[] { 11, 12, 13, 14, 15, 16 })[titleFontSizeIndex];
        contentFontSize = (new int[] { 12, 13, 15, 17, 19, 21 })[contentFontSizeIndex];
    }

    public void autoLogin() {
        // Does nothing without a stored username; the error text login returns is discarded here.
        if (readPref("username", "").length() > 0)
            login(readPref("username", ""), readPref("password", ""));
    }
    public void syncSession() {
        // Copies only when a login has left loginResult set; otherwise the service session is left
        // as it is.
        if (loggedIn && loginResult != null) {
            session.session = loginResult.getSession();
            session.modhash = loginResult.getModhash();
        }
    }

    // Returns null on success, otherwise the error text
    public String login(String un, String pw) {
        // Starts empty rather than null so error strings can be appended; it becomes null only on
        // the success path.
        String errorTrace = "";
        Authenticator authenticator = new Authenticator ();
        try {
            loginResult = authenticator.authenticate(un, pw);
            // Success needs a non-null, empty error list. Errors are a list of groups of strings,
            // each string appended with a newline: [["a","b"]] yields "a\nb\n". A non-empty list
            // whose groups are all empty returns "", not null.
            if (loginResult != null && loginResult.getErrors() != null) {
                List listl = loginResult.getErrors();
                if (listl.isEmpty() == true) {
                    loggedIn = true;
                    session.session = loginResult.getSession();
                    session.modhash = loginResult.getModhash();
                    // Lowercased copy of the name used for this login.
                    currentUsername = un.toLowerCase();
                    errorTrace = null;
                } else {

                    for (Object node : listl) {
                        List curErrorGroups = (List)node;
                        for (Object errorString : curErrorGroups) {
                            errorTrace = errorTrace + (String)errorString + "\n";
                        }
                    }
                }
            } else {
                errorTrace = "Errors is empty !";
            }
        } catch (AuthenticationException e) {
            errorTrace = e.getMessage ();
        }
        return errorTrace;
    }

    public int getTransparentColor() {
        return transparentColor;
    }
    public int getHighlightColor() {
        return highlightColor;
    }
    public int getSubtleColor() {
        return subtleColor;
    }
    public int getNeutralColor() {
        return neutralColor;
    }
    public int getReadColor() {
        return readColor;
    }
    public int getBodyTextColor() {
        return bodyTextColor;
    }
    public int getTitleTextColor() {
        return titleTextColor;
    }
    public int getDividerColor() {
        return dividerColor;
    }
    public int getHoloAccentColor() { return holoAccentColor; }
    /**
     * Returns true when the UI font, content font or theme changed; font size preferences alone
     * are not checked here and only reload with a theme change.
     */
    public boolean refreshPreferences() {
        boolean fontChanged = false;
        String value = getDefaultPref("pref_font", "fonts/Roboto-Regular.ttf");
        if (!uiFontPath.equals(value)) {
            uiFontPath = value;
            // Clearing the cached typeface makes getUiTypeface load the new path on its next call.
            uiTypeface = null;
            fontChanged = true;
        }
        value = getDefaultPref("pref_content_font", "fonts/RobotoSlab-Regular.ttf");
        if (!contentFontPath.equals(value)) {
            contentFontPath = value;
            contentTypeface = null;
            fontChanged = true;
        }

        value = getDefaultPref("pref_theme", "4");
        if (Integer.parseInt(value) != theme) {
            theme = Integer.parseInt(value);
            // applyTheme recomputes every color and the font sizes for the new index.
            applyTheme();
            fontChanged = true;
        } 

        return fontChanged;
    }

    public Typeface getUiTypeface() {
        // Loaded once from assets and cached; createFromAsset throws if the path names no font
        // asset.
        if (uiTypeface == null) {
            uiTypeface =
                    Typeface.createFromAsset (
                            getAssets (), uiFontPath);
        }
        return uiTypeface;
    }

    public String getUiFontPath() {
        return uiFontPath;
    }

    public Typeface getContentTypeface() {
        if (contentTypeface == null) {
            contentTypeface =
                    Typeface.createFromAsset (
                            getAssets (), contentFontPath);
        }
        return contentTypeface;
    }

    public String getContentFontPath() {
        return contentFontPath;
    }

    public Typeface getArrowTypeface() {
        // The arrow font path is fixed, so this cache is never cleared.
        if (arrowTypeface == null) {
            arrowTypeface =
                    Typeface.createFromAsset (
                            getAssets (), "fonts/Arrowrf.ttf");
        }
        return arrowTypeface;
    }

    public String readPref(String key, String defaultValue) {
        // Private app preferences file, separate from the default preferences used by
        // getDefaultPref; a key written to one is not seen by the other.
        SharedPreferences preferences = getSharedPreferences("YaarPref",
                Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public void writePref(String key, String value) {
        SharedPreferences preferences = getSharedPreferences("YaarPref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(key, value);
        // commit writes to disk synchronously on the calling thread.
        ed.commit();
    }

    public void addItem(SrItem item) {
        // Call resetItems first: right after publishItems both fields point at the same list, so
        // adding before a reset changes displayedItems too.
        allItems.add(item);
    }

    public void resetItems() {
        // A new list rather than clear(), so a list already published as displayedItems stays
        // intact while the next batch is built.
        allItems = new ArrayList();
    }

    public void publishItems() {
        // Shares the list, not a copy; the expected order is resetItems, addItem for each item,
        // then publishItems.
        displayedItems = allItems;
    }

    public void fillSubredditAdapter(ArrayAdapter subredditAdapter) {
        // Only subreddit entries are kept, each title once in first-seen order: titles [pics,
        // news, pics] give [pics, news].
        subredditAdapter.clear();
        ArrayList subscriptions = new ArrayList();
        for (Object item : displayedItems) {
            SrItem srItem = (SrItem)item;
            if (srItem.isSubreddit == true && !subscriptions.contains(srItem.title))
                subscriptions.add(srItem.title);
        }
        for (Object item : subscriptions ) {
            String subscription = (String)item;
            subredditAdapter.add(subscription);
        }
    }

    public boolean getDefaultBooleanPref(String key,
                                                 boolean defaultValue) {
        // Reads the default shared preferences, where the pref_* settings keys live, separate from
        // YaarPref.
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(key, defaultValue);
    }

    public void setDefaultBooleanPref(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(key, value).commit();
    }

    public String getDefaultPref(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(
                key, defaultValue);
    }

    public void setDefaultPref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(key, value).commit();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void disableLayoutTransitions(ViewGroup v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition lt = new LayoutTransition();
            lt.disableTransitionType(LayoutTransition.APPEARING);
            lt.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            lt.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            lt.disableTransitionType(LayoutTransition.DISAPPEARING);
            lt.disableTransitionType(LayoutTransition.CHANGING);
            v.setLayoutTransition(lt);
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void enableChangingTransition(ViewGroup v) {
        // Changes the transition already installed on v; does nothing when v has none or below API
        // 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = v.getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
                v.setLayoutTransition(transition);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void disableChangingTransition(ViewGroup v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = v.getLayoutTransition();
            if (transition != null) {
                transition.disableTransitionType(LayoutTransition.CHANGING);
                v.setLayoutTransition(transition);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void enableAppearTransition(ViewGroup v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = v.getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.APPEARING);
                v.setLayoutTransition(transition);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void disableAppearTransition(ViewGroup v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = v.getLayoutTransition();
            if (transition != null) {
                transition.disableTransitionType(LayoutTransition.APPEARING);
                v.setLayoutTransition(transition);
            }
        }
    }

    public void showDontShowAgainDialog(String title, String prompt, final String pref, Activity thisActivity) {
        // Skipped when the activity is finishing, since a dialog cannot be shown on a window that
        // is going away.
        if (!thisActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            AlertDialog dialog;
            // Yes only closes the dialog; No stores "no" under pref through DontShowAgainListener.
            builder.setMessage(prompt + "\n" + "\n" + "Do you want this message to be displayed again ?")
                    .setTitle(title)
                    .setPositiveButton("Yes", new DialogDismissListener(this))
                    .setNegativeButton("No", new DontShowAgainListener(this, pref));
            dialog = builder.create();
            dialog.show();
        }
    }

    public void showSubscribeDialog(final String srName, final boolean subscribe, Activity thisActivity) {
        // Same finishing check; the Yes listener reads loginResult's modhash on click, so a login
        // must have set loginResult before Yes is pressed.
        if (!thisActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            AlertDialog dialog;
            builder.setMessage("Do you want to " + (subscribe ? "subscribe to '" : "unsubscribe from '") + srName + "'")
                    .setPositiveButton("Yes", new SubscribeListener(this, subscribe, srName))
                    .setNegativeButton("No", new CancelSubscribeListener(this));
            dialog = builder.create();
            dialog.show();
        }
    }

    public void startNewComment(Thing thing, int context, Activity srcActivity) {
        if (!loggedIn) {
            Toast.makeText(this, "Please login to comment", Toast.LENGTH_LONG).show();
            return;
        }
        // Started from the calling activity, so no new-task flag is needed, unlike the helpers
        // below that start from the application context.
        Intent intent = new Intent (srcActivity, NewCommentActivity.class);
        intent.putExtra("context", context);
        intent.putExtra("thing", thing);
        srcActivity.startActivity(intent);
    }

    public void toggleSave(Link thisLink) {
         if (!loggedIn) {
             Toast.makeText(this, "Please login to save", Toast.LENGTH_LONG).show();
             return;
         }
         // The saved flag is flipped locally before the request is sent, and the toast shows the
         // new local state, not the server's reply.
         if (thisLink.isSaved() == true)
             thisLink.setSaved(false);
         else
             thisLink.setSaved(true);
         Toast.makeText(this, (thisLink.isSaved() ? "Saved" : "Unsaved"), Toast.LENGTH_SHORT).show();
         // The request name is save or unsave by the new state, followed by key/value pairs for
         // the link's full name and the modhash.
         String params[] = {(thisLink.isSaved() ? "save" : "unsave"), "id", thisLink.getFullName(), "uh", loginResult.getModhash()};
         new StringRequestTask(this).execute(params);
    }


    public void applyThemeTo(Activity srcActivity) {
        // Each case sets the style for that theme index; an index outside 0 to 5 leaves the
        // activity's theme unchanged. setTheme affects only views inflated afterwards, so call
        // this before setContentView.
        switch (theme) {
            case 0: srcActivity.setTheme(R.style.FlowThemeLight_Light_SolarizedLight); break;
            case 1: srcActivity.setTheme(R.style.FlowThemeDark_Dark_SolarizedDark); break;
            case 2: srcActivity.setTheme(R.style.FlowThemeDark_Dark_Black); break;
            case 3: srcActivity.setTheme(R.style.FlowThemeLight_Light_White); break;
            case 4:srcActivity.setTheme(R.style.FlowThemeLight_Light_WhiteHolo); break;
            case 5:srcActivity.setTheme(R.style.FlowThemeDark_Dark_BlackHolo); break;
        }
    }

    public void openMedia(Link thisLink, Activity srcActivity) {
        // An image URL takes precedence: when present the image viewer opens and the video URL is
        // ignored.
        if (thisLink.hasMedia == false)
            return;
        if (thisLink.getImageUrl() != null) {
            String imgUrl = thisLink.getImageUrl();
            String imgHeading = thisLink.getTitle();
            Intent i = new Intent(srcActivity, ImgViewerActivity.class);
            if (imgUrl != null) {
                i.putExtra("IMGURL", imgUrl);
                i.putExtra("IMGHEADING", imgHeading);
                // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
            return;
        }
        if (thisLink.getVideoUrl() != null) {
            // Passes both the page URL and the video URL so openVideo can choose between an
            // external viewer and the built-in player.
            openVideo(thisLink.getUrl(), thisLink.getVideoUrl(), srcActivity);
        }
    }

    public void openUserProfile(String userName, Activity srcActivity) {
         Intent linkActivity = new Intent(srcActivity, UserActivity.class);
         // The user page URL is passed as the intent data.
         linkActivity.setData(Uri.parse("http://www.reddit.com/user/" + userName));
         linkActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         this.startActivity(linkActivity);
    }

    public void openOwnProfile(Activity srcActivity) {
         // Uses the username pref as stored, not the lowercased currentUsername.
         if (loggedIn)
            openUserProfile(readPref("username", ""), srcActivity);
    }

    public void openVideo(String scrUrl, String url, Activity srcActivity) {       
         // With pref_youtube on, the page URL goes to any app handling ACTION_VIEW; otherwise the
         // direct video URL goes to the built-in player.
         if (getDefaultBooleanPref("pref_youtube", false)) {
             Intent viewerIntent = new Intent(Intent.ACTION_VIEW);
             Uri myUri = Uri.parse(scrUrl);
             viewerIntent.setData(myUri);
             viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(viewerIntent);
         } else {
             Intent i = new Intent(srcActivity, VideoViewerActivity.class);
             i.putExtra("VIDEOURL", url);
             i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(i);
         }
    }

    public void openUrl(String scrUrl) {       
      Intent viewerIntent = new Intent(Intent.ACTION_VIEW);
      // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
      Uri myUri = Uri.parse(scrUrl);
      viewerIntent.setData(myUri);
      viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(viewerIntent);
    }
    public boolean isSubscribed (String subredditName) {
        // Looks in a '|'-separated list stored under the current username plus "subs": for
        // "a|b|c", b matches the middle test, a the prefix test and c the suffix test.
        if (readPref(readPref("username", "") + "subs", "").contains("|" + subredditName + "|") || 
            readPref(readPref("username", "") + "subs", "").startsWith(subredditName + "|") || 
            readPref(readPref("username", "") + "subs", "").endsWith("|" + subredditName)
           )
            return true;
        return false;
    }

    public void openSubreddit(String subredditUrl, Activity srcActivity) {
        // The subreddit URL travels as the SRURL extra; the new-task flag is needed because this
        // starts from the application context.
        Intent srIntent = new Intent(srcActivity, YaarActivity.class);
        srIntent.putExtra("SRURL", subredditUrl);
        srIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(srIntent);
    }


    public void vote(Link link, boolean upvote) {
        if (!loggedIn) {
            Toast.makeText(this, "Please login to vote", Toast.LENGTH_LONG).show();
            return;
        }
        // getLikes is tri-state: true up, false down, null no vote. Repeating the current vote
        // clears it, any other press sets it: likes true plus upvote gives null, likes false plus
        // upvote gives true.
        if (upvote) {
            if (link.getLikes() != null && link.getLikes() == true)
                link.setLikes(null);
            else
                link.setLikes(true);
        } else {
            if (link.getLikes() != null && link.getLikes() == false)
                link.setLikes(null);
            else
                link.setLikes(false);
        }
        // The link is changed locally before the task starts, so the task receives the link with
        // its new likes value.
        new LinkVoteTask(this).execute(new Link[] {link});
    }


    public String getErrorMessage(String trace) {
        // Returned when no key occurs in the trace.
        String result = "unknown error";
        Enumeration errorKeys = errorMessages.keys();
        // Example: a trace containing RATELIMIT gives "Rate limit". Hashtable order is not fixed,
        // so when a trace contains several keys, which message is returned is not defined.
        while (errorKeys.hasMoreElements()) {
            String curKey = (String) errorKeys.nextElement();
            if (trace.contains(curKey)) {
                result = (String) errorMessages.get(curKey);
                break;
            }
        }
        return result;
    }

    public static void shareUrl(String text, String subject, Activity srcActivity) {
        // Differs from shareText only in the chooser title; both send plain text with a subject.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        srcActivity.startActivity(Intent.createChooser(shareIntent, "Share URL"));
    }

    public static void shareText(String text, String subject, Activity srcActivity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        srcActivity.startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    public void markMessageRead(String messageId) {
        if (loggedIn) {
            // Does nothing when logged out; the request carries the modhash and message id as
            // key/value pairs after its name.
            String params[] = {"read_message", "uh", loginResult.getModhash(), "id", messageId};
            new StringRequestTask(this).execute(params);
        }
    }

    public void markMessageUnread(String messageId) {
        if (loggedIn) {
            // Same layout as markMessageRead, with the unread request name.
            String params[] = {"unread_message", "uh", loginResult.getModhash(), "id", messageId};
            new StringRequestTask(this).execute(params);
        }
    }

}
