/*
 * Carries one review's title, comment, author, category, certified flag and overall note. It is
 * Serializable because it sits in Company's review list, which is written into the detail tabs'
 * arguments.
 */
package fr.garrania.androidapp;

import java.io.Serializable;

/**
 * A customer review of a salon; travels inside [Company].
 */
public class Review implements Serializable {

    private int id;
    private String title;
    private String comment;
    private String username;
    private String category;
    private boolean certified;
    /**
     * Boxed, so it may be null. The tests show a note of 5 displayed as "5 sur 5" with a filled
     * fifth star.
     */
    private Integer noteGlobale;

    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public void setCategory(String category) { this.category = category; }

    public void setCertified(boolean certified) { this.certified = certified; }

    public Integer getNoteGlobale() { return noteGlobale; }
    public void setNoteGlobale(Integer noteGlobale) { this.noteGlobale = noteGlobale; }
}
