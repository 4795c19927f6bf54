package com.cynedor.database;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.ListItem;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.NameTable;

import java.util.Date;

/**
 * An album record of the music catalogue.
 */
public class AlbumObject extends MediaObject {

  protected long[] artistID = { -1, -1, -1, -1, -1, -1 };
  protected long conductorID = -1;
  protected long orchestraID = -1;
  protected long soloistID = -1;
  protected long labelID = -1;
  protected long recordingID = -1;
  protected String work;
  protected String catalogNumber;
  protected String recordingPlace;
  protected Date recordingDate;
  protected boolean playlist;

  public AlbumObject() {
    super();
  }

  /**
   * The lengths of the album columns are not in the code.
   * @return 0, no known length
   */
  public static int getColumnLength(String columnName) {
    return 0;
  }

  /** @return the name of the first artist, or an empty string */
  public String getArtist() {
    NameTable names = LibraryDatabase.getCatalog();
    ListItem item = names == null ? null : names.getItem(artistID[0]);
    return item == null ? "" : item.getLabel();
  }

  public void setArtist(long id) {
    artistID[0] = id;
  }

  public void setArtist2(long id) {
    artistID[1] = id;
  }

  public void setArtist3(long id) {
    artistID[2] = id;
  }

  public void setArtist4(long id) {
    artistID[3] = id;
  }

  public void setArtist5(long id) {
    artistID[4] = id;
  }

  public void setArtist6(long id) {
    artistID[5] = id;
  }

  public void setConductor(long id) {
    conductorID = id;
  }

  public void setOrchestra(long id) {
    orchestraID = id;
  }

  public void setSoloist(long id) {
    soloistID = id;
  }

  public void setLabel(long id) {
    labelID = id;
  }

  public void setRecording(long id) {
    recordingID = id;
  }

  public void setWork(String work) {
    this.work = work;
  }

  public void setCatalogNumber(String catalogNumber) {
    this.catalogNumber = catalogNumber;
  }

  public void setRecordingPlace(String recordingPlace) {
    this.recordingPlace = recordingPlace;
  }

  public void setRecordingDate(Date recordingDate) {
    this.recordingDate = recordingDate;
  }

  public void setPlaylist(boolean playlist) {
    this.playlist = playlist;
  }

  /** @return the label of the first category, or an empty string */
  public String getCategory1() {
    String label = labelOf(category1ID, AppContext.getDatabase().getTable(18));
    return label == null ? "" : label;
  }

  /** @return the label of the status, or an empty string */
  public String getStatus() {
    String label = labelOf(statusID, AppContext.getDatabase().getTable(23));
    return label == null ? "" : label;
  }

  /**
   * The album view puts a playback timer above its text when its template holds the marker
   * of the top timer; the markers are not in the code, so no template holds one.
   */
  public boolean doesTemplateContainTopTimer() {
    return false;
  }

  /** The same for the timer below the text. */
  public boolean doesTemplateContainBottomTimer() {
    return false;
  }

  @Override
  public String[] getTitleAndContributor() {
    return new String[] { getTitle(), getArtist() };
  }
}
