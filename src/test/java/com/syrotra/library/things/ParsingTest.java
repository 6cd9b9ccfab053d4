/*
 * Builds JSON strings shaped as the site sends them, parses them with ThingFactory or
 * MessageFactory and checks the resulting things. Four string helpers nest into each other:
 * listing wraps children and an after value, and comment and message take a replies value that is
 * either a nested listing or an empty string. The link helper varies self posts and thumbnails.
 * The tests cover link fields, comment trees with More entries, message read state and a listing
 * with a broken child.
 */
package com.syrotra.library.things;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.syrotra.library.things.errors.ThingParseException;
import com.syrotra.library.things.factories.MessageFactory;
import com.syrotra.library.things.factories.ThingFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The parsing rules the app rests on, on JSON shaped as the site sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsingTest {

	/**
	 * selftextHtml goes in unquoted, so callers pass a quoted JSON string or the literal null; a
	 * self post gets the domain self.pics.
	 */
	private static String link(String id, boolean self, String thumbnail, String selftextHtml) {
		return "{\"kind\":\"t3\",\"data\":{\"domain\":\"" + (self ? "self.pics" : "example.com") + "\",\"hidden\":false,"
				+ "\"is_self\":" + self + ",\"num_comments\":3,\"over_18\":false,\"permalink\":\"/r/pics/comments/" + id + "/t/\","
				+ "\"saved\":false,\"score\":5,\"ups\":6,\"downs\":1,\"name\":\"t3_" + id + "\",\"id\":\"" + id + "\","
				+ "\"author\":\"ann\",\"subreddit\":\"pics\",\"created_utc\":1400000000,\"selftext\":\"\","
				+ "\"selftext_html\":" + selftextHtml + ",\"likes\":null,\"thumbnail\":\"" + thumbnail + "\","
				+ "\"title\":\"Title " + id + "\",\"url\":\"http://example.com/" + id + "\"}}";
	}

	/**
	 * after is inserted raw as well: a quoted name such as "t3_b", or null for the last page.
	 */
	private static String listing(String after, String... children) {
		return "{\"kind\":\"Listing\",\"data\":{\"children\":[" + String.join(",", children) + "],\"after\":" + after + ",\"before\":null}}";
	}

	/**
	 * replies is raw JSON too: a nested listing, or an empty string for a comment without replies.
	 */
	private static String comment(String id, String parent, String replies) {
		return "{\"kind\":\"t1\",\"data\":{\"name\":\"t1_" + id + "\",\"id\":\"" + id + "\",\"parent_id\":\"" + parent + "\","
				+ "\"link_id\":\"t3_a\",\"author\":\"bob\",\"body\":\"hi\",\"body_html\":\"&lt;p&gt;hi&lt;/p&gt;\",\"ups\":2,\"downs\":0,"
				+ "\"created_utc\":1400000100,\"likes\":true,\"subreddit\":\"pics\",\"author_flair_text\":null,\"replies\":" + replies + "}}";
	}

	/**
	 * was_comment is true only for kind t1, and isNew fills the new flag that isRead is checked
	 * against.
	 */
	private static String message(String kind, String id, boolean isNew, String replies) {
		return "{\"kind\":\"" + kind + "\",\"data\":{\"was_comment\":" + kind.equals("t1") + ",\"new\":" + isNew + ","
				+ "\"created_utc\":1400000200,\"author\":\"cat\",\"dest\":\"ann\",\"body\":\"yo\",\"body_html\":\"yo\","
				+ "\"id\":\"" + id + "\",\"name\":\"" + kind + "_" + id + "\",\"parent_id\":null,\"subreddit\":null,"
				+ "\"context\":\"\",\"first_message_name\":null,\"subject\":\"hello\",\"replies\":" + replies + "}}";
	}

	@Test
	public void linkListingKeepsOrderPagingAndThumbnails() throws Exception {
		Listing listing = (Listing) ThingFactory.create(new JSONObject(listing("\"t3_b\"",
				link("a", true, "self", "\"&lt;p&gt;text&lt;/p&gt;\""), link("b", false, "http://example.com/b.jpg", "null"))));

		assertEquals("t3_b", listing.getAfter());
		Link self = (Link) listing.getChildren().get(0);
		Link post = (Link) listing.getChildren().get(1);
		assertTrue(self.isSelf());
		// A "self" thumbnail parses to null, and a JSON null likes stays a null Boolean.
		assertNull(self.getThumbnail());
		assertNull(self.getLikes());
		assertFalse(post.isSelf());
		assertEquals("http://example.com/b.jpg", post.getThumbnail());
		// A JSON null selftext_html comes back as the string "null".
		assertEquals("null", post.getSelftextHtml());
		assertEquals("t3_b", post.getName());
		// the last page has a JSON null after
		assertEquals("null", ((Listing) ThingFactory.create(new JSONObject(listing("null")))).getAfter());
	}

	@Test
	public void commentTreeNestsRepliesAndMore() throws Exception {
		String more = "{\"kind\":\"more\",\"data\":{\"name\":\"t1_m\",\"id\":\"m\",\"parent_id\":\"t1_c1\",\"count\":2,\"children\":[\"x\",\"y\"]}}";
		Listing tree = (Listing) ThingFactory.create(new JSONObject(listing("null",
				comment("c1", "t3_a", listing("null", comment("c2", "t1_c1", "\"\""), more)))));

		Comment top = (Comment) tree.getChildren().get(0);
		assertEquals("t3_a", top.getParentId());
		assertEquals(Boolean.TRUE, top.getLikes());
		Comment reply = (Comment) top.getReplies().getChildren().get(0);
		assertEquals("t1_c1", reply.getParentId());
		// An empty-string replies field gives a Comment no replies listing at all.
		assertNull(reply.getReplies());
		More stub = (More) top.getReplies().getChildren().get(1);
		assertEquals("t1_c1", stub.getParentId());
		assertEquals(2, stub.getCount());
		assertEquals("[x, y]", stub.getChildren().toString());
	}

	@Test
	public void messageListingHoldsRepliesAndReadState() throws Exception {
		MsgListing inbox = (MsgListing) MessageFactory.create(new JSONObject(listing("null",
				message("t4", "p1", false, listing("null", message("t4", "p2", true, "\"\""))),
				message("t1", "c9", true, "\"\""))));

		Message pm = (Message) inbox.getChildren().get(0);
		// Read is the opposite of the new flag, so new false gives isRead true.
		assertTrue(pm.isRead());
		Message reply = (Message) pm.getReplies().getChildren().get(0);
		assertFalse(reply.isRead());
		assertEquals("t4_p2", reply.getName());
		Message commentReply = (Message) inbox.getChildren().get(1);
		assertTrue(commentReply.isWasComment());
		// For messages an empty replies field still gives a listing, with null children, unlike
		// comments.
		assertNull(commentReply.getReplies().getChildren());
	}

	@Test
	public void missingRequiredKeyFailsTheListing() throws Exception {
		// Drops only the title key from an otherwise valid link.
		String noTitle = link("c", false, "", "null").replace("\"title\":\"Title c\",", "");
		try {
			// One bad child makes the whole listing throw ThingParseException instead of being
			// skipped, even though the first link is valid.
			ThingFactory.create(new JSONObject(listing("null", link("a", true, "self", "null"), noTitle)));
			fail("a link without a title must not parse");
		} catch (ThingParseException expected) {
		}
	}
}
