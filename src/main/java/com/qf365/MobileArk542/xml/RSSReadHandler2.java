/*
 * A SAX handler that builds an RSSFeed from RSS XML, like RSSReadHandler but with less filtering.
 * startElement gives a nonzero state only to title and link inside items, so characters buffers
 * text only for those two elements. endElement stores the trimmed text with setTitle or setLink
 * and resets the state. Each closing item tag adds the current RSSItem to the feed with no check
 * on its fields. getFeed returns the feed once startDocument has created it.
 */
package com.qf365.MobileArk542.xml;

import android.util.Log;

import com.qf365.MobileArk542.entity.RSSFeed;
import com.qf365.MobileArk542.entity.RSSItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The same fields and lifecycle as RSSReadHandler: startDocument, then element callbacks, then
 * getFeed.
 */
public class RSSReadHandler2 extends DefaultHandler {

    RSSFeed RssFeed = null;
    RSSItem RssItem = null;
    // 定义常量：
    final int RSS_TITLE = 1;// item标签中title标签中内容
    final int RSS_LINK = 2;// item标签中link标签中内容
    final int RSS_DESCRIPTION = 3;// item标签中description标签中内容
    final int RSS_CATEGORY = 4;// item中标签category里面的内容
    final int RSS_PUBDATE = 5;// pubdata里面的内容

    int currentstate = 0;// 标记当前的所在的状态位置

    public RSSFeed getFeed() {
        return RssFeed;
    }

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
        sb.setLength(0);
        // Elements before the first item get state 0; since RssItem is never cleared, later
        // elements outside items still pass this check.
        if (RssItem == null && !localName.equals("item"))
            currentstate = 0;
        else if (localName.equals("item")) {
            // Each opening item tag starts a fresh RSSItem that the following title and link
            // elements fill in.
            RssItem = new RSSItem();
        } else if (localName.equals("title"))
            currentstate = RSS_TITLE;
        else if (localName.equals("link"))
            currentstate = RSS_LINK;
        else
            currentstate = 0;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Only title and link can set a nonzero state here, so only their text reaches the buffer;
        // chunks from repeated calls are joined.
        if (RssItem != null && currentstate != 0) {
            super.characters(ch, start, length);
            sb.append(ch, start, length);
        }
    }

    // 结束标签时，仍然需要继续，判断是否是对应的结束标签
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // The buffer is read on every closing tag, but the switch stores a value only when the
        // state is nonzero.
        if (RssItem != null) {
            // 结束Title标签--》取出Title
            String theString = sb.toString().trim();
            Log.e("RSSReadHandler", "--------->" + theString);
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
            // The closing item tag always leaves state 0, so the switch above sets nothing and the
            // whole item is added here.
            if (localName.equals("item")) {
                // Every item is added as it stands, even if its title or link was never set.
                RssFeed.addItem(RssItem);
                System.out.print(RssItem.toString());
            }
        }
    }
}
