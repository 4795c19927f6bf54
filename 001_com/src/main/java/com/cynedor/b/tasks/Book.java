/*
 * Holds one book's record fields and an ordered Vector of ChapterObject entries, and keeps each
 * chapter's number equal to its 1-based position when chapters are inserted, set or removed with
 * renumbering. prepareInsert turns the scalar fields into an insert statement. loadFromDatabase
 * reads the book row, then a chapter count, then one row per chapter number, and runs all three
 * query kinds through a single Statement. Chapter edits and loading both replace or reshape the
 * same chapters Vector, so the count and numbering seen by later calls depend on which ran last.
 */
package com.cynedor.b.tasks;

import com.cynedor.ui.AppContext3;
import com.cynedor.core.LogConfig;
import com.cynedor.db.DatabaseObject;
import com.cynedor.db.DatabaseSession;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Book extends DatabaseObject {
    public Book() {
        // The default chapters are built before reset runs, so a new Book starts with chapters but
        // a bookId of -1.
        this.initChapters();
        this.reset();
    }

    /**
     * A bookId of -1 marks a book with no database row. loadFromDatabase falls back to the same
     * value when its first query fails.
     */
    private void reset() {
        this.bookId = -1;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Concatenating with the empty string gives the decimal text of the rating, so a rating of 4
     * yields "4".
     */
    public String ratingString() {
        return "" + this.rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * A null title reads as the empty string. The author and publisher getters below return their
     * raw values and can return null.
     */
    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public void setTitle(String title) {
        this.title = this.setValue(title, 255);
    }

    public String getAuthor() {
        return this.author;
    }

    public String getPublisher() {
        return this.publisher;
    }

    /**
     * Returns true when there are no chapters or when every chapter checked reports
     * isChapterEmpty. If Flags.isAlternate() is true, only the first chapter is checked. With
     * three chapters where only the second has content, the normal path returns false at index 1.
     */
    public boolean allChaptersEmpty() {
        boolean alternate = Flags.isAlternate();
        int chapterCount = this.getChapterCount();

        if (chapterCount == 0) {
            return true;
        }

        int index = 0;

        while (index < chapterCount) {
            ChapterObject chapter = this.getChapter(index);

            if (!chapter.isChapterEmpty()) {
                return false;
            }

            ++index;

            if (alternate) {
                break;
            }
        }

        return true;
    }

    /**
     * Discards any existing chapters and builds chapters numbered 1 to 3. When Flags.isNormal() is
     * false, the loop stops after chapter 1.
     */
    public void initChapters() {
        this.chapters = new Vector();
        boolean normal = Flags.isNormal();
        int index = 0;

        while (index < 3) {
            this.chapters.addElement(new ChapterObject(index + 1));
            ++index;

            if (!normal) {
                break;
            }
        }
    }

    /**
     * Concatenates fragments from the strings table with lastModified, rating, title, author and
     * publisher, each formatted by Flags.sqlLong, sqlInt or sqlString. It logs the text at debug
     * and prepares it on the session from AppContext3. Neither bookId nor the chapters are part of
     * this statement.
     */
    public PreparedStatement prepareInsert() throws SQLException {
        DatabaseSession session = AppContext3.getDatabase();
        StringBuilder builder = new StringBuilder();
        String sql = builder.append(strings[5]).append(Flags.sqlLong(this.lastModified)).append(strings[25]).append(Flags.sqlInt(this.rating)).append(strings[1]).append(Flags.sqlString(this.title)).append(strings[1]).append(Flags.sqlString(this.author)).append(strings[1]).append(Flags.sqlString(this.publisher)).append("").toString();
        LogConfig.rootLogger.debug(strings[18] + sql);
        return session.prepare(sql);
    }

    /**
     * Finds the last non-empty chapter and removes every chapter after it without renumbering.
     * Five chapters with only index 1 non-empty leave two chapters. If all five are empty,
     * lastUsed becomes 2 and three remain. With three or fewer all-empty chapters, nothing is
     * removed.
     */
    public void trimEmptyChapters() {
        boolean normal = Flags.isNormal();
        int chapterCount = this.getChapterCount();
        int lastUsed = -1;

        for (int index = chapterCount - 1; index >= 0; --index) {
            ChapterObject chapter = this.getChapter(index);

            if (!chapter.isChapterEmpty()) {
                lastUsed = index;

                if (normal) {
                    break;
                }
            }

            // When Flags.isNormal() is false, only the last chapter is examined before the scan
            // stops.
            if (!normal) {
                break;
            }
        }

        if (lastUsed == -1) {
            if (chapterCount <= 3) {
                return;
            }

            lastUsed = 2;
        }

        // This turns the index of the last kept chapter into the index of the first chapter to
        // remove.
        lastUsed++;
        int firstRemoved = lastUsed;

        // Each removal shifts the following chapters down to the same index.
        while (firstRemoved < this.getChapterCount()) {
            this.removeChapter(firstRemoved, false);

            if (!normal) {
                break;
            }
        }
    }

    public int getChapterCount() {
        return this.chapters.size();
    }

    public ChapterObject getChapter(int index) {
        // An index past the end yields null. A negative index reaches elementAt, which throws
        // ArrayIndexOutOfBoundsException.
        return index >= this.chapters.size() ? null : (ChapterObject) this.chapters.elementAt(index);
    }

    /**
     * The new chapter receives its number from the renumbering loop in insertChapter.
     */
    public void addChapter(int index) {
        this.insertChapter(new ChapterObject(), index);
    }

    /**
     * Accepts indexes from 0 to size inclusive, where size appends; any other index is ignored
     * without error. Renumbering from the insert point keeps number = position + 1. Inserting at
     * index 1 in three chapters gives the new one number 2 and shifts the old second and third to
     * 3 and 4.
     */
    public void insertChapter(ChapterObject chapter, int index) {
        boolean alternate = Flags.isAlternate();
        int size = this.chapters.size();

        if (index < 0) {
            return;
        }

        if (index > size) {
            return;
        }

        this.chapters.insertElementAt(chapter, index);
        ++size;
        int position = index;

        while (position < size) {
            ((ChapterObject) this.chapters.elementAt(position)).setChapterNumber(position + 1);
            ++position;

            // When Flags.isAlternate() is true, only the inserted chapter is renumbered.
            if (alternate) {
                break;
            }
        }
    }

    /**
     * An index at or past the end is ignored, while a negative index reaches removeElementAt,
     * which throws. With renumber false, later chapters keep their old numbers, so removing
     * chapter 2 of 4 leaves numbers 1, 3, 4.
     */
    public void removeChapter(int index, boolean renumber) {
        boolean alternate = Flags.isAlternate();
        int size = this.chapters.size();

        if (index >= size) {
            return;
        }

        this.chapters.removeElementAt(index);
        --size;

        if (!renumber) {
            return;
        }

        int position = index;

        while (position < size) {
            ((ChapterObject) this.chapters.elementAt(position)).setChapterNumber(position + 1);
            ++position;

            if (alternate) {
                break;
            }
        }
    }

    /**
     * Replaces a chapter in place and gives it number index + 1. An index at or past the end is
     * passed to insertChapter, which appends only when the index equals the size and otherwise
     * does nothing.
     */
    public void setChapter(ChapterObject chapter, int index) {
        int size = this.chapters.size();

        if (index < 0) {
            return;
        }

        if (index >= size) {
            this.insertChapter(chapter, index);
        } else {
            chapter.setChapterNumber(index + 1);
            this.chapters.setElementAt(chapter, index);
        }
    }

    /**
     * Selects the book row by lastModified and the given index, then reads the chapter count for
     * the resulting bookId, then queries each chapter number in turn. A failed first query resets
     * the fields and still continues using bookId -1. A failed count or chapter query returns at
     * once.
     */
    public void loadFromDatabase(Flags database, int index) {
        boolean normal = Flags.isNormal();
        Statement statement = null;

        String sql = strings[11] + this.lastModified + strings[24] + strings[31] + strings[28] + index + "";

        try {
            statement = database.createStatement();
            ResultSet resultSet = database.executeQuery(statement, sql);
            // The result of next() is not checked. If no row exists, the column read throws
            // SQLException and the catch below applies the defaults.
            resultSet.next();
            this.bookId = resultSet.getLong(strings[21]);
            this.rating = resultSet.getInt(strings[9]);
            this.title = resultSet.getString(strings[4]);
            this.author = resultSet.getString(strings[26]);
            this.publisher = resultSet.getString(strings[22]);
            resultSet.close();
        } catch (SQLException ex) {
            LogConfig.rootLogger.debug(ex, ex);
            this.bookId = -1L;
            this.rating = -1;
            this.title = "";
            this.author = "";
            this.publisher = "";
        }

        sql = strings[0] + this.bookId + "";
        int chapterTotal = -1;

        try {
            ResultSet resultSet = database.executeQuery(statement, sql);
            resultSet.next();
            // The count is read by column position 1 rather than by name.
            chapterTotal = resultSet.getInt(1);
            resultSet.close();
        } catch (SQLException ex) {
            LogConfig.rootLogger.debug(ex, ex);
            return;
        }

        // The default chapters are replaced here, so a count of 0 leaves the book with no
        // chapters.
        this.chapters = new Vector(chapterTotal);
        int position = 0;

        while (position < chapterTotal) {
            StringBuilder builder = new StringBuilder();
            sql = builder.append(strings[13]).append(this.bookId).append(strings[7]).append(strings[27]).append(strings[30]).append(position + 1).append("").toString();

            try {
                ResultSet resultSet = database.executeQuery(statement, sql);

                // A chapter number with no row is skipped, so the Vector can end up with fewer
                // entries than chapterTotal. Each loaded chapter is numbered position + 1.
                if (resultSet.next()) {
                    ChapterObject chapter = new ChapterObject(position + 1, resultSet.getString(strings[29]), resultSet.getLong(strings[14]), resultSet.getLong(strings[15]), resultSet.getLong(strings[33]), resultSet.getLong(strings[3]), resultSet.getLong(strings[12]), resultSet.getBoolean(strings[16]), resultSet.getInt(strings[20]), resultSet.getString(strings[6]), resultSet.getString(strings[2]), resultSet.getString(strings[17]), resultSet.getString(strings[19]));
                    this.chapters.addElement(chapter);
                    resultSet.close();
                }
            } catch (SQLException ex) {
                LogConfig.rootLogger.debug(ex, ex);
                return;
            }

            ++position;

            if (!normal) {
                break;
            }
        }

        // The shared statement is closed only when all queries have succeeded.
        try {
            statement.close();
        } catch (SQLException ex) {
            LogConfig.rootLogger.debug(ex, ex);
        }
    }

    @Override
    public String toString() {
        return strings[10] + this.bookId + strings[23] + this.lastModified + strings[32] + this.rating + strings[8] + this.chapters.size();
    }

    protected String title;
    protected String author;
    protected String publisher;
    private long bookId;
    private long lastModified;
    private int rating;
    /**
     * Ordered ChapterObject list in which, after insert, set or renumbering removal, position i
     * holds chapter number i + 1.
     */
    private Vector chapters;

    /**
     * Filled by the static block below. Entries are used as SQL fragments, column names and log
     * text by index.
     */
    private static final String[] strings;

    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[34];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '9';
        int position = -1;

        nextChunk:
        while (true) {
            // Each chunk starts from this key, and the code switches to a different key after the
            // first stage finishes.
            int key = 119;
            position++;
            if (source.isEmpty()) { strings = decoded; break; }
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int salt = key;
                int checkEnd;

                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }

                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();

                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;

                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }

                                    strings = decoded;
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;

                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue nextChunk;
                                    }

                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0010';
                                    position = -1;
                                    break;
                            }

                            key = 115;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }

                        checkEnd = 0;
                        continue;
                    }

                    int xorKey = salt;
                    int at = index;

                    while (true) {
                        char original = chars[at];
                        int mask;

                        // Each character is XORed with the key combined with one of seven masks,
                        // chosen by the character's position modulo 7.
                        switch (index % 7) {
                            case 0:
                                mask = 23;
                                break;
                            case 1:
                                mask = 95;
                                break;
                            case 2:
                                mask = 26;
                                break;
                            case 3:
                                mask = 46;
                                break;
                            case 4:
                                mask = 53;
                                break;
                            case 5:
                                mask = 77;
                                break;
                            default:
                                mask = 6;
                                break;
                        }

                        chars[at] = (char) (original ^ (xorKey ^ mask));
                        index++;

                        if (salt != 0) {
                            checkEnd = 1;
                            break;
                        }

                        xorKey = salt;
                        at = salt;
                    }
                }
            }
        }
    }
}
