/*
 * Plain holder filled field by field from one news_list entry. Every value, including pdfSize, is
 * kept as a string.
 */
package app.model;

/**
 * One news entry of the estate, as listed by LoadNewsListTask.
 */
public class NewsItem {
    public String newsId;
    public String block;
    public String title;
    public String content;
    public String thumbUrl;
    public String date;
    public String bannerUrl;
    public String pdfSize;
    public String pdfUrl;
}
