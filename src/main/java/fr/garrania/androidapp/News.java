/*
 * Carries one news item's text, counters, update date and image URLs as plain fields. Each field
 * type is serializable, including Date and ArrayList, which lets the whole object travel in an
 * Intent extra.
 */
package fr.garrania.androidapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A news item as read from the web service. Serializable, since NewsDetailActivity passes it
 * whole to the gallery.
 */
public class News implements Serializable {

    private int id;
    private String title;
    private String body;
    private String vignette;
    private String categories;
    private int comments;
    private int visits;
    private int nbImages;
    /**
     * Date is serializable, so the update time survives being put in an extra.
     */
    private Date dateUpdate;
    /**
     * Declared as an ArrayList, which is serializable. NewsDetailGalleryActivity loops over it, so
     * it must be set before the news is passed there.
     */
    private ArrayList<String> images;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }

    public String getVignette() { return vignette; }
    public void setVignette(String vignette) { this.vignette = vignette; }

    public String getCategories() { return categories; }
    public void setCategories(String categories) { this.categories = categories; }

    public int getComments() { return comments; }
    public void setComments(int comments) { this.comments = comments; }

    public int getVisits() { return visits; }
    public void setVisits(int visits) { this.visits = visits; }

    public void setNbImages(int nbImages) { this.nbImages = nbImages; }

    public Date getDateUpdate() { return dateUpdate; }
    public void setDateUpdate(Date dateUpdate) { this.dateUpdate = dateUpdate; }

    public ArrayList<String> getImages() { return images; }
    public void setImages(ArrayList<String> images) { this.images = images; }
}
