/*
 * Reply screen: it shows the link, comment or message being answered as a heading and context
 * text, and lets the user type a reply. The thing comes from the "thing" intent extra, and the
 * "context" extra selects the pager mode. postComment validates the text, shows a progress dialog
 * and starts CommentPostTask with the thing's full name and the reply body.
 */
package com.lorvevo.yaarreddit.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Message;
import com.syrotra.library.things.Thing;

public class NewCommentActivity extends Activity {

	YaarApp app;
	ViewPager pager;
	ProgressDialog progressDialog;

	Thing thing;
	Link link;
	Message message;
	Comment comment;


	TextView headingView;
	TextView contextView;
	EditText commentInput;
	
	/**
	 * Comes from the "context" extra, default 0, and is passed to the pager adapter. A value of 2
	 * also replaces the comment heading with "Original Comment".
	 */
	int contextMode=0;
	
	static void postComment(NewCommentActivity activity, Thing thing)
	{
		String content = activity.commentInput.getText().toString();
		// Empty input only shows a toast; no dialog or task is started.
		if (content.length()==0)
		{
			Toast.makeText(activity,"Please enter comment",Toast.LENGTH_LONG).show();
			return;
		}
		activity.progressDialog = ProgressDialog.show(activity,"Comment", "Posting comment ...", true);
		// The full name of the thing identifies what is being replied to, and content is the reply
		// body.
		new CommentPostTask(activity, activity).execute(thing.getFullName(), content);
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
        	
		// The fullscreen request must come before setContentView, as window features cannot be
		// requested after content is added.
		if (app.getDefaultBooleanPref("pref_fullscreen",false))
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
					                     WindowManager.LayoutParams.FLAG_FULLSCREEN);			
        }
		
		
		setContentView( R.layout.activity_newcomment );

		  
		contextView = (TextView) findViewById(R.id.tvContext);
		commentInput = (EditText) findViewById(R.id.etCContent);
		
		contextView.setTextColor(app.getSubtleColor());
		contextView.setTypeface(app.getContentTypeface());
		
		contextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
		
		headingView = (TextView)findViewById(R.id.tvContextHead);
		
		headingView.setTypeface(app.getUiTypeface(),Typeface.BOLD);
		headingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
		headingView.setTextColor(app.getBodyTextColor());
		
		findViewById(R.id.ibncPost).setOnClickListener(new NewCommentSubmitListener(this));
		
		Intent intent = getIntent();
		contextMode=intent.getIntExtra("context", 0);
		
        NewCommentPagerAdapter commentPagerAdapter = 
        		new NewCommentPagerAdapter(this, this, contextMode);

        pager = (ViewPager) findViewById( R.id.pagerComment );
        pager.setAdapter(commentPagerAdapter);
        PagerTabStrip strip = (PagerTabStrip) findViewById(R.id.pager_title_stripc);
        strip.setTabIndicatorColorResource( R.color.holoblue ); 
        strip.setTextColor( app.getTitleTextColor() );
        strip.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
        
		// The "link" extra is read first but is replaced when the thing itself is a Link.
		link = intent.getParcelableExtra("link");
		thing = (Thing) intent.getParcelableExtra("thing");
		
		// A thing of none of the three types leaves the heading and context views as the layout
		// defines them.
		if (thing instanceof Link)
		{			
			link = (Link) thing;
			headingView.setText("Post by " + link.getAuthor() );
			
			// A null selfText becomes an empty string, so a link post shows just its title
			// followed by two line breaks.
			contextView.setText( new StringBuilder().append(link.getTitle()).append("\n\n")
					.append(link.selfText != null ? link.selfText : "").toString() );
		}
		else if (thing instanceof Comment)
		{
			comment = (Comment) thing;
			headingView.setText("Comment by " + comment.getAuthor());
			if (contextMode==2)
					headingView.setText("Original Comment");
				
			contextView.setText( comment.body );
		}
		else if (thing instanceof Message)
		{			
			thing = (Thing) intent.getParcelableExtra("thing");
			message = (Message) thing;
			headingView.setText("Message from " + message.getSender() );
			contextView.setText( message.text );			
		}
		
		// Opens on page 1 without animation.
		pager.setCurrentItem(1,false);
	}


}
