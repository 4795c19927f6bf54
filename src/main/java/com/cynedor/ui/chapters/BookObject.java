package com.cynedor.ui.chapters;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.NameTable;
import com.cynedor.ui3.SortableName;

import java.util.Calendar;
import java.util.Date;

/**
 * A book record of the book catalogue.
 */
public class BookObject extends MediaObject {

    protected String isbn;
    protected String issn;
    protected String subtitle;
    protected String dimensions;
    protected String lexileLevel;
    /**
     * Five extra author slots that setAuthor2 to setAuthor6 fill in order, slots 0 to 4; each
     * starts at -1, as do the single ID fields below.
     */
    protected long[] authorIDs = { -1, -1, -1, -1, -1 };
    protected long illustratorID = -1;
    protected long translatorID = -1;
    protected long publisherID = -1;
    protected long editionID = -1;
    protected long signedID = -1;
    protected long readingLevelID = -1;
    protected int pages;
    protected int readCount;
    protected double seriesNumber;
    protected Date lastReadDate;

    public BookObject() {
        super();
    }

    /**
     * The lengths of the book columns are not in the code.
     * @return 0, no known length
     */
    public static int getColumnLength(String columnName) {
        return 0;
    }

    public String getISBN() {
        return isbn;
    }

    public void setISBN(String isbn) {
        this.isbn = isbn;
    }

    public void setISSN(String issn) {
        this.issn = issn;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public void setLexileLevel(String lexileLevel) {
        this.lexileLevel = lexileLevel;
    }

    /** @return the name of the first author, or an empty string */
    public String getAuthor() {
        SortableName name = getAuthorName();
        // A null name, as when no catalog is available, becomes an empty string, so callers such
        // as getTitleAndContributor never receive null.
        return name == null ? "" : name.getLabel();
    }

    private SortableName getAuthorName() {
        NameTable names = LibraryDatabase.getCatalog();
        // Looks up the inherited authorID, not the authorIDs slots, so setAuthor2 to setAuthor6 do
        // not change what getAuthor or the citations show.
        return names == null ? null : (SortableName) names.getItem(authorID);
    }

    public void setAuthor2(long id) {
        authorIDs[0] = id;
    }

    public void setAuthor3(long id) {
        authorIDs[1] = id;
    }

    public void setAuthor4(long id) {
        authorIDs[2] = id;
    }

    public void setAuthor5(long id) {
        authorIDs[3] = id;
    }

    public void setAuthor6(long id) {
        authorIDs[4] = id;
    }

    public void setIllustrator(long id) {
        illustratorID = id;
    }

    public void setTranslator(long id) {
        translatorID = id;
    }

    public void setPublisher(long id) {
        publisherID = id;
    }

    /** @return the label of the edition (the books column table 2), or an empty string */
    public String getEdition() {
        // labelOf may give null; mapping it to an empty string keeps the result non-null for
        // display.
        String label = labelOf(editionID, AppContext.getDatabase().getTableFor(2));
        return label == null ? "" : label;
    }

    public void setEdition(long id) {
        editionID = id;
    }

    /** @return the label of the signature entry (the books column table 3), or an empty string */
    public String getSigned() {
        String label = labelOf(signedID, AppContext.getDatabase().getTableFor(3));
        return label == null ? "" : label;
    }

    public void setSigned(long id) {
        signedID = id;
    }

    public void setReadingLevel(long id) {
        readingLevelID = id;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setSeriesNumber(double seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    public void setLastReadDate(Date lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    public long getStatusID() {
        return statusID;
    }

    public double getListPrice() {
        return listPrice;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    /** @return the number of volumes of the book in the database, -1 if it cannot be read */
    public int getVolumeCount() {
        // The cast needs the application's database to be a BookDatabase; any other kind throws
        // ClassCastException here.
        return ((BookDatabase) AppContext.getDatabase()).getVolumeCount(rowKey);
    }

    @Override
    public String[] getTitleAndContributor() {
        return new String[] { getTitle(), getAuthor() };
    }

    /**
     * @return the APA citation of the book: plain text, and with the title in italics (HTML)
     */
    public String[] getCitationAPA() {
        // Example: sort name N, year 2001, title "Rivers" and subtitle "Maps" give "N (2001).
        // Rivers: Maps." and "N (2001). <i>Rivers: Maps</i>."; a missing author or year just drops
        // that part.
        SortableName author = getAuthorName();
        String year = getYear();
        StringBuilder plain = new StringBuilder();
        StringBuilder formatted = new StringBuilder();
        if (author != null) {
            plain.append(author.getSortName()).append(' ');
            formatted.append(author.getSortName()).append(' ');
        }
        if (year != null) {
            plain.append('(').append(year).append("). ");
            formatted.append('(').append(year).append("). ");
        }
        plain.append(getFullTitle()).append('.');
        formatted.append("<i>").append(getFullTitle()).append("</i>.");
        return new String[] { plain.toString(), formatted.toString() };
    }

    /**
     * @return the MLA citation of the book: plain text, and with the title in italics (HTML)
     */
    public String[] getCitationMLA() {
        // The year goes last here: the same book gives "N. Rivers: Maps. 2001." and "N. <i>Rivers:
        // Maps</i>. 2001."; with no author and no year only "Rivers: Maps." remains.
        SortableName author = getAuthorName();
        String year = getYear();
        StringBuilder plain = new StringBuilder();
        StringBuilder formatted = new StringBuilder();
        if (author != null) {
            plain.append(author.getSortName()).append(". ");
            formatted.append(author.getSortName()).append(". ");
        }
        plain.append(getFullTitle()).append('.');
        formatted.append("<i>").append(getFullTitle()).append("</i>.");
        if (year != null) {
            plain.append(' ').append(year).append('.');
            formatted.append(' ').append(year).append('.');
        }
        return new String[] { plain.toString(), formatted.toString() };
    }

    private String getFullTitle() {
        // A null title counts as empty, so a null title with subtitle "Maps" yields ": Maps"; an
        // empty or null subtitle adds nothing.
        String text = getTitle() == null ? "" : getTitle();
        if (subtitle != null && subtitle.length() > 0)
            text = text + ": " + subtitle;
        return text;
    }

    private String getYear() {
        Date date = copyrightDate != null ? copyrightDate : releaseDate;
        if (date == null)
            return null;
        // Calendar.getInstance uses the default time zone, so a date near New Year can give a
        // different year on machines in other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return "" + calendar.get(Calendar.YEAR);
    }
}
