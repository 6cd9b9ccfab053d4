/*
 * Click handler for the No button of the subscribe dialog; its click runs no action beyond the
 * dialog closing.
 */
package com.lorvevo.yaarreddit;

import android.content.DialogInterface;

final class CancelSubscribeListener implements DialogInterface.OnClickListener {
	        final YaarApp app;
	        CancelSubscribeListener (YaarApp vreddIt) {
	        	this.app = vreddIt;
	        }
	        public void onClick (DialogInterface dialog, int id) { }

	    }
