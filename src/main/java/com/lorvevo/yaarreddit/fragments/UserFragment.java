/*
 * Shows one user's profile in a ListView backed by UserProfileAdapter. On a fresh start the user
 * name is taken from the last path segment of the activity's intent data, a progress dialog is
 * shown and UserInfoLoader is started. showUser then puts the loaded user into the heading and
 * adapter, or shows an error. The user and the adapter's selection are saved across recreation, so
 * a restore with a saved user skips the load.
 */
package com.lorvevo.yaarreddit.fragments;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.adapters.UserProfileAdapter;
import com.syrotra.library.things.User;

public class UserFragment extends Fragment {

    YaarApp app;
    User user;
    UserProfileAdapter adapter;
    TextView nameView;
    String userName = "";

    ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View rootView = layoutInflater.inflate(R.layout.frag_userinfo, viewGroup, false);
        assert rootView != null;
        app = (YaarApp) getActivity().getApplicationContext();
        ListView listView = (ListView) rootView.findViewById(R.id.lvUserInfo);
        adapter = new UserProfileAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(app.getDividerColor()));
        listView.setDividerHeight(1);

        nameView = (TextView) rootView.findViewById(R.id.tvUserHeading);

        // A bundle whose saved user is null takes the loading branch again.
        if (bundle != null && bundle.getParcelable("user") != null) {
            user = bundle.getParcelable("user");
            adapter.setSelectedPosition(bundle.getInt("lastsel"));
        } else {
            if (getActivity().getIntent().getData() != null) {
                String fullName = getActivity().getIntent().getData().getPath();
                // A trailing slash is dropped so that the last segment is the name; for example
                // "/user/name/" becomes "/user/name" and then "name". With no intent data,
                // userName stays "" and is passed to the loader as is.
                if (fullName.endsWith("/")) {
                    fullName = fullName.substring(0, fullName.length() - 1);
                }
                userName = fullName.substring(fullName.lastIndexOf('/') + 1);
            }
            nameView.setText(userName);
            // The dialog is indeterminate and is not shown on a restore that has the user.
            progressDialog = ProgressDialog.show(getActivity(), "User Information", "Loading user information ...", true);
            new UserInfoLoader(this, (byte)0).execute(new String[]{userName});
        }
        // On a fresh start, and on a restore saved before loading finished, user is still null here
        // and is shown when the load ends.
        if (user != null) showUser();
        return rootView;
    }

    /**
     * With no user, the adapter is switched to its error display and the heading keeps its current
     * text.
     */
    public final void showUser() {
        if (user != null) {
            nameView.setText(user.getName());
            adapter.setUser(user);
        } else {
            adapter.showError();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // user is null if loading has not finished; onCreateView then loads again on restore.
        bundle.putParcelable("user", user);
        bundle.putInt("lastsel", adapter.getSelectedPosition());
        super.onSaveInstanceState(bundle);
    }
}
