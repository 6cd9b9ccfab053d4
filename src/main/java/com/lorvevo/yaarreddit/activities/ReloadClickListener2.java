package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ReloadClickListener2 implements View.OnClickListener {
    final BrowserActivity activity;

    ReloadClickListener2(BrowserActivity browseractivity) {
        activity = browseractivity;
    }

    public final void onClick(View view) {
        activity.webView.reload();
    }
}
