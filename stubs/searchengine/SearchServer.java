/*
 * Stand-in for the web search page that the sketches fetch (http://www.google.com/search?q=...),
 * a server that can't be had here. A small search engine over the pages in pages.tsv beside this
 * file, answering any GET of /search?q=... with a results page in the layout the sketches parse.
 * The sketches reach it as their HTTP proxy: -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.
 */
package searchengine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SearchServer {

	static final String[] HEADER = { "Web", "Images", "Videos", "Maps", "News", "Shopping", "Mail",
			"more", "Sign in", "Search settings", "Advanced search" };
	static final String[] FOOTER = { "Next", "Search Help", "Give us feedback", "Privacy", "Home" };
	static final int PAGE_SIZE = 10;

	record Page(String url, String title, List<String> words) {
	}

	/** Starts the server on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		List<Page> pages = load();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, pages));
		server.setExecutor(Executors.newCachedThreadPool()); // one stalled client holds up no other
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("search stand-in on port " + server.getAddress().getPort());
	}

	static List<Page> load() throws IOException {
		List<Page> pages = new ArrayList<Page>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				SearchServer.class.getResourceAsStream("pages.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f.length == 3)
					pages.add(new Page(f[0], f[1], words(f[1] + " " + f[2])));
			}
		}
		return pages;
	}

	/** Lower-case words, apostrophes kept inside them. */
	static List<String> words(String s) {
		List<String> words = new ArrayList<String>();
		for (String w : s.toLowerCase().split("[^\\p{L}\\p{N}']+")) {
			w = w.replaceAll("^'+|'+$", "");
			if (!w.isEmpty())
				words.add(w);
		}
		return words;
	}

	/**
	 * A quoted query matches the pages holding that exact phrase; any other matches the pages
	 * holding any of its words, those holding more distinct words first.
	 */
	static List<Page> search(List<Page> pages, String q) {
		q = q.trim();
		List<String> terms = words(q);
		List<Page> found = new ArrayList<Page>();
		if (terms.isEmpty())
			return found;
		if (q.length() > 1 && q.startsWith("\"") && q.endsWith("\"")) {
			for (Page page : pages)
				if (Collections.indexOfSubList(page.words(), terms) >= 0)
					found.add(page);
			return found;
		}
		Set<String> distinct = new HashSet<String>(terms);
		for (Page page : pages)
			if (!Collections.disjoint(page.words(), distinct))
				found.add(page);
		found.sort(Comparator.comparingInt((Page page) -> {
			Set<String> held = new HashSet<String>(page.words());
			held.retainAll(distinct);
			return -held.size();
		}));
		return found;
	}

	static void answer(HttpExchange exchange, List<Page> pages) throws IOException {
		String q = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith("q="))
				q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
		boolean ok = "/search".equals(exchange.getRequestURI().getPath()) && q != null;
		byte[] body = (ok ? page(q, search(pages, q)) : "<html><body>Not found</body></html>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The results page: 11 header links, three links a result, 5 footer links, the count. */
	static String page(String q, List<Page> found) {
		StringBuilder html = new StringBuilder("<html><head><title>" + escape(q) + " - Search</title></head><body>\n");
		for (String h : HEADER)
			html.append("<a href=\"/").append(h.toLowerCase().replace(' ', '_')).append("\">").append(h).append("</a>\n");
		for (Page page : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
			String url = escape(page.url());
			html.append("<p><a href=\"/url?q=").append(url).append("&amp;sa=U\">").append(escape(page.title()))
					.append("</a>\n<a href=\"/search?q=cache:").append(url).append("&amp;hl=en\">Cached</a>\n")
					.append("<a href=\"/search?q=related:").append(url).append("&amp;hl=en\">Similar pages</a></p>\n");
		}
		for (String f : FOOTER)
			html.append("<a href=\"/").append(f.toLowerCase().replace(' ', '_')).append("\">").append(f).append("</a>\n");
		return html.append("<p>About ").append(found.size()).append(" results</p>\n</body></html>\n").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
