// Stand-in for the article extractor's result (obfuscated name org.a.a): b is the article's body HTML.
package org.a;

public class a {
	public String b;
}
