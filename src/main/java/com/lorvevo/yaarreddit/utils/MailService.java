package com.lorvevo.yaarreddit.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorvevo.yaarreddit.YaarApp;
import com.syrotra.library.LinkData;
import com.syrotra.library.api.ApiException;
import com.syrotra.library.things.MsgListing;

/**
 * Started by the mail alarm: looks for unread mail of the logged-in user off the main thread and
 * flags it on the current screen.
 */
public class MailService extends IntentService {

	public MailService() {
		super("MailService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final YaarApp app = (YaarApp) getApplicationContext();
		if (!app.loggedIn)
			app.autoLogin();
		if (!app.loggedIn)
			return;
		LinkData linkData = new LinkData();
		linkData.type = 3;
		linkData.multiPath = "/message/unread/";
		try {
			MsgListing unread = app.session.getMessages(linkData);
			if (!unread.getItems().isEmpty()) {
				app.hasUnreadMail = true;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						app.refreshCurrentActivity();
					}
				});
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}
}
