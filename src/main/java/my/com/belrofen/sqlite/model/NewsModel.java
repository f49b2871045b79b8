package my.com.belrofen.sqlite.model;

/**
 * One cached news item, as DatabaseHelper stores it.
 */
public class NewsModel {
    private String title;
    private String previewText;

    /* GETTER & SETTER */

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreviewText() {
        return previewText;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }
}
