/*
 * Form for submitting a new post. It has a subreddit field with autocomplete suggestions from the
 * app, and a pager whose page 0 is a link form and page 1 a text form. submitPost checks the
 * fields and login, then runs PostSubmitTask with alternating name/value arguments and shows a
 * progress dialog. errorMessages maps API error codes to text shown to the user.
 */
package com.lorvevo.yaarreddit.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.adapters.PostPagerAdapter;

import java.util.HashMap;

public class NewPostActivity extends Activity {
	
	AutoCompleteTextView subredditInput;
	ViewPager pager;
	ProgressDialog progressDialog;
	YaarApp app;
	
	/**
	 * Filled once in the static block when the class loads, and read by code that maps error codes
	 * from the server.
	 */
	final static HashMap errorMessages = new HashMap ();
	static
	{
		errorMessages.put("INVALID_OPTION","Invalid option");
		errorMessages.put("SUBREDDIT_NOEXIST","Subreddit does not exist");
		errorMessages.put("SUBREDDIT_NOTALLOWED","Subreddit not allowed");
		errorMessages.put("SUBREDDIT_REQUIRED","Subreddit is required");
		errorMessages.put("NO_SELFS","Self posts are not allowed");
		errorMessages.put("NO_LINKS","Link posts are not allowed");
		errorMessages.put("RATELIMIT","Ratelimit!");
		errorMessages.put("DOMAIN_BANNED","Links to domain is banned");
		errorMessages.put("QUOTA_FILLED","Over allowed Quota!");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (YaarApp) getApplicationContext();		
		app.applyTheme();

		if (app != null)
		{
			app.setCurrentActivity( this );
		}
        	
		if (app.getDefaultBooleanPref("pref_fullscreen",false))
		{
			// Must run before setContentView below, as window features cannot be requested after
			// content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
					                     WindowManager.LayoutParams.FLAG_FULLSCREEN);			
		}
		
		setContentView( R.layout.activity_newpost );

		PostPagerAdapter postPagerAdapter=new PostPagerAdapter(this);
		pager = (ViewPager) findViewById( R.id.pagerPost );
		pager.setAdapter(postPagerAdapter);
		
		((PagerTabStrip) findViewById(R.id.pager_title_strip)).setTabIndicatorColorResource( R.color.holoblue );
		subredditInput=(AutoCompleteTextView) findViewById(R.id.acSubreddit);
		ArrayAdapter<String> aa=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		// Suggestions come from the app's subreddit list.
		app.fillSubredditAdapter(aa);
		subredditInput.setAdapter(aa);
		findViewById(R.id.ibnpPost).setOnClickListener(new NewPostSubmitListener(this));
		findViewById(R.id.tvnpHeading).setOnClickListener(new NewPostCancelListener(this));
		findViewById(R.id.ibnpBack).setOnClickListener(new NewPostCloseListener(this));
		
		// The "sr" extra pre-fills the subreddit field. A null or empty extra leaves it blank.
		String subreddit = getIntent().getStringExtra("sr");
		if (subreddit!=null && subreddit.length()>0)
		{
			subredditInput.setText(subreddit);
		}
	}


	
	public final void submitPost()
	{
		String kind="";
		
		String title = ((EditText)findViewById(R.id.etTitle)).getText().toString();
		String url = "";
		String content = "";
		String subreddit = subredditInput.getText().toString();
				
		// The checks run in order: title, subreddit, page-specific fields, then login, and the
		// first failure shows one toast and stops. An empty title with no subreddit shows only
		// "Please enter title".
		if (title.length()==0)
		{
			Toast.makeText(this,"Please enter title",Toast.LENGTH_LONG).show();
			return;
		}
		
		if (subreddit.length()==0)
		{
			Toast.makeText(this,"Please enter subreddit",Toast.LENGTH_LONG).show();
			return;
		}
		
		ViewPager vp = (ViewPager) findViewById(R.id.pagerPost);
		int pos = vp.getCurrentItem();
		// The current page picks the post kind. Page 0 is a link and needs a URL. Page 1 is a self
		// post whose text may be empty. Any other page is rejected.
		if (pos==0)
		{
			url =  ((EditText)findViewById(R.id.etPostURL)).getText().toString();
			kind="link";
			
			if (url.length()==0)
			{
				Toast.makeText(this,"Please enter URL",Toast.LENGTH_LONG).show();
				return;
			}
		}
		else if (pos==1)
		{
			content = ((EditText)findViewById(R.id.etPostContent)).getText().toString();
			kind="self";
		}
		else
		{
			Toast.makeText(this,"Not yet supported",Toast.LENGTH_LONG).show();
			return;
		}
		// The login result supplies the modhash sent as "uh", so posting stops here without one.
		if (app.loginResult==null)
		{
			Toast.makeText(this,"Please login",Toast.LENGTH_LONG).show();
			return;
		}
		//resubmit: true
		new PostSubmitTask(this).execute(
				"submit",
				"uh", app.loginResult.getModhash(),
				"kind", kind,
				"title", title,
				"sr",subreddit,
				"url",url,
				"text",content,
				"resubmit","true"
			);
		
		// The progress dialog is opened after execute, which only schedules the task.
		progressDialog = ProgressDialog.show(this,"New Post", "Submitting...", true);
	}
}
