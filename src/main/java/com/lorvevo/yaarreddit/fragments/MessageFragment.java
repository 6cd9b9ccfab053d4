/*
 * Shows message folders in a plain ListView backed by MessageFolderAdapter, with one-pixel
 * dividers in the app's divider colour. The adapter's selected position is the only state kept
 * across recreation: onSaveInstanceState writes it under "lastsel", and onCreateView reads it back
 * into the new adapter.
 */
package com.lorvevo.yaarreddit.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.adapters.MessageFolderAdapter;

public class MessageFragment extends Fragment {
    MessageFolderAdapter adapter;
    YaarApp app;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View rootView = layoutInflater.inflate(R.layout.frag_messageinfo, viewGroup, false);
        assert rootView != null;
        app = (YaarApp) getActivity().getApplicationContext();
        ListView listView = (ListView) rootView.findViewById(R.id.lvMessageInfo);
        adapter = new MessageFolderAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(app.getDividerColor()));
        listView.setDividerHeight(1);
        // On a fresh start there is no bundle, so the adapter keeps its own initial selection; a
        // bundle without the key reads as position 0.
        if (bundle != null) adapter.setSelectedPosition(bundle.getInt("lastsel"));
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Relies on onCreateView having run, since adapter is only assigned there.
        bundle.putInt("lastsel", adapter.getSelectedPosition());
        super.onSaveInstanceState(bundle);
    }
}
