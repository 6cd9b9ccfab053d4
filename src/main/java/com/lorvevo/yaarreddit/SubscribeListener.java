/*
 * Yes-button handler of the subscribe dialog. On click it builds a request from the subscribe
 * flag, the stored subreddit name and the logged-in modhash, then runs it on a new
 * StringRequestTask. loginResult must be non-null by then.
 */
package com.lorvevo.yaarreddit;

import android.content.DialogInterface;

final class SubscribeListener implements DialogInterface.OnClickListener {
	        final String subredditName;
	        final boolean subscribe;
	        final YaarApp app;
	        SubscribeListener (YaarApp vreddIt, boolean subscribe, String srName) {
	        	this.app = vreddIt;
	        	this.subscribe = subscribe;
	        	this.subredditName = srName;
	        }
	        public void onClick (DialogInterface dialog, int id) {
	        	String params[] = {"subscribe", "action", (subscribe ? "sub" : "unsub"), "uh", app.loginResult.getModhash(), "sr_name", subredditName};
	        	new StringRequestTask(app).execute(params);
	        }
	    }
