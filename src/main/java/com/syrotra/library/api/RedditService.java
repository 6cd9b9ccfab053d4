/*
 * Turns RedditApi JSON into parsed things for the app. Each fetch calls the api, hands the result
 * to a new ThingFactory or MessageFactory, and casts the parse result to the expected type. The
 * public session field decides whether reads that have a session variant send the cookie, and vote
 * also needs modhash, so both are set before those calls. The my-subreddits and my-multis methods
 * take the session as an argument instead. Parse failures become ApiException, and fetch failures
 * already arrive from the api as ApiException.
 */
package com.syrotra.library.api;

import com.syrotra.library.CommentData;
import com.syrotra.library.LinkData;
import com.syrotra.library.things.LabeledMulti;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Listing;
import com.syrotra.library.things.MsgListing;
import com.syrotra.library.things.Subreddit;
import com.syrotra.library.things.User;
import com.syrotra.library.things.factories.MessageFactory;
import com.syrotra.library.things.factories.ThingFactory;
import com.syrotra.library.things.errors.ThingParseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used by the rest of the app to fetch data from reddit.
 */
public final class RedditService {

   /**
    * Null means no session; getComments, getUserAbout, getLinkListing, getMessages, vote and
    * sendApiRequest read it on each call.
    */
   public String session = null;
   /**
    * Sent as the uh value on votes; vote is the only method here that reads it.
    */
   public String modhash = null;
   
   /**
    * Public, so any RedditApi implementation can replace the default RedditClient.
    */
   public RedditApi api;
   
   public RedditService() {
	   this.api = new RedditClient();
   }

   
   public Listing getMySubreddits(String session) throws ApiException {
      try {
         // The parse result is cast to Listing; a different thing type would throw
         // ClassCastException, which is not wrapped.
         return (Listing)new ThingFactory().parse(this.api.getMySubreddits(session));
      } catch (ThingParseException exc) {
         throw new ApiException("Could not parse subreddits from JSON.", exc);
      }
   }
   
   public ArrayList getMyMultis(String session) throws ApiException {
	   try {
		  // Each array element is parsed on its own and cast to LabeledMulti. Catching Exception
		  // wraps JSON errors, cast failures and the api's own ApiException in a new ApiException.
		  ArrayList multis = new ArrayList();
		  JSONArray multiListArray = this.api.getMyMultis(session);
		   for(int j = 0; j < multiListArray.length(); ++j) {
			   multis.add((LabeledMulti)new ThingFactory().parse(multiListArray.getJSONObject(j)));
		   }
		   return multis;
	   } catch (Exception exc) {
		   throw new ApiException("Could not parse multis from JSON.", exc);
	   }
   }
   
   public Listing getMySubredditsAfter(String session, String after) throws ApiException {
      try {
         return (Listing)new ThingFactory().parse(this.api.getMySubredditsAfter(session, after));
      } catch (ThingParseException exc) {
         throw new ApiException("Could not parse subreddits from JSON.", exc);
      }
   }
   
   /**
    * @return The two listings of the comment thread response, or null if the
    *         response did not hold them
    */
   public Listing[] getComments(CommentData commentData) throws ApiException {
      try {
    	  Listing[] listings = null;
    	  // Element 0 of the response array becomes the first listing and element 1 the second;
    	  // the two branches differ only in whether the session cookie is sent.
    	  if (this.session == null) {
    		  JSONArray json = this.api.getCommentListings(commentData);
    		  listings = new Listing[2];
    		  listings[0] = (Listing)new ThingFactory().parse(json.getJSONObject(0));
    		  listings[1] = (Listing)new ThingFactory().parse(json.getJSONObject(1));
    	  } else {
    		  JSONArray json = this.api.getCommentListingsWithSession(commentData, session);
    		  listings = new Listing[2];
    		  listings[0] = (Listing)new ThingFactory().parse(json.getJSONObject(0));
    		  listings[1] = (Listing)new ThingFactory().parse(json.getJSONObject(1));
    	  }
    	  return listings;
      } catch (ThingParseException exc) {
         throw new ApiException("Could not parse comments for link: " + commentData.path, exc);
      } catch (JSONException exc) {
		// A response with fewer than two elements or a non-object element raises JSONException. It
		// is printed, and the method returns null instead of throwing.
		exc.printStackTrace();
	}
	return null;
   }

   
   public Subreddit getSubredditAbout(String subreddit) throws ApiException {
	   try {
		   return (Subreddit)new ThingFactory().parse(this.api.getSubredditAbout(subreddit));
	   } catch (ThingParseException exc) {
		   throw new ApiException("Could not parse subreddits from JSON.", exc);
	   }
   }
   
   public User getUserAbout(String username) throws ApiException {
	      try {
	    	 // The session variant is used whenever a session is set, so the same user lookup may
	    	 // return different JSON depending on login.
	    	 if (this.session == null) {
	    		 return (User)new ThingFactory().parse(this.api.getUserAbout(username));
	    	 } else {
	    		 return (User)new ThingFactory().parse(this.api.getUserAboutWithSession(username, session));
	    	 }
	      } catch (ThingParseException exc) {
	         throw new ApiException("Could not parse user from JSON.", exc);
	      }
	 }
   
   /**
    * Returns a list of all the currently running subredits within reddit
    * @return A listing of subreddits
    * @throws ApiException
    *        If there is a problem with parsing JSON bad things will happen
    */
   public Listing getSubredditList() throws ApiException {
      try {
         return (Listing)new ThingFactory().parse(this.api.getSubredditList());
      } catch (ThingParseException exc) {
         throw new ApiException("Could not parse subreddits from JSON.", exc);
      }
   }
   
   /** 
    * Fetchs the links described by the given request data.
    * 
    * @param data
    *        Describes which links to request
    * @return A Listing Thing that contains links
    * @throws ApiException
    *        If there is a problem with parsing JSON bad things will happen
    */
   public Listing getLinkListing(LinkData data) throws ApiException {
      try {
    	 if (this.session == null) {
    		 return (Listing)new ThingFactory().parse(this.api.getLinkListing(data));
    	 } else {
    		 return (Listing)new ThingFactory().parse(this.api.getLinkListingWithSession(data, this.session));
    	 }
      } catch (ThingParseException exc) {
         throw new ApiException("Could not parse links for front page.", exc);
      }
   }
   
   public MsgListing getMessages(LinkData data) throws ApiException {
	      try {
	    	 if (this.session == null) {
	    		 // Messages go through MessageFactory rather than ThingFactory, and the result is
	    		 // cast to MsgListing.
	    		 return (MsgListing)new MessageFactory().parse(this.api.getMessages(data));
	    	 } else {
	    		 return (MsgListing)new MessageFactory().parse(this.api.getMessagesWithSession(data, this.session));
	    	 }
	      } catch (ThingParseException exc) {
	         throw new ApiException("Could not parse links for front page.", exc);
	      }
   }

   
   public boolean vote(Link link) {
	   // Without a session no request is made and false is returned; with one, the result is
	   // whatever the api's vote returns.
	   if (this.session != null)
		   return api.vote(this.session, this.modhash, link);
	   else
		   return false;
   }
   
   public JSONObject sendApiRequest(final String endpoint , String... params) {
   	 // Passes the current session, which may be null, so the api posts with or without the cookie;
   	 // params must alternate keys and values.
   	 return api.sendApiRequest(this.session,endpoint,params);
   }

}
