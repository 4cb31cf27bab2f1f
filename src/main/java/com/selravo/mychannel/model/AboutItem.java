/*
 * Pairs two int values, title and content, set by the constructor.
 */
package com.selravo.mychannel.model;

public class AboutItem {

    public int title, content;

    public AboutItem(int t, int c) {
        this.title = t;
        this.content = c;
    }
}
