/*
 * One daily quote, with an id, text and author, read from and written to JSON under the keys qid,
 * qcont and qauthor.
 */
package com.fenlero.immo;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.ReaperJSONObject;

public class Quote {
    protected static final String QID_KEY = "qid";
    protected static final String QCONT_KEY = "qcont";
    protected static final String QAUTHOR_KEY = "qauthor";

    private String quoteId;
    private String content;
    private String author;

    /**
     * Returns null for null input; a missing key leaves the matching field null rather than
     * failing.
     */
    public static Quote fromJson(JSONObject jsonObject) {
        Quote quote = null;
        if (jsonObject != null) {
            quote = new Quote();
            quote.setQuoteId(jsonObject.getString(QID_KEY));
            quote.setContent(jsonObject.getString(QCONT_KEY));
            quote.setAuthor(jsonObject.getString(QAUTHOR_KEY));
        }
        return quote;
    }

    /**
     * Writes the three fields under the same keys fromJson reads, so fromJson(toJson()) gives back
     * equal values; InsertConfig.buildJson uses it for each quote.
     */
    protected ReaperJSONObject toJson() {
        ReaperJSONObject jObject = new ReaperJSONObject();
        jObject.put(QID_KEY, quoteId);
        jObject.put(QCONT_KEY, content);
        jObject.put(QAUTHOR_KEY, author);
        return jObject;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public String getQuoteId() {
        return quoteId;
    }
}
