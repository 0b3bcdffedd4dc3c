/*
 * Parses one fixed RSS string through both SAX handlers with a namespace-aware reader and compares
 * the item lists they build. The feed holds a channel title and link, one item with only a title
 * and link, and one item with every field, so each handler's rule about which items it keeps shows
 * up in the item count.
 */
package com.qf365.MobileArk542;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qf365.MobileArk542.entity.RSSFeed;
import com.qf365.MobileArk542.xml.RSSReadHandler;
import com.qf365.MobileArk542.xml.RSSReadHandler2;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** The rules the two feeds rest on, parsed the way getFeed parses them. */
@RunWith(RobolectricTestRunner.class)
public class RSSReadHandlerTest {
	/**
	 * The channel's own title and link come before any item, so a handler that turned them into an
	 * item would change the count.
	 */
	private static final String FEED = "<rss><channel><title>频道</title><link>http://c/</link>"
			+ "<item><title>只有标题</title><link>http://a/</link></item>"
			+ "<item><title>完整</title><link>http://b/</link><description>描述</description>"
			+ "<category>娱乐</category><pubDate>Sat, 12 Dec 2026</pubDate></item>"
			+ "</channel></rss>";

	/**
	 * Each call builds a new reader, so the handlers never share parser state.
	 */
	private static void parse(DefaultHandler handler) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		xr.setContentHandler(handler);
		xr.parse(new InputSource(new StringReader(FEED)));
	}

	@Test
	public void fullHandlerKeepsOnlyItemsWithAllFourFields() throws Exception {
		RSSReadHandler handler = new RSSReadHandler();
		parse(handler);
		RSSFeed feed = handler.getFeed();
		// Only the second item has description, category and pubDate, so the first is dropped and
		// one item remains.
		assertEquals(1, feed.getItemCount());
		assertEquals("完整", feed.getItem(0).getTitle());
		assertEquals("http://b/", feed.getItem(0).getLink());
		assertEquals("描述", feed.getItem(0).getDescription());
		assertEquals("娱乐", feed.getItem(0).getCategory());
		assertEquals("Sat, 12 Dec 2026", feed.getItem(0).getPubDate());
	}

	@Test
	public void titleLinkHandlerKeepsEveryItemAndSkipsChannelFields() throws Exception {
		RSSReadHandler2 handler = new RSSReadHandler2();
		parse(handler);
		RSSFeed feed = handler.getFeed();
		// Both items are kept in document order and the channel fields add none; fields this
		// handler does not read stay null, as the full item's description shows.
		assertEquals(2, feed.getItemCount());
		assertEquals("只有标题", feed.getItem(0).getTitle());
		assertEquals("http://a/", feed.getItem(0).getLink());
		assertEquals("完整", feed.getItem(1).getTitle());
		assertNull(feed.getItem(1).getDescription());
	}
}
