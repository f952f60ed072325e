/*
 * Stand-in for the RiHtmlParser class of the 2010 RiTa library, which no registry serves. Written
 * for the Distraction sketches from their calls: it fetches a page and hands back its links.
 */
package rita;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import processing.core.PApplet;

public class RiHtmlParser {

	public RiHtmlParser(PApplet p) {
	}

	/** The text of every link of the page, in page order. */
	public String[] fetchLinkText(String url) {
		return links(url).stream().map(Element::text).toArray(String[]::new);
	}

	/** The href of every link of the page as written there, matching fetchLinkText. */
	public String[] fetchLinks(String url) {
		return links(url).stream().map(a -> a.attr("href")).toArray(String[]::new);
	}

	private static Elements links(String url) {
		return fetch(url).select("a[href]");
	}

	/** The page at url; a failed fetch throws, naming the url. */
	static Document fetch(String url) {
		try {
			return Jsoup.connect(url).get();
		} catch (IOException e) {
			throw new RuntimeException("could not fetch " + url, e);
		}
	}
}
