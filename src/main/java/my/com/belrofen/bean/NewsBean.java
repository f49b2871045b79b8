/*
 * Holds one news article with its ids, category, title, preview and full text, publish date and
 * several picture URLs. It also has two Bitmap fields, which this class never fills from those
 * URLs itself. Every value stays null until a setter assigns it.
 */
package my.com.belrofen.bean;

import android.graphics.Bitmap;

public class NewsBean extends ResponseBean {
    private String newsID;
    private String categoryID;
    private String title;
    private String previewText;
    /**
     * Full article text, held separately from previewText; the preview is not cut from it here.
     */
    private String newsArticle;
    /**
     * Stored as text with no date parsing.
     */
    private String datePublished;
    private String categoryName;
    private String sourcePictureURL;
    private String coverPictureURL;
    private String articlePictureURL;
    /**
     * Only a string; the matching decoded image goes in categoryIconImage.
     */
    private String categoryIcon;
    /**
     * A Bitmap holds decoded pixels in memory, so every NewsBean kept alive also keeps its images
     * alive.
     */
    private Bitmap image;
    private Bitmap categoryIconImage;

    /**
     * Leaves all fields null, bitmaps included, so callers must check before drawing either image.
     */
    public NewsBean() {
    }

    /* GETTER & SETTER */
    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getCategoryIconImage() {
        return categoryIconImage;
    }

    public void setCategoryIconImage(Bitmap categoryIconImage) {
        this.categoryIconImage = categoryIconImage;
    }

    public String getNewsArticle() {
        return this.newsArticle;
    }

    public void setNewsArticle(String newsArticle) {
        this.newsArticle = newsArticle;
    }

    public String getSourcePictureURL() {
        return this.sourcePictureURL;
    }

    public void setSourcePictureURL(String sourcePictureURL) {
        this.sourcePictureURL = sourcePictureURL;
    }

    public String getCoverPictureURL() {
        return this.coverPictureURL;
    }

    public void setCoverPictureURL(String coverPictureURL) {
        this.coverPictureURL = coverPictureURL;
    }

    public String getArticlePictureURL() {
        return this.articlePictureURL;
    }

    public void setArticlePictureURL(String articlePictureURL) {
        this.articlePictureURL = articlePictureURL;
    }

    public String getCategoryID() {
        return this.categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getNewsID() {
        return this.newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreviewText() {
        return this.previewText;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public String getDatePublished() {
        return this.datePublished;
    }

    public void setDatePublished(String datePublished) {
        this.datePublished = datePublished;
    }
}
