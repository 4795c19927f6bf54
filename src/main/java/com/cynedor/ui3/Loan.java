/*
 * Holds one loan record and turns it into SQL for its row. The fields are the loan id and key, the
 * borrower's id, name and email, a note, a copy count and start, due and return dates. Setting the
 * person id looks the borrower up in the session's table 24 to fill the name and email, and
 * setPersonByName resolves a name to an id through that same table. prepareInsert and
 * prepareUpdate join pieces of the string table with formatted field values, log the SQL, mark the
 * database busy and return a prepared statement that the caller must execute.
 */
package com.cynedor.ui3;

import com.cynedor.ui.DatabaseObject;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class Loan extends DatabaseObject
{ final private static String[] strings;

    // Decodes the string table used by this class.
    static {
        // Builds the 18-entry table that describe, prepareInsert and prepareUpdate index into.
        // Each part of the source is XORed character by character, and the character after a part
        // gives the length of the next part. When the first source is used up, a second source
        // with its own key and starting length is read once.
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int length = data.length();
        int partLength = 11;
        int key = 44;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                // The mask repeats every 7 positions and is combined with the current key, so
                // position 0 under key 44 XORs with 44 ^ 57 = 21.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                // Part lengths are stored inline, so pos must land exactly on a length character
                // after each part.
                partLength = data.charAt(pos);
                continue;
            }
            // lastPart makes sure the second source is processed only once before the loop ends.
            if (lastPart)
                break;
            data = "";
            length = data.length();
            partLength = 8;
            key = 12;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * -1 marks an unset value, and prepareUpdate appends loanKey as the last value of the update
     * text.
     */
    private long loanKey = -1;

    public long getLoanKey() {
      return this.loanKey;
    }

    public void setLoanKey( long loanKey ) {
      this.loanKey = loanKey;
    }

    /**
     * describe returns an empty string while id is still -1.
     */
    private long id = -1;

    public long getId() {
       return this.id;
    }

    public void setId( long newId ) {
        this.id = newId;
    }
    private long personId = -1;

    public long getPersonId() { return this.personId; }

    public void setPersonId( long newId ) {
        this.personId = newId;
        // The name is cleared before the lookup, so a failed lookup leaves a blank name and
        // describe uses its default label instead.
        this.personName="";
        if( newId == -1L )
            return;
        // Entries of table 24 must be DescribedEntry, or the cast throws; the label becomes the
        // name and the description becomes the email.
        DescribedEntry entry = (DescribedEntry)AppContext.getSession().getTable(24).getItem(newId);
        if( entry != null ) {
            this.personName = entry.getLabel();
            this.personEmail = entry.getDescription();
        }
    }
    private String personName;
    private String personEmail=null;
    private String note=null;
    private int copies=0;

    public String getPersonEmail() {
        return this.personEmail;
    }
    public String getNote() {
        return this.note;
    }

    public void setNote( String s ) {
        // The note is capped with a limit of 255 before it is stored.
        this.note = truncate(s, 255 );
    }

    public void setCopies( int copies ) { this.copies = copies; }
    private Date startDate=null;
    private Date returnDate=null;
    private Date dueDate=null;

    /** Get the loan date
     * @return the loan date
     */
    public Date getStartDate() { return this.startDate; }

    public void setStartDate( Date newDate ) {
        this.startDate = newDate;
    }

    public void setReturnDate(Date d ) {
      this.returnDate = d;
    }

    public Date getDueDate() {
      return this.dueDate;
    }

    public void setDueDateFromString( String s ) {
      this.dueDate = TextUtils.parseDate( s );
    }

    public void setStartDateFromString( String s ) {
        this.startDate = TextUtils.parseDate( s );
    }

    /** Set the person by name; an unknown or blank name leaves no person. */
    public void setPersonByName( String name ) {
        // Resetting first means that a blank name leaves no person, and a lookup result of -1
        // stops setPersonId before any table access.
        setPersonId( -1L );
        if( TextUtils.isBlank( name ) )
            return;
        setPersonId( AppContext.getSession().getTable(24).getIdByName( name ) );
    }

    public void setDueDate( Date d ) {
      this.dueDate = d;
    }

    public boolean isOverdue() {
        Date date = new Date();
        // True only when the current time is strictly after the due date.
        return date.after( this.dueDate );
    }

    /**
     * Describe the loan by the person's name, followed by the note if there is one.
     */
    public String describe() {
        String text;
        // The separator goes between the person text and the note.
        String separator=strings[5];
        if(id==-1L)
            return"";
        text=personName;
        if(TextUtils.isBlank(text))
            text=_prefs.getString(strings[2]);
        if(!TextUtils.isBlank(note))
            text+=separator+note;
        return text;
        }
    public PreparedStatement prepareInsert()throws SQLException{PreparedStatement st;String[] insertNames=strings;String[]scalarNames=strings;String sqlText;DatabaseSession session=AppContext.getSession();String scalarValue="";
        // Values are appended in the order id, personId, note, copies, start, due and return date.
        // The note is escaped, and dates pass through formatDate.
        sqlText=new StringBuilder().append(insertNames[3]).append(LibraryDatabase.longToString(id)).append(scalarNames[7]).append(LibraryDatabase.longToString(personId)).append(scalarNames[13]).append(LibraryDatabase.escapeValue(note)).append(scalarNames[13]).append(LibraryDatabase.intToString(copies)).append(scalarNames[13]).append(LibraryDatabase.formatDate(startDate)).append(scalarNames[13]).append(LibraryDatabase.formatDate(dueDate)).append(scalarNames[13]).append(LibraryDatabase.formatDate(returnDate)).append(scalarValue).toString();
        LoggingConfig.rootLogger.debug(scalarNames[11]+sqlText);
        // The busy flag is set before the statement is prepared, and these methods do not clear
        // it.
        LibraryDatabase.setBusy(true);
        st=session.prepareStatement(sqlText);
        return st;
    }
    public PreparedStatement prepareUpdate()throws SQLException{PreparedStatement st;String[] updateNames=strings;String[]scalarNames2=strings;String sqlText;DatabaseSession session=AppContext.getSession();String scalarValue="";
        // Each column is followed by its value, in the same order as the insert, and loanKey is
        // appended last after its own pieces.
        sqlText=new StringBuilder().append(updateNames[4]).append(LibraryDatabase.longToString(id)).append(scalarNames2[13]).append(scalarNames2[10]).append(scalarNames2[15]).append(LibraryDatabase.longToString(personId)).append(scalarNames2[13]).append(scalarNames2[8]).append(scalarNames2[14]).append(LibraryDatabase.escapeValue(note)).append(scalarNames2[13]).append(scalarNames2[9]).append(scalarNames2[14]).append(LibraryDatabase.intToString(copies)).append(scalarNames2[13]).append(scalarNames2[0]).append(scalarNames2[14]).append(LibraryDatabase.formatDate(startDate)).append(scalarNames2[13]).append(scalarNames2[6]).append(scalarNames2[14]).append(LibraryDatabase.formatDate(dueDate)).append(scalarNames2[13]).append(scalarNames2[17]).append(scalarNames2[14]).append(LibraryDatabase.formatDate(returnDate)).append(scalarNames2[16]).append(scalarNames2[12]).append(scalarNames2[14]).append(LibraryDatabase.longToString(loanKey)).append(scalarValue).toString();
        LoggingConfig.rootLogger.debug(scalarNames2[1]+sqlText);
        LibraryDatabase.setBusy(true);
        st=session.prepareStatement(sqlText);
        return st;
    }

}
