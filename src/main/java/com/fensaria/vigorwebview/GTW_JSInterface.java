package com.fensaria.vigorwebview;

/**
 * 網頁以 window.GTW_VigorWebView 呼叫的介面，與 window.VigorWebView (JSInterface) 相同
 */
public class GTW_JSInterface extends JSInterface {
}
