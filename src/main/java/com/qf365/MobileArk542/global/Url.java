/*
 * Holds the addresses the app talks to: two RSS feeds and three server endpoints. The endpoints
 * are built from one base when the class loads, so changing the base moves all three.
 */
package com.qf365.MobileArk542.global;

/**
 * 服务器及RSS源的地址
 */
public class Url {
	public static final String clientID = "2";
	private static final String BASE = "http://server.example/app/";
	// 娱乐新闻
	public static final String URL_1 = "http://news.sohu.com/rss/yule.xml";
	// 国内新闻
	public static final String URL_2 = "http://news.baidu.com/n?cmd=1&class=civilnews&tn=rss";
	public static final String getHomePageListUrl = BASE + "getHomePageList.do";
	public static final String getAllChannelUrl = BASE + "getAllChannel.do";
	public static final String addChannelUrl = BASE + "addChannel.do";
}
