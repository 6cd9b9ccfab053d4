// Stand-in for the link-sharing site (test code): the state it serves, kept in memory and seeded
// from site.json beside this file. StubSite answers the HTTP requests from it.
package yaarstub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Site {
	static class Thing {
		String prefix, id, author; // for a User or Sub, author is its own name
		double created;
		int ups, downs;
		String name() { return prefix + id; }
	}
	static final class User extends Thing {
		String password;
		boolean gold;
		final Set<String> subs = new LinkedHashSet<>(), saved = new LinkedHashSet<>(), hidden = new LinkedHashSet<>();
		final Map<String, List<String>> multis = new LinkedHashMap<>();
		final Map<String, Boolean> likes = new HashMap<>();
	}
	static final class Sub extends Thing {
		String title, description;
		int subscribers;
		boolean over18, dflt;
		final List<String> mods = new ArrayList<>();
	}
	static final class Link extends Thing {
		Sub sr;
		String title, url, selftext, thumb, flair;
		boolean over18;
		final List<Comment> comments = new ArrayList<>();
		String permalink() {
			String slug = title.toLowerCase().replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
			return "/r/" + sr.author + "/comments/" + id + "/" + (slug.length() > 50 ? slug.substring(0, 50) : slug) + "/";
		}
	}
	static final class Comment extends Thing {
		Link link;
		Comment parent;
		String body;
		boolean unread; // not yet read by the author of the parent
		final List<Comment> replies = new ArrayList<>();
		String parentName() { return parent != null ? parent.name() : link.name(); }
		String parentAuthor() { return parent != null ? parent.author : link.author; }
	}
	static final class Message extends Thing {
		String to, subject, body;
		Message root, parent;
		boolean unread;
		final List<Message> replies = new ArrayList<>();
	}
	static final class Session {
		User user;
		String modhash;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Sub> subs = new LinkedHashMap<>();
	final List<Link> links = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final Map<String, Thing> byName = new HashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	final JSONObject articles;
	/**
	 * Taken once at construction: seeded ages count back from it, and now() never returns a time
	 * earlier than it.
	 */
	final double now = System.currentTimeMillis() / 1000;
	private long nextId = 36L * 36 * 36 * 36;
	private final SecureRandom random = new SecureRandom();

	/**
	 * All of this state is built in memory from the bundled site.json, with each "{base}" replaced
	 * by the given base, so every new Site starts from the same seed and nothing a client does
	 * outlives it, unlike the real site.
	 */
	Site(String base) throws Exception {
		InputStream in = Site.class.getResourceAsStream("site.json");
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		in.close();
		JSONObject d = new JSONObject(buf.toString(StandardCharsets.UTF_8).replace("{base}", base));
		articles = d.getJSONObject("articles");
		JSONArray a = d.getJSONArray("subreddits");
		for (int i = 0; i < a.length(); i++) {
			JSONObject s = a.getJSONObject(i);
			Sub sub = add(new Sub(), "t5_", s.getString("name"), now - s.optDouble("age_days", 500) * 86400);
			sub.title = s.getString("title");
			sub.description = s.getString("description");
			sub.subscribers = s.getInt("subscribers");
			sub.over18 = s.optBoolean("over18");
			sub.dflt = s.optBoolean("default");
			JSONArray mods = s.optJSONArray("mods");
			for (int j = 0; mods != null && j < mods.length(); j++)
				sub.mods.add(mods.getString(j));
			subs.put(sub.author.toLowerCase(), sub);
		}
		a = d.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject u = a.getJSONObject(i);
			User user = add(new User(), "t2_", u.getString("name"), now - u.getDouble("age_days") * 86400);
			user.password = u.getString("password");
			user.gold = u.optBoolean("gold");
			JSONArray sr = u.getJSONArray("subs");
			for (int j = 0; j < sr.length(); j++)
				user.subs.add(sr.getString(j));
			JSONObject multis = u.optJSONObject("multis");
			for (String m : multis == null ? new ArrayList<String>() : iter(multis)) {
				List<String> list = new ArrayList<>();
				for (int j = 0; j < multis.getJSONArray(m).length(); j++)
					list.add(multis.getJSONArray(m).getString(j));
				user.multis.put(m, list);
			}
			users.put(user.author, user);
		}
		a = d.getJSONArray("links");
		for (int i = 0; i < a.length(); i++) {
			JSONObject l = a.getJSONObject(i);
			int n = l.optInt("repeat", 1);
			for (int k = 1; k <= n; k++) {
				String num = Integer.toString(k);
				Link link = add(new Link(), "t3_", l.getString("author"), now - (l.getDouble("age") + k) * 3600);
				link.sr = subs.get(l.getString("sr"));
				link.title = l.getString("title").replace("%d", num);
				link.selftext = l.has("selftext") ? l.getString("selftext").replace("%d", num) : null;
				link.url = link.selftext != null ? "https://www.reddit.com" + link.permalink() : l.getString("url");
				link.thumb = l.optString("thumb", link.selftext != null ? "self" : "default");
				link.over18 = l.optBoolean("over18");
				link.flair = l.optString("flair", null);
				link.ups = l.optInt("ups", 1) + (n - k);
				link.downs = l.optInt("downs", 0);
				links.add(link);
				seedComments(link, null, l.optJSONArray("comments"), link.created);
			}
		}
		a = d.getJSONArray("messages");
		for (int i = 0; i < a.length(); i++) {
			JSONObject m = a.getJSONObject(i);
			Message root = message(m, null, m.getString("to"), now - m.getDouble("age") * 3600);
			JSONArray r = m.optJSONArray("replies");
			for (int j = 0; r != null && j < r.length(); j++) {
				Message last = root.replies.isEmpty() ? root : root.replies.get(root.replies.size() - 1);
				JSONObject rm = r.getJSONObject(j);
				message(rm, root, rm.getString("from").equals(last.author) ? last.to : last.author, Math.min(now - 60, last.created + 1800));
			}
		}
	}

	private static List<String> iter(JSONObject o) {
		List<String> keys = new ArrayList<>();
		o.keys().forEachRemaining(k -> keys.add((String) k));
		return keys;
	}

	private <T extends Thing> T add(T t, String prefix, String author, double created) {
		t.prefix = prefix;
		t.id = Long.toString(nextId++, 36);
		t.author = author;
		t.created = created;
		byName.put(t.name(), t);
		return t;
	}

	private void seedComments(Link link, Comment parent, JSONArray a, double after) throws Exception {
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			for (int k = 1; k <= c.optInt("repeat", 1); k++) {
				after = Math.min(now - 60, after + 600);
				Comment com = comment(link, parent, c.getString("author"), c.getString("body").replace("%d", Integer.toString(k)), after);
				com.ups = c.optInt("ups", 1);
				com.downs = c.optInt("downs", 0);
				com.unread = c.optBoolean("new");
				seedComments(link, com, c.optJSONArray("replies"), after);
			}
		}
	}

	private Message message(JSONObject m, Message root, String to, double created) throws Exception {
		Message msg = add(new Message(), "t4_", m.getString("from"), created);
		msg.to = to;
		msg.body = m.getString("body");
		msg.unread = m.optBoolean("new");
		msg.root = root;
		msg.parent = root == null ? null : root.replies.isEmpty() ? root : root.replies.get(root.replies.size() - 1);
		msg.subject = root == null ? m.getString("subject") : "re: " + root.subject;
		(root == null ? messages : root.replies).add(msg);
		return msg;
	}

	Comment comment(Link link, Comment parent, String author, String body, double created) {
		Comment c = add(new Comment(), "t1_", author, created);
		c.link = link;
		c.parent = parent;
		c.body = body;
		c.ups = 1;
		(parent == null ? link.comments : parent.replies).add(c);
		return c;
	}

	/** Replies from another user to the given message. */
	Message reply(User u, Message parent, String body) {
		Message root = parent.root == null ? parent : parent.root;
		Message m = add(new Message(), "t4_", u.author, now());
		m.to = parent.author.equals(u.author) ? parent.to : parent.author;
		m.body = body;
		m.unread = true;
		m.root = root;
		m.parent = parent;
		m.subject = "re: " + root.subject;
		root.replies.add(m);
		return m;
	}

	Link submit(User u, Sub sr, boolean self, String title, String url, String text) {
		Link l = add(new Link(), "t3_", u.author, now());
		l.sr = sr;
		l.title = title;
		l.selftext = self ? text : null;
		l.url = self ? "https://www.reddit.com" + l.permalink() : url;
		l.thumb = self ? "self" : "default";
		l.over18 = sr.over18;
		u.likes.put(l.name(), true);
		links.add(l);
		return l;
	}

	/**
	 * Sessions are kept only in this in-memory map, and nothing here removes or expires one.
	 */
	Session login(String user, String password) {
		User u = users.get(user.toLowerCase());
		if (u == null || !u.password.equals(password))
			return null;
		Session s = new Session();
		s.user = u;
		s.modhash = token(16);
		sessions.put(u.id + "-" + token(20), s);
		return s;
	}

	String cookieOf(Session s) {
		for (Map.Entry<String, Session> e : sessions.entrySet())
			if (e.getValue() == s)
				return e.getKey();
		return null;
	}

	private String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	double now() {
		return Math.max(now, System.currentTimeMillis() / 1000);
	}

	/**
	 * Vote totals are the seeded count plus one for each stored user whose likes entry matches,
	 * recomputed on every call; no other voters exist.
	 */
	int ups(Thing t) {
		return t.ups + votes(t, true);
	}

	int downs(Thing t) {
		return t.downs + votes(t, false);
	}

	private int votes(Thing t, boolean up) {
		int n = 0;
		for (User u : users.values())
			if (Boolean.valueOf(up).equals(u.likes.get(t.name())))
				n++;
		return n;
	}

	/**
	 * Subscriber count is the seeded number plus one for each stored user subscribed to this sub,
	 * recomputed on every call.
	 */
	int subscribers(Sub s) {
		int n = s.subscribers;
		for (User u : users.values())
			if (u.subs.contains(s.author))
				n++;
		return n;
	}

	static String domain(Link l) {
		if (l.selftext != null)
			return "self." + l.sr.author;
		String host = URI.create(l.url).getHost();
		return host.startsWith("www.") ? host.substring(4) : host;
	}

	static boolean validUrl(String url) {
		try {
			URI u = new URI(url);
			return ("http".equals(u.getScheme()) || "https".equals(u.getScheme())) && u.getHost() != null;
		} catch (Exception e) {
			return false;
		}
	}

	List<Comment> allComments(Link l) {
		List<Comment> out = new ArrayList<>();
		collect(l.comments, out);
		return out;
	}

	private static void collect(List<Comment> cs, List<Comment> out) {
		for (Comment c : cs) {
			out.add(c);
			collect(c.replies, out);
		}
	}

	List<Comment> allComments() {
		List<Comment> out = new ArrayList<>();
		for (Link l : links)
			collect(l.comments, out);
		return out;
	}
}
