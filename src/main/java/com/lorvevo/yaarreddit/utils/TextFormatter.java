/*
 * Turns escaped HTML and post links into display-ready text, link media fields and short or long
 * "time ago" strings. unescapeHtml decodes entities through the entities table, which the static
 * block fills once and which is only read afterwards. htmlToText and normalizeHtml both unescape
 * first and then rewrite code, list and em tags; htmlToText also renders the result through
 * Html.fromHtml and trims trailing newlines. resolveLinkMedia inspects a Link's URL and writes
 * back its image or video URL and its hasMedia flag. The public patterns are shared for URL and
 * path parsing elsewhere.
 */
package com.lorvevo.yaarreddit.utils;

import android.text.Html;

import com.syrotra.library.things.Link;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members and no per-instance state.
 */
public final class TextFormatter {
	
	/**
	 * The optional "<p>" is swallowed together with "<li>", so a paragraph inside a list item does
	 * not add a blank line before the bullet.
	 */
	private static final Pattern listItemOpen = Pattern.compile("<li>(<p>)?");
	/**
	 * Here and in the next three patterns the '?' applies only to the final '>', so a bare "<em"
	 * also matches.
	 */
	private static final Pattern emOpen = Pattern.compile("<em>?");
	private static final Pattern emClose = Pattern.compile("</em>?");
	private static final Pattern strongOpen = Pattern.compile("<strong>?");
	private static final Pattern strongClose = Pattern.compile("</strong>?");
	/**
	 * An item that ends in "</p></li>" or "<br/></li>" collapses to a single "<br>" rather than
	 * producing two line breaks.
	 */
	private static final Pattern listItemClose = Pattern.compile("(</p>|<br/>)?</li>");
	/**
	 * Group 1 is the whole URL after href=", ending in jpg, jpeg or png.
	 */
	private static final Pattern imageHref = Pattern.compile("href=\"((http|https)://.*/(.*?).(jpe?g|png))");
	private static final Pattern youtubeHref = Pattern.compile("href=\"((http|https)://www.youtu)");
	public static final Pattern subredditHref = Pattern.compile("href=\"/r/");
	public static final Pattern externalHref = Pattern.compile("href=\"((http|https)://(?!www.reddit.com))");
	/**
	 * Groups: 1 is an optional "r/name/" prefix, 2 the post id, 3 the slug and 4 the word that
	 * follows it.
	 */
	public static final Pattern commentsHref = Pattern.compile("href=\"https?://[\\.\\w]*reddit\\.com/(r/\\w+/)?comments/(\\w+)/(\\w+)/?(\\w+).*");
	/**
	 * For "/r/android/comments/abc12/some_title/def34", group 1 is "android", group 2 is "abc12"
	 * and group 3 is "def34". The "/comments" and "/tb" forms leave group 1 null.
	 */
	public static final Pattern commentsPath = Pattern.compile("(?:/r/([^/]+)/comments|/comments|/tb)/([^/]+)(?:/?$|/[^/]+/([a-zA-Z0-9]+)?)?");
	/**
	 * Group 1 keeps the leading slash, as in "/r/name".
	 */
	public static final Pattern subredditUrl = Pattern.compile("^https?://[\\.\\w]*reddit\\.com(/r/\\w+)/?", Pattern.CASE_INSENSITIVE);
	/**
	 * The host part is optional, so "/u/name" and "user/name" match as well; group 2 is the user
	 * name.
	 */
	public static final Pattern userUrl = Pattern.compile("^(?:https?://[\\.\\w]*reddit\\.com)?/?(user|u)/(\\w+).*", Pattern.CASE_INSENSITIVE);
	public static final Pattern imageUrl = Pattern.compile("https?://.*/(.*?).(jpe?g|png)$", Pattern.CASE_INSENSITIVE);
	public static final Pattern externalUrl = Pattern.compile("https?://(?!((.*)?reddit\\.com\\/?)).*");
	public static final Pattern subredditName = Pattern.compile("/r/(\\w+)");
	public static final Pattern commentsUrl = Pattern.compile("^https?://[\\.\\w]*reddit\\.com/(r/\\w+/)?comments/(\\w+)/(\\w+)/?(\\w+).*", Pattern.CASE_INSENSITIVE);
	public static final Pattern redditUrl = Pattern.compile("^https?://(.*)?reddit\\.com.*?", Pattern.CASE_INSENSITIVE);
	/**
	 * The leading slash is optional here and in userPath, so "r/name" and "/r/name" both give the
	 * name in group 1.
	 */
	public static final Pattern subredditPath = Pattern.compile("^/?r/(\\w+).*");
	public static final Pattern userPath = Pattern.compile("^/?(user|u)/(\\w+).*");
	/**
	 * Group 2 is the user name and group 3 the multi name.
	 */
	public static final Pattern userMultiPath = Pattern.compile("^(?:https?://[\\.\\w]*reddit\\.com)?/?(user|u)/(\\w+)/m/(\\w+).*");
	public static final Pattern youtubeUrl = Pattern.compile("https?://(?:[0-9A-Z-]+\\.)?(?:youtu\\.be/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|</a>))[?=&+%\\w]*", Pattern.CASE_INSENSITIVE);

	// HTML entity name -> code point
	private static HashMap entities;

	static {

		// The map is raw, so lookups cast the value back to Integer. It is written only here,
		// during class initialization.
		entities = new HashMap();
		entities.put("nbsp", 160);
		entities.put("iexcl", 161);
		entities.put("cent", 162);
		entities.put("pound", 163);
		entities.put("curren", 164);
		entities.put("yen", 165);
		entities.put("brvbar", 166);
		entities.put("sect", 167);
		entities.put("uml", 168);
		entities.put("copy", 169);
		entities.put("ordf", 170);
		entities.put("laquo", 171);
		entities.put("not", 172);
		entities.put("shy", 173);
		entities.put("reg", 174);
		entities.put("macr", 175);
		entities.put("raquo", 187);
		entities.put("frac14", 188);
		entities.put("frac12", 189);
		entities.put("frac34", 190);
		entities.put("iquest", 191);
		entities.put("Agrave", 192);
		entities.put("Aacute", 193);
		entities.put("Acirc", 194);
		entities.put("Atilde", 195);
		entities.put("Auml", 196);
		entities.put("Aring", 197);
		entities.put("AElig", 198);
		entities.put("Ccedil", 199);
		entities.put("Egrave", 200);
		entities.put("Eacute", 201);
		entities.put("Ecirc", 202);
		entities.put("Euml", 203);
		entities.put("Igrave", 204);
		entities.put("Iacute", 205);
		entities.put("Icirc", 206);
		entities.put("Iuml", 207);
		entities.put("ETH", 208);
		entities.put("Ntilde", 209);
		entities.put("Ograve", 210);
		entities.put("Oacute", 211);
		entities.put("Ocirc", 212);
		entities.put("Otilde", 213);
		entities.put("Ouml", 214);
		entities.put("times", 215);
		entities.put("Oslash", 216);
		entities.put("Ugrave", 217);
		entities.put("Uacute", 218);
		entities.put("Ucirc", 219);
		entities.put("Uuml", 220);
		entities.put("Yacute", 221);
		entities.put("THORN", 222);
		entities.put("szlig", 223);
		entities.put("agrave", 224);
		entities.put("aacute", 225);
		entities.put("acirc", 226);
		entities.put("atilde", 227);
		entities.put("auml", 228);
		entities.put("aring", 229);
		entities.put("aelig", 230);
		entities.put("ccedil", 231);
		entities.put("deg", 176);
		entities.put("plusmn", 177);
		entities.put("sup2", 178);
		entities.put("sup3", 179);
		entities.put("acute", 180);
		entities.put("micro", 181);
		entities.put("para", 182);
		entities.put("middot", 183);
		entities.put("cedil", 184);
		entities.put("sup1", 185);
		entities.put("ordm", 186);
		entities.put("egrave", 232);
		entities.put("eacute", 233);
		entities.put("ecirc", 234);
		entities.put("euml", 235);
		entities.put("igrave", 236);
		entities.put("iacute", 237);
		entities.put("icirc", 238);
		entities.put("iuml", 239);
		entities.put("eth", 240);
		entities.put("ntilde", 241);
		entities.put("ograve", 242);
		entities.put("oacute", 243);
		entities.put("ocirc", 244);
		entities.put("otilde", 245);
		entities.put("ouml", 246);
		entities.put("divide", 247);
		entities.put("oslash", 248);
		entities.put("ugrave", 249);
		entities.put("uacute", 250);
		entities.put("ucirc", 251);
		entities.put("uuml", 252);
		entities.put("yacute", 253);
		entities.put("thorn", 254);
		entities.put("yuml", 255);
		entities.put("fnof", 402);
		entities.put("Alpha", 913);
		entities.put("Beta", 914);
		entities.put("Gamma", 915);
		entities.put("Delta", 916);
		entities.put("Epsilon", 917);
		entities.put("Zeta", 918);
		entities.put("Eta", 919);
		entities.put("Theta", 920);
		entities.put("Iota", 921);
		entities.put("Kappa", 922);
		entities.put("Lambda", 923);
		entities.put("Mu", 924);
		entities.put("Nu", 925);
		entities.put("Xi", 926);
		entities.put("Omicron", 927);
		entities.put("Pi", 928);
		entities.put("Rho", 929);
		entities.put("Sigma", 931);
		entities.put("Tau", 932);
		entities.put("kappa", 954);
		entities.put("lambda", 955);
		entities.put("mu", 956);
		entities.put("nu", 957);
		entities.put("xi", 958);
		entities.put("omicron", 959);
		entities.put("pi", 960);
		entities.put("rho", 961);
		entities.put("sigmaf", 962);
		entities.put("sigma", 963);
		entities.put("tau", 964);
		entities.put("upsilon", 965);
		entities.put("phi", 966);
		entities.put("chi", 967);
		entities.put("psi", 968);
		entities.put("omega", 969);
		entities.put("thetasym", 977);
		entities.put("upsih", 978);
		entities.put("piv", 982);
		entities.put("bull", 8226);
		entities.put("Upsilon", 933);
		entities.put("Phi", 934);
		entities.put("Chi", 935);
		entities.put("Psi", 936);
		entities.put("Omega", 937);
		entities.put("alpha", 945);
		entities.put("beta", 946);
		entities.put("gamma", 947);
		entities.put("delta", 948);
		entities.put("epsilon", 949);
		entities.put("zeta", 950);
		entities.put("eta", 951);
		entities.put("theta", 952);
		entities.put("iota", 953);
		entities.put("hellip", 8230);
		entities.put("prime", 8242);
		entities.put("Prime", 8243);
		entities.put("oline", 8254);
		entities.put("frasl", 8260);
		entities.put("weierp", 8472);
		entities.put("image", 8465);
		entities.put("real", 8476);
		entities.put("trade", 8482);
		entities.put("alefsym", 8501);
		entities.put("larr", 8592);
		entities.put("uarr", 8593);
		entities.put("rarr", 8594);
		entities.put("darr", 8595);
		entities.put("harr", 8596);
		entities.put("crarr", 8629);
		entities.put("lArr", 8656);
		entities.put("uArr", 8657);
		entities.put("rArr", 8658);
		entities.put("dArr", 8659);
		entities.put("hArr", 8660);
		entities.put("forall", 8704);
		entities.put("part", 8706);
		entities.put("exist", 8707);
		entities.put("empty", 8709);
		entities.put("nabla", 8711);
		entities.put("isin", 8712);
		entities.put("notin", 8713);
		entities.put("ni", 8715);
		entities.put("prod", 8719);
		entities.put("sum", 8721);
		entities.put("minus", 8722);
		entities.put("lowast", 8727);
		entities.put("radic", 8730);
		entities.put("prop", 8733);
		entities.put("infin", 8734);
		entities.put("ang", 8736);
		entities.put("and", 8743);
		entities.put("or", 8744);
		entities.put("cap", 8745);
		entities.put("cup", 8746);
		entities.put("int", 8747);
		entities.put("there4", 8756);
		entities.put("sim", 8764);
		entities.put("cong", 8773);
		entities.put("asymp", 8776);
		entities.put("ne", 8800);
		entities.put("equiv", 8801);
		entities.put("le", 8804);
		entities.put("ge", 8805);
		entities.put("sub", 8834);
		entities.put("sup", 8835);
		entities.put("nsub", 8836);
		entities.put("sube", 8838);
		entities.put("supe", 8839);
		entities.put("oplus", 8853);
		entities.put("otimes", 8855);
		entities.put("perp", 8869);
		entities.put("sdot", 8901);
		entities.put("lceil", 8968);
		entities.put("rceil", 8969);
		entities.put("lfloor", 8970);
		entities.put("rfloor", 8971);
		entities.put("lang", 9001);
		entities.put("rang", 9002);
		entities.put("loz", 9674);
		entities.put("spades", 9824);
		entities.put("clubs", 9827);
		entities.put("hearts", 9829);
		entities.put("diams", 9830);
		entities.put("quot", 34);
		entities.put("amp", 38);
		entities.put("lt", 60);
		entities.put("gt", 62);
		entities.put("OElig", 338);
		entities.put("oelig", 339);
		entities.put("Scaron", 352);
		entities.put("scaron", 353);
		entities.put("Yuml", 376);
		entities.put("circ", 710);
		entities.put("tilde", 732);
		entities.put("ensp", 8194);
		entities.put("emsp", 8195);
		entities.put("thinsp", 8201);
		entities.put("zwnj", 8204);
		entities.put("zwj", 8205);
		entities.put("lrm", 8206);
		entities.put("rlm", 8207);
		entities.put("ndash", 8211);
		entities.put("mdash", 8212);
		entities.put("lsquo", 8216);
		entities.put("rsquo", 8217);
		entities.put("sbquo", 8218);
		entities.put("ldquo", 8220);
		entities.put("rdquo", 8221);
		entities.put("bdquo", 8222);
		entities.put("dagger", 8224);
		entities.put("Dagger", 8225);
		entities.put("permil", 8240);
		entities.put("lsaquo", 8249);
		entities.put("rsaquo", 8250);
		entities.put("euro", 8364);

	}

	/**
	 * Decodes named (&amp;) and decimal numeric (&#8226;) entities in one left-to-right pass. An
	 * ampersand with no later ';', or with another '&' before its ';', is copied as is: in "a & b
	 * &amp;" the first '&' is skipped and "&amp;" becomes '&'. Null text throws at text.length().
	 */
	public static String unescapeHtml(String text) {

		// The output can never be longer than the input, because each entity shrinks to one char
		// or is copied back unchanged, so the input length is a sufficient capacity.
		StringBuffer buffer = new StringBuffer(text.length());

		int index = text.indexOf("&");
		int pos = 0;

		while (index >= 0) {

			// last is the next '&' and next the next ';'. If the loop moves on to last and last is
			// -1, the loop ends and the tail is copied afterwards.
			int last = text.indexOf("&", index + 1);
			int next = text.indexOf(";", index + 1);

			if (next == -1 || (last != -1 && next >= last)) {
				index = last;
				continue;
			}

			// For "&#8226;" the token is "#8226"; for "&amp;" it is "amp".
			String token = text.substring(index + 1, next);
			int num = -1;

			try {

				if (token.startsWith("#")) {
					// Only decimal is parsed. "#-5" parses to -5 and is then rejected by the range
					// check below.
					num = Integer.parseInt(token.substring(1), 10);
				}
				else if (entities.containsKey(token)) {
					num = (Integer) entities.get(token);
				}

			}
			catch (NumberFormatException e) {
				// do nothing, leave num as -1
			}

			// Copies the plain text between the previous entity's ';' and this '&' before the
			// entity's replacement is appended; pos then moves past the ';'.
			buffer.append(text.substring(pos, index));
			pos = next + 1;

			// Only values that fit in one char are decoded. Unknown names, hex forms such as
			// "&#x2022;" (parseInt fails) and code points above 65535 are written back unchanged.
			if (num >= 0 && num <= 65535) {
				buffer.append((char) num);
			}
			else {
				buffer.append("&").append(token).append(";");
			}

			// Searching resumes after the replaced entity, so decoded output is never decoded
			// again: "&amp;lt;" yields "&lt;", not '<'.
			index = text.indexOf("&", pos);

		}

		// Copies everything after the last handled entity, or the whole text when it has no usable
		// '&'.
		buffer.append(text.substring(pos));

		return buffer.toString();

	}

	public static CharSequence htmlToText(String html) {

		// Unescaping must come first, because the input arrives with tags escaped and the patterns
		// below look for literal "<li>" and "<em>". The bullet is then inserted as "&#8226;" so
		// that Html.fromHtml decodes it.
		html = unescapeHtml(html);
		html = html.replaceAll("<code>", "<pre>").replaceAll("</code>", "</pre>");
		html = listItemOpen.matcher(html).replaceAll(" &#8226; "); // &bull;
		html = listItemClose.matcher(html).replaceAll("<br>");
		html = emOpen.matcher(html).replaceAll("<i>");
		html = emClose.matcher(html).replaceAll("</i>");

		// Html.fromHtml renders the tags into a styled CharSequence; the rewritten tags are ones
		// this renderer understands.
		CharSequence text = Html.fromHtml(html);

		if (text.length() == 0) {
			return "";
		}
		else {
			// Counts trailing '\n' chars. For "Hi\n\n" (length 4) extra ends at 2 and "Hi" is
			// returned. For text made only of newlines, the bound stops extra at the length and an
			// empty sequence results.
			int extra = 0;
			while (extra < text.length() && text.charAt(text.length() - (1 + extra)) == '\n') {
				extra += 1;
			}
			return text.subSequence(0, text.length() - extra);
		}

	}

	/**
	 * Runs the same rewrites as htmlToText but returns HTML without rendering, so the bullet stays
	 * as the "&#8226;" entity. Keep both sequences in step when changing either.
	 */
	public static String normalizeHtml(String html) {

		html = unescapeHtml(html);
		html = html.replaceAll("<code>", "<pre>").replaceAll("</code>", "</pre>");
		html = listItemOpen.matcher(html).replaceAll(" &#8226; "); // &bull;
		html = listItemClose.matcher(html).replaceAll("<br>");
		html = emOpen.matcher(html).replaceAll("<i>");
		html = emClose.matcher(html).replaceAll("</i>");

		return html;

	}

	/**
	 * Checks run in order and only the first matching branch applies. Only URLs that are not gif,
	 * jpg/png, imgur or livememe reach the YouTube match. A null from link.getUrl() throws at endsWith.
	 */
	public static void resolveLinkMedia(final Link link) {
		
		// The title is unescaped in place; a null title throws inside unescapeHtml.
		link.setTitle(unescapeHtml(link.getTitle()));

		// Self posts are flagged as having media without any URL check.
		if (link.isSelf()) {
			link.hasMedia = true;
		} else {

			String url = link.getUrl();

			// A .gif URL gets ".jpg" appended only when it is on imgur, and this branch never sets
			// link.hasMedia.
			if (url.endsWith(".gif")) {
				if (url.contains("imgur.com")) {
					link.setImageUrl(url + ".jpg");
				}
			} else if (url.endsWith(".jpg") || url.endsWith(".JPG") || url.endsWith(".png") || url.endsWith(".PNG")) {
				url = (url.startsWith("http://imgur.com"))
					? "http://i." + url.substring(7) // "http://i.imgur.com"
					: url;
				link.setImageUrl(url);
				link.hasMedia = true;
			} else if (url.contains("imgur.com")) {
				// URLs containing "/a/" are left untouched and do not set link.hasMedia.
				if (!url.contains("/a/")) {
					url = (url.startsWith("http://imgur.com"))
						? "http://i." + url.substring(7) // "http://i.imgur.com"
						: url;
					link.setImageUrl(url + ".jpg");
					link.hasMedia = true;
				}
			} else if (url.contains("livememe.com")) {
				link.setImageUrl(url + ".jpg");
				link.hasMedia = true;
			} else {
				Matcher m;
				// Unescaping here turns "&amp;" in a query into '&', which the trailing [?=&+%\w]*
				// of youtubeUrl accepts.
				url = unescapeHtml(url);
				m = youtubeUrl.matcher(url);
				try {
					if ( m.matches() ) {
						link.setVideoUrl( m.group(1) );
						link.hasMedia = true;
					}
				}
				catch ( Exception e ) {
					e.printStackTrace();
				}
			}

		}

	}
	
	/**
	 * The argument is subtracted from the current time in seconds, so it must be an epoch time in
	 * seconds; a future time gives temp <= 0 and "now". The double result is truncated, so 1.5
	 * seconds shows as "1s".
	 */
	public static String shortTimeSince(double millisSince) {
		long time = System.currentTimeMillis(); // millis
		long temp = (long) (time / 1000 - millisSince); // seconds
		if (temp <= 0) {
			return "now";
		} else if (temp < 60) { // one minute
			return temp + "s"; // seconds
		} else if (temp < 3600) { // one hour
			temp /= 60; // minutes
			return temp == 1 ? "1m" : temp + "m"; // minutes
		} else if (temp < 86400) { // one day
			temp /= 3600; // hours
			return temp == 1 ? "1h" : temp + "h"; // hours
		} else if (temp < 604800) { // one week
			temp /= 86400; // days
			return temp == 1 ? "1d" : temp + "d"; // days
		} else if (temp < 2592000) { // one month
			// A month is taken as 30 days and a year, below, as 365 days. For example, 90000
			// seconds falls in the day range, and 90000 / 86400 = 1 gives "1d".
			temp /= 604800; // weeks
			return temp == 1 ? "1w" : temp + "w"; // weeks
		} else if (temp < 31536000) { // one year
			temp /= 2592000; // months
			return temp == 1 ? "1mon" : temp + "mon"; // months
		} else { // longer
			temp /= 31536000; // years
			return temp == 1 ? "1y" : temp + "y"; // years
		}
	}

	/**
	 * Uses the same seconds-based thresholds as shortTimeSince, with worded units. Only the
	 * non-positive case returns a string with a leading space, " recently".
	 */
	public static String longTimeSince(double millisSince) {
		long time = System.currentTimeMillis(); // millis
		long temp = (long) (time / 1000 - millisSince); // seconds
		if (temp <= 0) {
			return " recently";
		} else if (temp < 60) { // one minute
			return temp + " seconds ago"; // seconds
		} else if (temp < 3600) { // one hour
			temp /= 60; // minutes
			return temp == 1 ? "1 minute ago" : temp + " minutes ago"; // minutes
		} else if (temp < 86400) { // one day
			temp /= 3600; // hours
			return temp == 1 ? "1 hour ago" : temp + " hours ago"; // hours
		} else if (temp < 604800) { // one week
			// 200000 seconds is below one week, and 200000 / 86400 = 2 gives "2 days ago".
			temp /= 86400; // days
			return temp == 1 ? "1 day ago" : temp + " days ago"; // days
		} else if (temp < 2592000) { // one month
			temp /= 604800; // weeks
			return temp == 1 ? "1 week ago" : temp + " weeks ago"; // weeks
		} else if (temp < 31536000) { // one year
			temp /= 2592000; // months
			return temp == 1 ? "1 month ago" : temp + " months ago"; // months
		} else { // longer
			temp /= 31536000; // years
			return temp == 1 ? "1 year ago" : temp + " years ago"; // years
		}
	}
	
}
