/*
 * Dialog button handler whose click runs no action, so pressing it just lets the dialog close.
 */
package com.lorvevo.yaarreddit;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	        final YaarApp app;
	        DialogDismissListener (YaarApp yaarApp) {
	        	this.app = yaarApp;
	        }
	        public void onClick (DialogInterface dialog, int id) { }
	    }
