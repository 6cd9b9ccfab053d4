// Stand-in for the article extractor (obfuscated name org.a.b): fetches a page and keeps its main
// text through jsoup.
package org.a;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class b {
	private final String url;

	public b(String url) {
		this.url = url;
	}

	/** The element whose own paragraphs hold the most text is the article; null without any. */
	public a a() throws IOException {
		Map<Element, Integer> lengths = new IdentityHashMap<>();
		Element best = null;
		int most = 0;
		for (Element paragraph : Jsoup.connect(url).get().body().select("p")) {
			int length = lengths.merge(paragraph.parent(), paragraph.text().length(), Integer::sum);
			if (length > most) {
				most = length;
				best = paragraph.parent();
			}
		}
		if (best == null)
			return null;
		StringBuilder body = new StringBuilder();
		for (Element child : best.children())
			if (child.tagName().equals("p"))
				body.append(child.outerHtml());
		a article = new a();
		article.b = body.toString();
		return article;
	}
}
