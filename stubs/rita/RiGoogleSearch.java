/*
 * Stand-in for the RiGoogleSearch class of the 2010 RiTa library, which no registry serves.
 * Written for the GoogleSearch sketch from its calls: it scores word pairs by the result counts
 * of the search page.
 */
package rita;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import processing.core.PApplet;

public class RiGoogleSearch {

	private static final Pattern COUNT = Pattern.compile("About ([\\d,]+) results");

	public RiGoogleSearch(PApplet p) {
	}

	/**
	 * For each pair of neighbouring words, the count for the quoted pair divided by the count for
	 * its first word (0 where that is 0), averaged over the pairs.
	 */
	public float getWeightedBigram(List<String> words) {
		if (words.size() < 2)
			return 0;
		float sum = 0;
		for (int i = 0; i + 1 < words.size(); i++) {
			long first = count(words.get(i));
			if (first > 0)
				sum += (float) count("\"" + words.get(i) + " " + words.get(i + 1) + "\"") / first;
		}
		return sum / (words.size() - 1);
	}

	private static long count(String query) {
		String url = "http://www.google.com/search?q=" + query.replace(' ', '+');
		Matcher m = COUNT.matcher(RiHtmlParser.fetch(url).text());
		return m.find() ? Long.parseLong(m.group(1).replace(",", "")) : 0;
	}
}
