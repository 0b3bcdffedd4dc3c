package com.qf365.MobileArk542.image;

/**
 * 图片下载器;LKListAdapter 只把它用作字段类型,图片实际由 Volley 加载
 */
public class ImageDownloader {
}
