/*
 * Drives RedditService and Authenticator end to end against the site StubSite starts before each
 * test, reached through the "yaar.base" system property. Helpers build subreddit LinkData, log in
 * as alice while copying the session and modhash onto the service, and find a link by title. Tests
 * that vote, save, post, submit or mark messages read call login() first, then fetch again to see
 * what the site recorded.
 */
package com.syrotra.library.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syrotra.library.CommentData;
import com.syrotra.library.LinkData;
import com.syrotra.library.authentication.Authenticator;
import com.syrotra.library.authentication.LoginResult;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.LabeledMulti;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Listing;
import com.syrotra.library.things.Message;
import com.syrotra.library.things.More;
import com.syrotra.library.things.MsgListing;
import com.syrotra.library.things.Thing;
import com.syrotra.library.things.factories.ThingFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import yaarstub.StubSite;

/** The real RedditService, RedditClient and HttpClient against the stand-in site on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedditServiceTest {
	private RedditService service;

	@Before
	public void startSite() throws Exception {
		// The address StubSite.start(0) returns goes into the property before a new RedditService
		// is made.
		System.setProperty("yaar.base", StubSite.start(0));
		service = new RedditService();
	}

	/**
	 * Copies the session and modhash onto the service, where the later calls in these tests read
	 * them.
	 */
	private LoginResult login() throws Exception {
		LoginResult result = new Authenticator().authenticate("alice", "wonderland");
		service.session = result.getSession();
		service.modhash = result.getModhash();
		return result;
	}

	private LinkData subreddit(String name, String sort) {
		LinkData data = new LinkData();
		data.type = 2;
		data.subreddit = name;
		data.sort = sort;
		return data;
	}

	/**
	 * Refetches the first page with an empty sort on each call, so it sees recent changes; a title
	 * not on that page throws AssertionError naming it.
	 */
	private Link find(String sr, String title) throws Exception {
		for (Object t : service.getLinkListing(subreddit(sr, "")).getChildren())
			if (((Link) t).getTitle().equals(title))
				return (Link) t;
		throw new AssertionError(title);
	}

	@Test
	public void linkListingPagesWithAfter() throws Exception {
		LinkData data = subreddit("daily", "new");
		Listing first = service.getLinkListing(data);
		assertEquals(25, first.getChildren().size());
		// Reusing the same data with after set asks for the next page: 30 links split as 25 then
		// 5, and the second page starts at number 26.
		data.after = first.getAfter();
		Listing second = service.getLinkListing(data);
		assertEquals(5, second.getChildren().size());
		assertEquals("Daily thread 26", ((Link) second.getChildren().get(0)).getTitle());
		// The last page's JSON null after comes back as the string "null", not a Java null.
		assertEquals("null", second.getAfter());
	}

	@Test
	public void commentsEndInMoreThatLoadsTheRest() throws Exception {
		CommentData data = new CommentData();
		data.path = find("askyaar", "What book changed how you think?").getPermalink();
		data.limit = 25;
		Listing[] thread = service.getComments(data);
		// getComments puts the link in the first listing and the top-level comments in the second,
		// whose last entry is a More pointing at the link.
		Link link = (Link) thread[0].getChildren().get(0);
		List comments = thread[1].getChildren();
		More more = (More) comments.get(comments.size() - 1);
		assertEquals(link.getFullName(), more.getParentId());
		// Turns the list's toString form into the comma list morechildren takes, e.g. [x, y]
		// becomes x,y.
		String ids = more.getChildren().toString().replace("[", "").replace("]", "").replace(", ", ",");
		JSONArray things = service.sendApiRequest("morechildren.json", "api_type", "json", "id", more.getId(),
				"link_id", link.getFullName(), "children", ids).getJSONObject("json").getJSONObject("data").getJSONArray("things");
		assertEquals(more.getCount(), things.length());
		assertEquals("Another pick, number 24.", ((Comment) ThingFactory.create(things.getJSONObject(5))).getBody());
	}

	@Test
	public void aboutPages() throws Exception {
		assertEquals("news", service.getSubredditAbout("news").getDisplayName());
		assertTrue(service.getSubredditAbout("news").getSubscribers() > 5000);
		assertTrue(service.getUserAbout("alice").isMod());
		assertTrue(service.getUserAbout("bob").getLinkKarma() > 0);
	}

	@Test
	public void loginGoodAndBad() throws Exception {
		List errors = new Authenticator().authenticate("alice", "nope").getErrors();
		// Errors arrive as a list of lists, and the first item holds the error code.
		assertEquals("WRONG_PASSWORD", ((List) errors.get(0)).get(0));
		LoginResult ok = login();
		assertTrue(ok.getErrors().isEmpty());
		assertFalse(ok.getModhash().isEmpty());
	}

	@Test
	public void subredditsAndMultisOfTheUser() throws Exception {
		assertEquals(5, service.getSubredditList().getChildren().size());
		login();
		Listing mine = service.getMySubreddits(service.session);
		assertEquals(4, mine.getChildren().size());
		assertEquals("null", mine.getAfter());
		assertEquals("mix", ((LabeledMulti) service.getMyMultis(service.session).get(0)).getName());
	}

	@Test
	public void unreadMessagesAreMarkedRead() throws Exception {
		login();
		LinkData data = new LinkData();
		data.type = 3;
		data.multiPath = "/message/unread/";
		// mark=true is appended to the request so this fetch marks the messages read, and the
		// second identical fetch returns none.
		data.extraParams = "&mark=true";
		MsgListing unread = service.getMessages(data);
		assertEquals(5, unread.getItems().size());
		boolean replyWithContext = false;
		for (Object m : unread.getItems()) {
			assertFalse(((Message) m).isRead());
			// Set once any unread item is a comment reply whose context carries ?context=.
			replyWithContext |= ((Message) m).isWasComment() && ((Message) m).getContext().contains("?context=");
		}
		assertTrue(replyWithContext);
		assertTrue(service.getMessages(data).getItems().isEmpty());
	}

	@Test
	public void voteAndSaveShowInTheNextListing() throws Exception {
		login();
		Link link = find("videos", "How a drum is made");
		link.setLikes(Boolean.TRUE);
		assertTrue(service.vote(link));
		service.sendApiRequest("save", "id", link.getFullName(), "uh", service.modhash);
		Link again = find("videos", "How a drum is made");
		assertEquals(Boolean.TRUE, again.getLikes());
		assertTrue(again.isSaved());
		// Compared with the score read before the vote, which sent likes TRUE, the new score must
		// be exactly one more.
		assertEquals(link.getScore() + 1, again.getScore());
	}

	@Test
	public void postedCommentAppearsInTheThread() throws Exception {
		login();
		Link link = find("videos", "How a drum is made");
		JSONObject reply = service.api.postComment(service.session, service.modhash, link.getFullName(), "Nice drums!");
		// The id from json.data.things[0].data must equal the name of the first comment in the
		// refetched thread.
		String name = reply.getJSONObject("json").getJSONObject("data").getJSONArray("things").getJSONObject(0).getJSONObject("data").getString("id");
		CommentData data = new CommentData();
		data.path = link.getPermalink();
		Thing posted = (Thing) service.getComments(data)[1].getChildren().get(0);
		assertEquals(name, posted.getName());
		assertEquals("Nice drums!", ((Comment) posted).getBody());
	}

	@Test
	public void submitNeedsATitle() throws Exception {
		login();
		// These are key and value pairs, and index 5 is the title's value. It is empty here, so
		// the site answers with .error.NO_TEXT.; once set and sent again, the post succeeds and
		// heads the new listing.
		String[] post = { "uh", service.modhash, "kind", "self", "title", "", "sr", "pics", "url", "", "text", "Hello", "resubmit", "true" };
		assertTrue(service.sendApiRequest("submit", post).toString().contains(".error.NO_TEXT."));
		post[5] = "A new post";
		assertFalse(service.sendApiRequest("submit", post).toString().contains(".error."));
		assertEquals("A new post", ((Link) service.getLinkListing(subreddit("pics", "new")).getChildren().get(0)).getTitle());
	}
}
