/*
 * Holds one video record: two text fields, eleven name or lookup ids and three flags. The setters
 * only store values. The title-and-contributor pair reads the director's label from the catalog of
 * names.
 */
package com.cynedor.episode;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.ListItem;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.NameTable;

import java.sql.SQLException;

/**
 * A video record of the video catalogue.
 */
public class VideoObject extends MediaObject {

    protected String book;
    protected String extrasInfo;
    /**
     * Each id starts at -1 and keeps it until its setter stores another value, so -1 marks an id
     * that was never set.
     */
    protected long producerID = -1;
    protected long directorID = -1;
    protected long writerID = -1;
    protected long screenwriterID = -1;
    protected long photographerID = -1;
    protected long studioID = -1;
    protected long regionID = -1;
    protected long certificationID = -1;
    protected long aspectRatioID = -1;
    protected long transferRatingID = -1;
    protected long colorID = -1;
    /**
     * The three flags are false until their setters are called.
     */
    protected boolean anamorphic;
    protected boolean subtitled;
    protected boolean closedCaptioned;

    public VideoObject() {
        super();
    }

    /**
     * The lengths of the video columns are not in the code.
     * @return 0, no known length
     */
    public static int getColumnLength(String columnName) {
        return 0;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public void setExtrasInfo(String extrasInfo) {
        this.extrasInfo = extrasInfo;
    }

    public void setProducer(long id) {
        producerID = id;
    }

    public void setDirector(long id) {
        directorID = id;
    }

    public void setWriter(long id) {
        writerID = id;
    }

    public void setScreenwriter(long id) {
        screenwriterID = id;
    }

    public void setPhotographer(long id) {
        photographerID = id;
    }

    public void setStudio(long id) {
        studioID = id;
    }

    public void setRegion(long id) {
        regionID = id;
    }

    public void setCertification(long id) {
        certificationID = id;
    }

    public void setAspectRatio(long id) {
        aspectRatioID = id;
    }

    public void setTransferRating(long id) {
        transferRatingID = id;
    }

    public void setColor(long id) {
        colorID = id;
    }

    public void setAnamorphic(boolean anamorphic) {
        this.anamorphic = anamorphic;
    }

    public void setSubtitled(boolean subtitled) {
        this.subtitled = subtitled;
    }

    public void setClosedCaptioned(boolean closedCaptioned) {
        this.closedCaptioned = closedCaptioned;
    }

    /** Inserts the rows that link the standard actors to this video. */
    public void addStandardActors() throws SQLException {
        // Throws on every call, so any caller inserting actors for a video gets an SQLException.
        throw new SQLException("the actor statements of this record are not known");
    }

    /** Updates the rows that link the standard actors to this video. */
    public void updateStandardActors() throws SQLException {
        // Throws on every call, like the insert above, so updating actors always fails with an
        // SQLException.
        throw new SQLException("the actor statements of this record are not known");
    }

    @Override
    public String[] getTitleAndContributor() {
        // A missing catalog leaves director null without calling getItem.
        NameTable names = LibraryDatabase.getCatalog();
        // directorID is passed as it stands, so -1 is looked up when no director was set.
        ListItem director = names == null ? null : names.getItem(directorID);
        // The array always holds two entries: the title, and the director's label or an empty
        // string when the catalog or the item is missing.
        return new String[] { getTitle(), director == null ? "" : director.getLabel() };
    }
}
