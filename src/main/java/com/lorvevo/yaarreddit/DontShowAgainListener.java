/*
 * On click, writes "no" under the given key in the app's YaarPref preferences, recording that the
 * prompt tied to that key should not reappear.
 */
package com.lorvevo.yaarreddit;

import android.content.DialogInterface;

final class DontShowAgainListener implements DialogInterface.OnClickListener {
	        final YaarApp app;
	        final String prefKey;
	        DontShowAgainListener (YaarApp vreddIt, String pref) {
	        	this.app = vreddIt;
	        	this.prefKey = pref;
	        }
	        public void onClick (DialogInterface dialog, int id) {
	        	app.writePref(prefKey, "no");
	        }
	    }
