// Stand-in for the link-sharing site (test code): a small HTTP server on loopback that answers the
// app's JSON API requests, login and the pages and images its links point at, all computed from
// the in-memory state in Site. Run alone: java yaarstub.StubSite [port]
package yaarstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yaarstub.Site.Comment;
import yaarstub.Site.Link;
import yaarstub.Site.Message;
import yaarstub.Site.Session;
import yaarstub.Site.Sub;
import yaarstub.Site.Thing;
import yaarstub.Site.User;

public final class StubSite implements HttpHandler {
	private static final List<String> SORTS = Arrays.asList("hot", "new", "rising", "controversial", "top");
	private final Site site;
	private final String base;

	/** Starts a server with fresh state on the given port (0: a free one); returns its base URL. */
	public static String start(int port) throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		String base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
		server.createContext("/", new StubSite(base));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return base;
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private StubSite(String base) throws Exception {
		this.base = base;
		this.site = new Site(base);
	}

	private static final class Req {
		String method;
		List<String> segs = new ArrayList<>();
		Map<String, String> q = new HashMap<>();
		Session session;
		User user;
		String get(String k, String def) { String v = q.get(k); return v == null || v.isEmpty() ? def : v; }
	}

	private static final class Reply {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] body;
		String cookie;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Req req = new Req();
			req.method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			if (path.endsWith(".json"))
				path = path.substring(0, path.length() - 5);
			for (String s : path.split("/"))
				if (!s.isEmpty())
					req.segs.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
			form(req.q, ex.getRequestURI().getRawQuery());
			if (req.method.equals("POST"))
				form(req.q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String cookies = ex.getRequestHeaders().getFirst("Cookie");
			for (String c : cookies == null ? new String[0] : cookies.split(";\\s*"))
				if (c.startsWith("reddit_session="))
					req.session = site.sessions.get(URLDecoder.decode(c.substring(15), StandardCharsets.UTF_8));
			synchronized (site) {
				req.user = req.session == null ? null : req.session.user;
				r = route(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = json(500, o("error", 500));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		if (r.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", "reddit_session=" + r.cookie + "; Path=/");
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	private static void form(Map<String, String> into, String s) {
		for (String kv : s == null ? new String[0] : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private Reply route(Req r) throws Exception {
		List<String> s = r.segs;
		String first = s.isEmpty() ? "" : s.get(0);
		int n = s.size();
		if (first.equals("api"))
			return n == 2 || (n == 3 && s.get(1).equals("login")) ? api(r, s.get(1)) : n == 3 && s.get(1).equals("multi") && s.get(2).equals("mine") ? multis(r) : notFound();
		if (n == 0 || n == 1 && SORTS.contains(first)) {
			List<Thing> items = new ArrayList<>();
			for (Link l : site.links)
				if (r.user != null ? r.user.subs.contains(l.sr.author) : l.sr.dflt)
					items.add(l);
			return links(r, items, n == 0 ? null : first);
		}
		if (first.equals("r") && n >= 2) {
			String sr = s.get(1);
			if (n >= 4 && s.get(2).equals("comments"))
				return thread(r, s.get(3), n >= 6 ? s.get(5) : null);
			if (n == 3 && s.get(2).equals("about")) {
				Sub sub = site.subs.get(sr.toLowerCase());
				return sub == null ? notFound() : json(200, subJson(sub, r.user));
			}
			if (n == 3 && s.get(2).equals("search"))
				return search(r, r.q.containsKey("restrict_sr") ? sr : null);
			if (n > 3 || n == 3 && !SORTS.contains(s.get(2)))
				return notFound();
			List<String> names = new ArrayList<>();
			for (String x : sr.toLowerCase().split("\\+"))
				if (site.subs.containsKey(x) || x.equals("all"))
					names.add(x);
			if (names.isEmpty())
				return notFound();
			List<Thing> items = new ArrayList<>();
			for (Link l : site.links)
				if (names.contains("all") || names.contains(l.sr.author.toLowerCase()))
					items.add(l);
			return links(r, items, n == 3 ? s.get(2) : null);
		}
		if (first.equals("comments") && n >= 2)
			return thread(r, s.get(1), n >= 4 ? s.get(3) : null);
		if (first.equals("search") && n == 1)
			return search(r, null);
		if (first.equals("domain") && (n == 2 || n == 3)) {
			List<Thing> items = new ArrayList<>();
			for (Link l : site.links)
				if (Site.domain(l).equalsIgnoreCase(s.get(1)))
					items.add(l);
			return links(r, items, n == 3 ? s.get(2) : null);
		}
		if (first.equals("me") && n >= 3 && s.get(1).equals("m"))
			return r.user == null ? forbidden() : multi(r, r.user, s.get(2), n > 3 ? s.get(3) : null);
		if (first.equals("user") && n >= 2) {
			User u = site.users.get(s.get(1).toLowerCase());
			if (u == null)
				return notFound();
			if (n >= 4 && s.get(2).equals("m"))
				return multi(r, u, s.get(3), n > 4 ? s.get(4) : null);
			return n == 3 && s.get(2).equals("about") ? json(200, userJson(u, r.user)) : userListing(r, u, n > 2 ? s.get(2) : "overview");
		}
		if (first.equals("reddits") && n <= 2) {
			if (n == 2 && !s.get(1).equals("mine"))
				return notFound();
			if (n == 2 && r.user == null)
				return forbidden();
			List<Sub> subs = new ArrayList<>(site.subs.values());
			if (n == 2)
				subs.removeIf(x -> !r.user.subs.contains(x.author));
			else
				subs.sort(Comparator.comparingInt(x -> -site.subscribers(x)));
			return json(200, page(r, subs, x -> subJson((Sub) x, r.user)));
		}
		if (first.equals("message") && n == 2)
			return messages(r, s.get(1));
		if (first.equals("article") && n == 2 && site.articles.has(s.get(1)))
			return article(site.articles.getJSONObject(s.get(1)));
		if ((first.equals("img") || first.equals("thumb") || first.equals("imgur.com")) && n == 2)
			return image(r, first.equals("thumb") ? 70 : 160, first.equals("thumb") ? 70 : 120);
		return notFound();
	}

	// ---- listings

	private Reply links(Req r, List<Thing> items, String pathSort) {
		if (r.user != null)
			items.removeIf(t -> r.user.hidden.contains(t.name()));
		return json(200, page(r, sorted(r, items, pathSort != null ? pathSort : r.get("sort", "hot")), t -> thingJson(t, r.user)));
	}

	private List<Thing> sorted(Req r, List<Thing> items, String sort) {
		double since = site.now() - Map.of("hour", 3600, "day", 86400, "week", 604800, "month", 2592000, "year", 31536000).getOrDefault(r.get("t", "all"), Integer.MAX_VALUE);
		if (sort.equals("top") || sort.equals("controversial"))
			items.removeIf(t -> t.created < since);
		if (sort.equals("rising"))
			items.removeIf(t -> t.created < site.now() - 86400);
		items.sort(Comparator.comparingDouble(t -> -rank(t, sort)));
		return items;
	}

	private double rank(Thing t, String sort) {
		int up = site.ups(t), down = site.downs(t), score = up - down;
		switch (sort) {
		case "new": return t.created;
		case "old": return -t.created;
		case "top": return score;
		case "controversial": return up <= 0 || down <= 0 ? 0 : Math.pow(up + down, (double) Math.min(up, down) / Math.max(up, down));
		case "confidence":
			if (up + down == 0)
				return 0;
			double n = up + down, p = up / n, z = 1.281551565545;
			return (p + z * z / (2 * n) - z * Math.sqrt((p * (1 - p) + z * z / (4 * n)) / n)) / (1 + z * z / n);
		case "rising": return score / ((site.now() - t.created) / 3600 + 2);
		default: return Integer.signum(score) * Math.log10(Math.max(Math.abs(score), 1)) + (t.created - 1134028003) / 45000;
		}
	}

	private JSONObject page(Req r, List<? extends Thing> items, Function<Thing, JSONObject> render) {
		int limit = Integer.parseInt(r.get("limit", "25")), start = 0;
		limit = limit < 1 || limit > 100 ? 25 : limit;
		String after = r.get("after", null);
		if (after != null) {
			start = items.size();
			for (int i = 0; i < items.size(); i++)
				if (items.get(i).name().equals(after))
					start = i + 1;
		}
		int end = Math.min(items.size(), start + limit);
		JSONArray children = new JSONArray();
		for (int i = start; i < end; i++)
			children.put(render.apply(items.get(i)));
		return listing(children, end < items.size() ? items.get(end - 1).name() : null, start > 0 && start < end ? items.get(start).name() : null, r);
	}

	private JSONObject listing(JSONArray children, String after, String before, Req r) {
		return o("kind", "Listing", "data", o("modhash", r != null && r.session != null ? r.session.modhash : "", "children", children, "after", after, "before", before));
	}

	private Reply search(Req r, String sr) {
		String q = r.get("q", "").toLowerCase();
		List<Thing> items = new ArrayList<>();
		for (Link l : site.links)
			if ((sr == null || l.sr.author.equalsIgnoreCase(sr)) && !q.isEmpty()
					&& (l.title.toLowerCase().contains(q) || l.selftext != null && l.selftext.toLowerCase().contains(q)))
				items.add(l);
		// The sort "relevance" (also the default) orders matches as "hot" does here. The site this
		// imitates ranks them by how well they match the query.
		return links(r, items, r.get("sort", "relevance").equals("relevance") ? "hot" : r.get("sort", null));
	}

	private Reply multi(Req r, User owner, String name, String sort) {
		List<String> srs = owner.multis.get(name);
		if (srs == null)
			return notFound();
		List<Thing> items = new ArrayList<>();
		for (Link l : site.links)
			if (srs.contains(l.sr.author))
				items.add(l);
		return links(r, items, sort);
	}

	private Reply multis(Req r) {
		if (r.user == null)
			return forbidden();
		JSONArray out = new JSONArray();
		for (Map.Entry<String, List<String>> m : r.user.multis.entrySet()) {
			JSONArray srs = new JSONArray();
			for (String sr : m.getValue())
				srs.put(o("name", sr));
			out.put(o("kind", "LabeledMulti", "data", o("name", m.getKey(), "display_name", m.getKey(), "path", "/user/" + r.user.author + "/m/" + m.getKey(),
					"subreddits", srs, "can_edit", true, "visibility", "private", "created_utc", site.now)));
		}
		return json(200, out);
	}

	private Reply userListing(Req r, User u, String where) {
		boolean own = r.user == u;
		List<Thing> items = new ArrayList<>();
		switch (where) {
		case "overview": case "submitted": case "comments":
			if (!where.equals("comments"))
				for (Link l : site.links)
					if (l.author.equals(u.author))
						items.add(l);
			if (!where.equals("submitted"))
				for (Comment c : site.allComments())
					if (c.author.equals(u.author))
						items.add(c);
			break;
		case "liked": case "disliked":
			if (!own)
				return forbidden();
			for (Map.Entry<String, Boolean> e : u.likes.entrySet())
				if (e.getValue() == where.equals("liked") && site.byName.get(e.getKey()) instanceof Link)
					items.add(site.byName.get(e.getKey()));
			break;
		case "saved": case "hidden":
			if (!own)
				return forbidden();
			for (String name : where.equals("saved") ? u.saved : u.hidden)
				items.add(site.byName.get(name));
			break;
		default:
			return notFound();
		}
		return json(200, page(r, sorted(r, items, r.get("sort", "new")), t -> thingJson(t, r.user)));
	}

	// ---- comment threads

	private Reply thread(Req r, String id, String cid) {
		Thing t = site.byName.get("t3_" + id);
		if (!(t instanceof Link))
			return notFound();
		Link l = (Link) t;
		int limit = Integer.parseInt(r.get("limit", "0"));
		int[] budget = { limit <= 0 ? Integer.MAX_VALUE : limit };
		String sort = r.get("sort", "confidence");
		JSONArray tree = new JSONArray();
		if (cid == null) {
			emit(r, l.comments, l.name(), budget, tree, false, sort);
		} else {
			Thing c = site.byName.get("t1_" + cid);
			if (!(c instanceof Comment) || ((Comment) c).link != l)
				return notFound();
			List<Comment> path = new ArrayList<>();
			path.add((Comment) c);
			for (int i = Integer.parseInt(r.get("context", "0")); i > 0 && path.get(0).parent != null; i--)
				path.add(0, path.get(0).parent);
			emit(r, path.subList(path.size() - 1, path.size()), path.get(path.size() - 1).parentName(), budget, tree, false, sort);
			for (int i = path.size() - 2; i >= 0; i--) {
				JSONObject parent = commentJson(path.get(i), r.user);
				put(parent.optJSONObject("data"), "replies", listing(tree, null, null, null));
				tree = new JSONArray().put(parent);
			}
		}
		return json(200, new JSONArray().put(listing(new JSONArray().put(linkJson(l, r.user)), null, null, r)).put(listing(tree, null, null, r)));
	}

	/** Renders comments (nested, or flat as morechildren gives them) until the budget runs out, then a "more" stub. */
	private void emit(Req r, List<Comment> siblings, String parentName, int[] budget, JSONArray out, boolean flat, String sort) {
		List<Thing> sorted = sorted(r, new ArrayList<>(siblings), sort);
		for (int i = 0; i < sorted.size(); i++) {
			Comment c = (Comment) sorted.get(i);
			if (budget[0] <= 0) {
				JSONArray ids = new JSONArray();
				int count = 0;
				for (Thing rest : sorted.subList(i, sorted.size())) {
					ids.put(rest.id);
					count += 1 + site.allComments(((Comment) rest).link).stream().filter(x -> isUnder(x, (Comment) rest)).count();
				}
				out.put(o("kind", "more", "data", o("count", count, "parent_id", parentName, "id", c.id, "name", c.name(), "children", ids)));
				return;
			}
			budget[0]--;
			JSONObject j = commentJson(c, r.user);
			out.put(j);
			if (!c.replies.isEmpty()) {
				JSONArray kids = flat ? out : new JSONArray();
				emit(r, c.replies, c.name(), budget, kids, flat, sort);
				if (!flat)
					put(j.optJSONObject("data"), "replies", listing(kids, null, null, null));
			}
		}
	}

	private static boolean isUnder(Comment c, Comment ancestor) {
		for (Comment p = c.parent; p != null; p = p.parent)
			if (p == ancestor)
				return true;
		return false;
	}

	// ---- messages

	private Reply messages(Req r, String folder) {
		if (r.user == null)
			return forbidden();
		if (!Arrays.asList("inbox", "unread", "messages", "comments", "selfreply", "sent").contains(folder))
			return notFound();
		String me = r.user.author;
		List<Thing> items = new ArrayList<>();
		for (Thing t : site.byName.values()) {
			if (t instanceof Message) {
				Message m = (Message) t;
				if (folder.equals("sent") ? m.author.equals(me) : folder.equals("messages") ? m.root == null && (m.to.equals(me) || m.author.equals(me))
						: m.to.equals(me) && (folder.equals("inbox") || folder.equals("unread") && m.unread))
					items.add(m);
			} else if (t instanceof Comment) {
				Comment c = (Comment) t;
				if (c.parentAuthor().equals(me) && !c.author.equals(me) && (folder.equals("inbox") || folder.equals("unread") && c.unread
						|| folder.equals("comments") && c.parent != null || folder.equals("selfreply") && c.parent == null))
					items.add(c);
			}
		}
		items.sort(Comparator.comparingDouble(t -> -t.created));
		JSONObject page = page(r, items, t -> messageJson(t, folder.equals("messages")));
		if (r.get("mark", "false").equals("true"))
			for (Thing t : items)
				read(t, false);
		return json(200, page);
	}

	private void read(Thing t, boolean unread) {
		if (t instanceof Message)
			((Message) t).unread = unread;
		if (t instanceof Comment)
			((Comment) t).unread = unread;
	}

	// ---- POST /api/...

	private Reply api(Req r, String endpoint) throws Exception {
		if (endpoint.equals("login")) {
			Session s = site.login(r.get("user", r.segs.size() == 3 ? r.segs.get(2) : ""), r.get("passwd", ""));
			if (s == null)
				return json(200, o("json", o("errors", new JSONArray().put(new JSONArray().put("WRONG_PASSWORD").put("invalid password").put("passwd")))));
			Reply reply = json(200, o("json", o("errors", new JSONArray(), "data", o("modhash", s.modhash, "cookie", site.cookieOf(s)))));
			reply.cookie = site.cookieOf(s);
			return reply;
		}
		if (endpoint.equals("morechildren")) {
			Thing l = site.byName.get(r.get("link_id", ""));
			List<Comment> wanted = new ArrayList<>();
			for (String id : r.get("children", "").split(","))
				if (site.byName.get("t1_" + id) instanceof Comment && ((Comment) site.byName.get("t1_" + id)).link == l)
					wanted.add((Comment) site.byName.get("t1_" + id));
			JSONArray things = new JSONArray();
			if (!wanted.isEmpty())
				emit(r, wanted, wanted.get(0).parentName(), new int[] { 20 }, things, true, r.get("sort", "confidence"));
			return json(200, o("json", o("errors", new JSONArray(), "data", o("things", things))));
		}
		if (!r.method.equals("POST") || r.session == null || !r.session.modhash.equals(r.q.get("uh")))
			return r.get("api_type", "").equals("json") ? json(200, errors("USER_REQUIRED", "please login to do that", null)) : forbidden();
		User u = r.user;
		Thing t = site.byName.get(r.get("id", r.get("thing_id", "")));
		switch (endpoint) {
		case "vote":
			if (t == null)
				return notFound();
			int dir = Integer.parseInt(r.get("dir", "0"));
			if (dir == 0)
				u.likes.remove(t.name());
			else
				u.likes.put(t.name(), dir > 0);
			break;
		case "save": case "unsave": case "hide": case "unhide":
			if (!(t instanceof Link || t instanceof Comment && endpoint.endsWith("save")))
				return notFound();
			java.util.Set<String> set = endpoint.endsWith("save") ? u.saved : u.hidden;
			if (endpoint.startsWith("un"))
				set.remove(t.name());
			else
				set.add(t.name());
			break;
		case "subscribe":
			Sub sub = site.subs.get(r.get("sr_name", "").toLowerCase());
			if (sub == null)
				return notFound();
			if (r.get("action", "").equals("sub"))
				u.subs.add(sub.author);
			else
				u.subs.remove(sub.author);
			break;
		case "read_message": case "unread_message":
			for (String id : r.get("id", "").split(","))
				if (site.byName.get(id) instanceof Message && ((Message) site.byName.get(id)).to.equals(u.author)
						|| site.byName.get(id) instanceof Comment && ((Comment) site.byName.get(id)).parentAuthor().equals(u.author))
					read(site.byName.get(id), endpoint.equals("unread_message"));
			break;
		case "comment": case "editusertext":
			String text = r.get("text", "").trim();
			if (t == null)
				return json(200, errors("NO_THING_ID", "can't find that", "thing_id"));
			if (text.isEmpty() && !(endpoint.equals("editusertext") && t instanceof Link))
				return json(200, errors("NO_TEXT", "we need something here", "text"));
			Thing made;
			if (endpoint.equals("editusertext")) {
				if (!t.author.equals(u.author) || t instanceof Link && ((Link) t).selftext == null || t instanceof Message)
					return json(200, errors("NOT_AUTHOR", "you can't do that", "thing_id"));
				if (t instanceof Link)
					((Link) t).selftext = text;
				else
					((Comment) t).body = text;
				made = t;
			} else if (t instanceof Message) {
				made = site.reply(u, (Message) t, text);
			} else {
				Comment c = site.comment(t instanceof Link ? (Link) t : ((Comment) t).link, t instanceof Comment ? (Comment) t : null, u.author, text, site.now());
				c.ups = 0;
				c.unread = true;
				u.likes.put(c.name(), true);
				made = c;
			}
			String parent = made instanceof Comment ? ((Comment) made).parentName() : made instanceof Message ? ((Message) made).parent.name() : null;
			Link link = made instanceof Comment ? ((Comment) made).link : made instanceof Link ? (Link) made : null;
			return json(200, o("json", o("errors", new JSONArray(), "data", o("things", new JSONArray().put(o("kind", made.prefix.substring(0, 2),
					"data", o("id", made.name(), "parent", parent, "link", link == null ? null : link.name(), "contentText", text, "contentHTML", html(text), "replies", "")))))));
		case "submit":
			return submit(r, u);
		default:
			return notFound();
		}
		return json(200, new JSONObject());
	}

	/** The reply of a submit sent without api_type: error codes appear as ".error.CODE.field-FIELD". */
	private Reply submit(Req r, User u) {
		String title = r.get("title", "").trim(), kind = r.get("kind", ""), url = r.get("url", "");
		Sub sr = site.subs.get(r.get("sr", "").toLowerCase());
		String[] err = r.get("sr", "").isEmpty() ? new String[] { "SUBREDDIT_REQUIRED", "sr", "you must specify a subreddit" }
				: sr == null ? new String[] { "SUBREDDIT_NOEXIST", "sr", "that subreddit doesn't exist" }
				: title.isEmpty() ? new String[] { "NO_TEXT", "title", "we need something here" }
				: title.length() > 300 ? new String[] { "TOO_LONG", "title", "this is too long (max: 300)" }
				: !kind.equals("self") && !kind.equals("link") ? new String[] { "INVALID_OPTION", "kind", "that option is not valid" }
				: kind.equals("link") && !Site.validUrl(url) ? new String[] { "BAD_URL", "url", "you should check that url" } : null;
		JSONArray jq = new JSONArray().put(new JSONArray().put(0).put(1).put("call").put(new JSONArray().put("body")));
		if (err != null) {
			jq.put(new JSONArray().put(1).put(2).put("attr").put("find"))
					.put(new JSONArray().put(2).put(3).put("call").put(new JSONArray().put(".error." + err[0] + ".field-" + err[1])))
					.put(new JSONArray().put(3).put(4).put("attr").put("text"))
					.put(new JSONArray().put(4).put(5).put("call").put(new JSONArray().put(err[2])));
		} else {
			Link l = site.submit(u, sr, kind.equals("self"), title, url, r.get("text", ""));
			jq.put(new JSONArray().put(1).put(2).put("attr").put("redirect"))
					.put(new JSONArray().put(2).put(3).put("call").put(new JSONArray().put("https://www.reddit.com" + l.permalink())));
		}
		return json(200, o("jquery", jq));
	}

	// ---- JSON of things

	private JSONObject thingJson(Thing t, User viewer) {
		return t instanceof Link ? linkJson((Link) t, viewer) : commentJson((Comment) t, viewer);
	}

	private Boolean likes(Thing t, User viewer) {
		return viewer == null ? null : viewer.likes.get(t.name());
	}

	private JSONObject linkJson(Link l, User viewer) {
		int up = site.ups(l), down = site.downs(l);
		// Only youtube.com/watch URLs get a media object here. The site this imitates also gives
		// one for other embeddable providers and for short video URLs.
		boolean video = l.url.contains("youtube.com/watch");
		JSONObject media = video ? o("type", "youtube.com", "oembed", o("provider_name", "YouTube", "type", "video", "title", l.title, "thumbnail_url", l.thumb)) : null;
		return o("kind", "t3", "data", o("id", l.id, "name", l.name(), "domain", Site.domain(l), "subreddit", l.sr.author, "subreddit_id", l.sr.name(),
				"author", l.author, "title", l.title, "url", l.url, "permalink", l.permalink(), "is_self", l.selftext != null,
				"selftext", l.selftext == null ? "" : l.selftext, "selftext_html", l.selftext == null || l.selftext.isEmpty() ? null : html(l.selftext),
				"thumbnail", l.over18 && l.thumb.startsWith("http") ? "nsfw" : l.thumb, "media", media, "over_18", l.over18, "link_flair_text", l.flair,
				"num_comments", site.allComments(l).size(), "score", up - down, "ups", up, "downs", down, "likes", likes(l, viewer),
				"saved", viewer != null && viewer.saved.contains(l.name()), "hidden", viewer != null && viewer.hidden.contains(l.name()),
				"clicked", false, "created", l.created, "created_utc", l.created));
	}

	private JSONObject commentJson(Comment c, User viewer) {
		int up = site.ups(c), down = site.downs(c);
		// The author's flair is always null here. The site this imitates returns the flair text
		// the author has set.
		return o("kind", "t1", "data", o("id", c.id, "name", c.name(), "parent_id", c.parentName(), "link_id", c.link.name(), "link_title", c.link.title,
				"subreddit", c.link.sr.author, "author", c.author, "author_flair_text", null, "body", c.body, "body_html", html(c.body),
				"score", up - down, "ups", up, "downs", down, "likes", likes(c, viewer), "saved", viewer != null && viewer.saved.contains(c.name()),
				"created", c.created, "created_utc", c.created, "replies", ""));
	}

	/** A t4, or a t1 as the inbox shows a reply to one of the user's posts or comments. */
	private JSONObject messageJson(Thing t, boolean withReplies) {
		if (t instanceof Comment) {
			Comment c = (Comment) t;
			return o("kind", "t1", "data", o("id", c.id, "name", c.name(), "was_comment", true, "new", c.unread, "author", c.author, "dest", c.parentAuthor(),
					"subject", c.parent == null ? "post reply" : "comment reply", "body", c.body, "body_html", html(c.body), "parent_id", c.parentName(),
					"subreddit", c.link.sr.author, "link_title", c.link.title, "context", c.link.permalink() + c.id + "/?context=3",
					"first_message_name", null, "likes", likes(c, site.users.get(c.parentAuthor())), "created_utc", c.created, "replies", ""));
		}
		Message m = (Message) t;
		Object replies = "";
		if (withReplies && !m.replies.isEmpty()) {
			JSONArray r = new JSONArray();
			for (Message x : m.replies)
				r.put(messageJson(x, false));
			replies = listing(r, null, null, null);
		}
		return o("kind", "t4", "data", o("id", m.id, "name", m.name(), "was_comment", false, "new", m.unread, "author", m.author, "dest", m.to,
				"subject", m.subject, "body", m.body, "body_html", html(m.body), "parent_id", m.parent == null ? null : m.parent.name(),
				"first_message_name", m.root == null ? null : m.root.name(), "subreddit", null, "context", "", "link_title", null, "likes", null,
				"created_utc", m.created, "replies", replies));
	}

	private JSONObject subJson(Sub s, User viewer) {
		return o("kind", "t5", "data", o("id", s.id, "name", s.name(), "display_name", s.author, "title", s.title, "url", "/r/" + s.author + "/",
				"subscribers", site.subscribers(s), "public_description", s.description, "description", s.description, "description_html", html(s.description),
				"over18", s.over18, "user_is_subscriber", viewer != null && viewer.subs.contains(s.author), "created_utc", s.created));
	}

	private JSONObject userJson(User u, User viewer) {
		int linkKarma = 0, commentKarma = 0;
		for (Link l : site.links)
			if (l.author.equals(u.author))
				linkKarma += site.ups(l) - site.downs(l);
		for (Comment c : site.allComments())
			if (c.author.equals(u.author))
				commentKarma += site.ups(c) - site.downs(c);
		Boolean mail = null;
		if (viewer == u) {
			mail = false;
			for (Thing t : site.byName.values())
				mail |= t instanceof Message && ((Message) t).unread && ((Message) t).to.equals(u.author)
						|| t instanceof Comment && ((Comment) t).unread && ((Comment) t).parentAuthor().equals(u.author) && !t.author.equals(u.author);
		}
		boolean mod = false;
		for (Sub s : site.subs.values())
			mod |= s.mods.contains(u.author);
		// is_friend is always false here. The site this imitates reports true when the viewer has
		// added this user as a friend.
		return o("kind", "t2", "data", o("id", u.id, "name", u.author, "is_friend", false, "is_gold", u.gold, "is_mod", mod, "link_karma", linkKarma,
				"comment_karma", commentKarma, "created", u.created, "created_utc", u.created, "has_mail", mail));
	}

	/** A markdown link [text](url), url absolute or a site path, or a bare http(s) URL without its closing punctuation. */
	private static final Pattern LINK = Pattern.compile("\\[([^\\]]*)\\]\\(((?:https?://|/)[^)\\s]*)\\)|https?://[^\\s<>()\\[\\]\"]*[^\\s<>()\\[\\]\".,;:!?]");

	/** The site's escaped HTML of a markdown body, one paragraph per blank-line block, its links made anchors. */
	private static String html(String text) {
		// Only links and blank-line paragraph breaks are turned into HTML. Emphasis, lists,
		// quotes, headings and code pass through as escaped plain text, unlike the site this
		// imitates, which renders them.
		String body = LINK.matcher(esc(text)).replaceAll(m -> Matcher.quoteReplacement("<a href=\"" + (m.group(2) != null ? m.group(2) : m.group())
				+ "\">" + (m.group(1) != null ? m.group(1) : m.group()) + "</a>"));
		return esc("<div class=\"md\"><p>" + body.replace("\n\n", "</p>\n\n<p>") + "</p>\n</div>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static JSONObject errors(String code, String text, String field) {
		return o("json", o("errors", new JSONArray().put(new JSONArray().put(code).put(text).put(field == null ? JSONObject.NULL : field))));
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			put(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	private static void put(JSONObject j, String k, Object v) {
		try {
			j.put(k, v == null ? JSONObject.NULL : v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// ---- replies, pages and images

	private static Reply json(int status, Object body) {
		Reply r = new Reply();
		r.status = status;
		r.body = body.toString().getBytes(StandardCharsets.UTF_8);
		return r;
	}

	private static Reply notFound() {
		return json(404, o("error", 404));
	}

	private static Reply forbidden() {
		return json(403, o("error", 403));
	}

	private Reply article(JSONObject a) throws JSONException {
		StringBuilder sb = new StringBuilder("<!doctype html><html><head><title>" + esc(a.getString("title")) + "</title></head><body>"
				+ "<header><nav><a href=\"/\">Home</a> | <a href=\"/about\">About</a></nav></header><article><h1>" + esc(a.getString("title")) + "</h1>");
		JSONArray p = a.getJSONArray("paragraphs");
		for (int i = 0; i < p.length(); i++)
			sb.append("<p>").append(esc(p.getString(i))).append("</p>");
		Reply r = new Reply();
		r.type = "text/html; charset=UTF-8";
		r.body = sb.append("</article><footer>Comments are closed.</footer></body></html>").toString().getBytes(StandardCharsets.UTF_8);
		return r;
	}

	/** Images exist for the URLs and thumbnails the links name, and for any name under /imgur.com/ (an image host); each is drawn from its name. */
	private Reply image(Req r, int w, int h) throws IOException {
		String url = base + "/" + r.segs.get(0) + "/" + r.segs.get(1), file = r.segs.get(1).toLowerCase();
		boolean host = r.segs.get(0).equals("imgur.com");
		if (!host && site.links.stream().noneMatch(l -> l.url.equals(url) || l.thumb.equals(url)) || !file.matches(".*\\.(png|jpg)"))
			return notFound();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int seed = file.hashCode();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | (seed & 0xff) ^ ((x + y) / 8 % 2 == 0 ? 0x30 : 0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, file.endsWith(".png") ? "png" : "jpeg", out);
		Reply reply = new Reply();
		reply.type = file.endsWith(".png") ? "image/png" : "image/jpeg";
		reply.body = out.toByteArray();
		return reply;
	}
}
