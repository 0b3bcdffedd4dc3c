/*
 * A SAX handler that builds an RSSFeed from RSS XML. startDocument creates the feed, and
 * startElement picks a state code for title, link, description, category or pubDate once an item
 * element has been seen. characters collects text for that state into a shared buffer, and
 * endElement copies the trimmed buffer into the matching RSSItem setter. On each closing item tag,
 * the item joins the feed only if four of its fields are set. getFeed returns null until parsing
 * has started.
 */
package com.qf365.MobileArk542.xml;

import android.util.Log;

import com.qf365.MobileArk542.entity.RSSFeed;
import com.qf365.MobileArk542.entity.RSSItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSReadHandler extends DefaultHandler {

    /**
     * RssItem is replaced at each opening item tag but never set back to null, so after the first
     * item every later element passes the item gate.
     */
    RSSFeed RssFeed = null;
    RSSItem RssItem = null;
    // 定义常量：
    final int RSS_TITLE = 1;// item标签中title标签中内容
    final int RSS_LINK = 2;// item标签中link标签中内容
    final int RSS_DESCRIPTION = 3;// item标签中description标签中内容
    final int RSS_CATEGORY = 4;// item中标签category里面的内容
    final int RSS_PUBDATE = 5;// pubdata里面的内容

    /**
     * Holds 0 or one of the RSS_ codes above; 0 means the current element's text is ignored.
     */
    int currentstate = 0;// 标记当前的所在的状态位置

    /**
     * Call after the parser finishes; until startDocument runs this returns null.
     */
    public RSSFeed getFeed() {
        return RssFeed;
    }

    /**
     * Text buffer shared by characters and endElement; startElement empties it, so it holds only
     * the text since the most recent opening tag.
     */
    private StringBuilder sb = new StringBuilder();

    @Override
    public void startDocument() throws SAXException {
        RssFeed = new RSSFeed();
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing here drops any text of an enclosing element that came before this child tag.
        sb.setLength(0);
        // Before any item has opened, every element, including a channel-level title, gets state
        // 0, so its text is not captured.
        if (RssItem == null && !localName.equals("item"))
            currentstate = 0;
        else if (localName.equals("item")) {
            // Starting a new item leaves currentstate as it was; the item's first child tag then
            // sets the state.
            RssItem = new RSSItem();
        } else if (localName.equals("title"))
            currentstate = RSS_TITLE;
        else if (localName.equals("link"))
            currentstate = RSS_LINK;
        else if (localName.equals("description"))
            currentstate = RSS_DESCRIPTION;
        else if (localName.equals("category"))
            currentstate = RSS_CATEGORY;
        else if (localName.equals("pubDate"))
            currentstate = RSS_PUBDATE;
        else if (localName.equals("channel"))
            currentstate = 0;
        else
            currentstate = 0;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // characters can arrive in several chunks for one element; appending joins them, e.g.
        // "Hel" and "lo" become "Hello".
        if (RssItem != null && currentstate != 0) {
            super.characters(ch, start, length);
            sb.append(ch, start, length);
        }
    }

    // 结束标签时，仍然需要继续，判断是否是对应的结束标签
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // With state 0, for example on a closing item or channel tag, no case in the switch
        // matches and no field is set.
        if (RssItem != null) {
            // 结束Title标签--》取出Title
            String theString = sb.toString().trim();
            Log.e("RSSReadHandler", "--------->" + theString);
            // Example: for a title element containing " News ", the state is RSS_TITLE, the buffer
            // trims to "News", setTitle("News") runs, and the state returns to 0.
            switch (currentstate) {
                case RSS_TITLE:
                    RssItem.setTitle(theString);
                    currentstate = 0;
                    break;

                case RSS_DESCRIPTION:
                    RssItem.setDescription(theString);
                    currentstate = 0;
                    break;

                case RSS_LINK:
                    RssItem.setLink(theString);
                    currentstate = 0;
                    break;
                case RSS_CATEGORY:
                    RssItem.setCategory(theString);
                    currentstate = 0;
                    break;
                case RSS_PUBDATE:
                    RssItem.setPubDate(theString);
                    currentstate = 0;
                    break;
            }
            Log.i("RSS", "结束标签--  </" + localName + ">");
            // By the time the closing item tag arrives, the item's child elements have already
            // stored their values through the switch above.
            if (localName.equals("item")) {
                // Category is not required; an item missing title, description, link or pubDate (a
                // null getter) is logged and left out of the feed.
                if (RssItem.getTitle() != null && RssItem.getDescription() != null && RssItem.getLink() != null && RssItem.getPubDate() != null) {
                    RssFeed.addItem(RssItem);
                    System.out.print(RssItem.toString());
                } else {
                    Log.e("RSS", "四个字段不齐全...return了");
                }
            }
        }
    }
}
