/*
 * Edits one catalogue record in a scrollable grid of text fields plus a three-item kind combo box.
 * loadRecord reads a CatalogItem by id and copies its properties into the fields, and newRecord
 * clears the form and splits a name across the two name fields. save checks the names and the
 * code, copies the fields back, then inserts or updates the row before reloading table 24 and
 * flagging the main frame's list view. delete removes the loaded record by id. The record field is
 * the state these calls share: null means the next save inserts.
 */
package com.cynedor.ui3;

import com.cynedor.ui.DatabaseSession;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.Entry;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class RecordPanel extends JPanel {
    /**
     * This field is static, so every RecordPanel shares it. Each initComponents call sets it again
     * from Settings.getInstance, and all label lookups and applyFont read it.
     */
    protected static Settings messages;
    /**
     * May be null: save and delete only flag its list view for refresh when it is set.
     */
    protected AppContext mainFrame;
    /**
     * Parent window for the empty-name error and the first duplicate-code error in save.
     */
    protected BaseDialog dialog;
    /**
     * The record being edited. loadRecord sets it, or leaves it null when no row has the id, and
     * delete nulls it after removing the row.
     */
    protected CatalogItem record;
    /**
     * Field names do not match what the fields hold. loadRecord and save pair them with record
     * properties, so surname carries the title and givenName the author.
     */
    private TextField surname;
    private TextField givenName;
    private TextField code;
    private ChangeTrackingComboBox kind;
    private TextField publisher;
    private TextField year;
    private TextField edition;
    private TextField volume;
    private TextField place;
    private TextField series;
    private TextField notes;
    private TextField remarks;
    private TextField country;
    private TextField pageCount;
    /**
     * Cleared by initComponents and clearFields. When true, isModified reports a change whatever
     * the field flags say.
     */
    private boolean dirty;
    private static final String[] labels;

    // Decodes the label table from two encoded blocks, each made of
    // length-prefixed chunks XOR-ed with a per-block key.
    static {
        // There are 22 slots; resultIndex is the next free one.
        String[] result = new String[22];
        int resultIndex = 0;
        String encoded = "";
        // In the first block, parts start at 17 characters and use key 8. The second block starts
        // at 12 with key 33.
        int chunkLength = 17;
        int key = 8;
        boolean secondBlock = false;
        // offset begins at -1 so the increment at the top of the loop makes the first part start
        // at 0. After each part, the same increment steps over the length character that follows
        // it.
        int offset = -1;
        while (true) {
            offset++;
            if (encoded.isEmpty()) break;
            char[] chunkChars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Masks repeat every seven characters. At index 0, key 8 and mask 31 give 8^31,
                // which is 23, as the value each character is XORed with.
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chunkChars[index] = (char) (chunkChars[index] ^ (key ^ mask));
                index++;
            } while (index < chunkChars.length);
            result[resultIndex++] = new String(chunkChars).intern();
            offset += chunkLength;
            // More characters in this block mean the one at offset holds the next part's length.
            if (offset < encoded.length()) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // When the first block ends, the loop restarts on the second block with its own part
            // length and key. secondBlock makes the end of that block stop the loop.
            encoded = "";
            chunkLength = 12;
            key = 33;
            secondBlock = true;
            offset = -1;
        }
        labels = result;
    }

    public RecordPanel(AppContext mainFrame, BaseDialog dialog) {
        this.mainFrame = mainFrame;
        this.dialog = dialog;
        initComponents();
    }

    private void initComponents() {
        // messages must be set before applyFont and the combo item lookups below.
        messages = Settings.getInstance();
        boolean editable = true;
        // Any access mode other than 0 makes every text field read-only. The combo box is
        // non-editable in both cases.
        if (AppContext.getSession().getAccessMode() != 0) {
            editable = false;
        }
        setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 5));
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        // Rows are filled as follows: 0 kind; 1 surname and givenName; 2 code; 3 place; 4 to 6
        // series, notes and remarks, with country and pageCount beside remarks; 7 year and
        // edition; 8 publisher and volume; 9 the bottom filler.
        int row = 0;
        int column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 10, 5);
        LocalizedLabel kindLabel = new LocalizedLabel(labels[4]);
        applyFont(kindLabel);
        layout.setConstraints(kindLabel, constraints);
        panel.add(kindLabel);
        // The item order fixes the index stored as media type. save writes getSelectedIndex and
        // loadRecord selects by it, so the values run 0 to 2. A stored value outside that range
        // makes setSelectedIndex throw IllegalArgumentException.
        Vector items = new Vector<>();
        items.addElement(messages.getString(labels[16]));
        items.addElement(messages.getString(labels[6]));
        items.addElement(messages.getString(labels[3]));
        kind = new ChangeTrackingComboBox(items);
        // Non-editable means the user can only pick one of the three items, never type a value.
        kind.setEditable(false);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 10, 5);
        layout.setConstraints(kind, constraints);
        panel.add(kind);
        row += 1;
        column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        LocalizedLabel nameLabel = new LocalizedLabel(labels[19]);
        applyFont(nameLabel);
        layout.setConstraints(nameLabel, constraints);
        panel.add(nameLabel);
        // Surname and givenName share row 1, both with weightx 0.1, so they split the extra width
        // evenly.
        surname = new TextField(20, 100);
        surname.setEditable(editable);
        applyFont(surname);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        layout.setConstraints(surname, constraints);
        panel.add(surname);
        givenName = new TextField(20, 100);
        givenName.setEditable(editable);
        applyFont(givenName);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        layout.setConstraints(givenName, constraints);
        panel.add(givenName);
        row += 1;
        column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        LocalizedLabel codeLabel = new LocalizedLabel(labels[20]);
        applyFont(codeLabel);
        layout.setConstraints(codeLabel, constraints);
        panel.add(codeLabel);
        code = new TextField(UiMetrics.getPadding(), 32);
        code.setEditable(editable);
        applyFont(code);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        layout.setConstraints(code, constraints);
        panel.add(code);
        row += 1;
        column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        LocalizedLabel placeLabel = new LocalizedLabel(labels[17]);
        applyFont(placeLabel);
        layout.setConstraints(placeLabel, constraints);
        panel.add(placeLabel);
        place = new TextField(UiMetrics.getPadding(), 100);
        place.setEditable(editable);
        applyFont(place);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        layout.setConstraints(place, constraints);
        panel.add(place);
        row += 1;
        column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        // The series caption spans three rows, so it stands beside series, notes and remarks and
        // keeps column 0 filled next to the two fields that follow.
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        LocalizedLabel seriesLabel = new LocalizedLabel(labels[2]);
        applyFont(seriesLabel);
        layout.setConstraints(seriesLabel, constraints);
        panel.add(seriesLabel);
        series = new TextField(UiMetrics.getPadding(), 100);
        series.setEditable(editable);
        applyFont(series);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        layout.setConstraints(series, constraints);
        panel.add(series);
        row++;
        // The column starts at 1 because column 0 of this row is covered by the three-row series
        // caption.
        column = 1;
        notes = new TextField(UiMetrics.getPadding(), 100);
        notes.setEditable(editable);
        applyFont(notes);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        layout.setConstraints(notes, constraints);
        panel.add(notes);
        row += 1;
        column = 1;
        remarks = new TextField(UiMetrics.getPadding(), 100);
        remarks.setEditable(editable);
        applyFont(remarks);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        // Width 1 here, unlike the full-width fields above, leaves columns 2 and 3 of this row for
        // country and pageCount.
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        layout.setConstraints(remarks, constraints);
        panel.add(remarks);
        country = new TextField(3, 32);
        country.setEditable(editable);
        applyFont(country);
        column++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // Fill NONE with weightx 0 keeps the field at its preferred size instead of taking spare
        // width; pageCount below is placed the same way.
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        layout.setConstraints(country, constraints);
        panel.add(country);
        pageCount = new TextField(10, 32);
        pageCount.setEditable(editable);
        applyFont(this.pageCount);
        column++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        layout.setConstraints(pageCount, constraints);
        panel.add(pageCount);
        row += 1;
        column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        LocalizedLabel yearLabel = new LocalizedLabel(labels[18]);
        applyFont(yearLabel);
        layout.setConstraints(yearLabel, constraints);
        panel.add(yearLabel);
        year = new TextField(UiMetrics.getPadding(), 32);
        year.setEditable(editable);
        applyFont(this.year);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        layout.setConstraints(year, constraints);
        panel.add(year);
        edition = new TextField(UiMetrics.getPadding(), 32);
        edition.setEditable(editable);
        applyFont(edition);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        layout.setConstraints(edition, constraints);
        panel.add(edition);
        row += 1;
        column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        LocalizedLabel publisherLabel = new LocalizedLabel(labels[21]);
        applyFont(publisherLabel);
        layout.setConstraints(publisherLabel, constraints);
        panel.add(publisherLabel);
        publisher = new TextField(UiMetrics.getPadding(), 100);
        publisher.setEditable(editable);
        applyFont(publisher);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        layout.setConstraints(publisher, constraints);
        panel.add(publisher);
        volume = new TextField(UiMetrics.getPadding(), 32);
        volume.setEditable(editable);
        applyFont(volume);
        column += 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        layout.setConstraints(volume, constraints);
        panel.add(volume);
        row++;
        column = 0;
        // Only this filler has a weighty, so extra height collects below the last row and the
        // fields stay at the top.
        LocalizedLabel bottom = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(bottom, constraints);
        panel.add(bottom);
        JScrollPane scroller = new JScrollPane(panel);
        // A unit increment of 10 makes each arrow step scroll ten pixels in either direction.
        scroller.getHorizontalScrollBar().setUnitIncrement(10);
        scroller.getVerticalScrollBar().setUnitIncrement(10);
        this.add(scroller, labels[10]);
        this.dirty = false;
    }

    public CatalogItem getRecord() {
        return record;
    }

    /**
     * Clears the form and then splits name across the two name fields. The record reference is
     * left as it is.
     */
    public void newRecord(String name) {
        LoggingConfig.rootLogger.debug(labels[14] + name);
        clearFields();
        setName(name);
    }

    public void loadRecord(long id) {
        // Clearing first means an id with no row leaves an empty form and a null record, so the
        // next save inserts.
        clearFields();
        record = CatalogItem.loadById(AppContext.getDatabase(), id);
        if (record == null) {
            return;
        }
        Logger logger = LoggingConfig.rootLogger;
        logger.debug(labels[12]
                + record.getAuthor() + labels[1]
                + record.getTitle());

        // These pairs mirror those in save: title, author, subtitle, media type, publisher,
        // edition, catalog number, language, description, subject, keywords, city, publisher name
        // and publication year go to surname, givenName, code, kind, publisher, year, edition,
        // volume, place, series, notes, remarks, country and pageCount. Changing one side needs
        // the same change on the other.
        this.surname.setText(record.getTitle());
        this.givenName.setText(record.getAuthor());
        this.code.setText(record.getSubtitle());
        this.kind.setSelectedIndex(record.getMediaType());

        this.publisher.setText(record.getPublisher());
        this.year.setText(record.getEdition());
        this.edition.setText(record.getCatalogNumber());

        this.volume.setText(record.getLanguage());
        this.place.setText(record.getDescription());
        this.series.setText(record.getSubject());
        this.notes.setText(record.getKeywords());
        this.remarks.setText(record.getCity());
        this.country.setText(record.getPublisherName());

        this.pageCount.setText(record.getPublicationYear());
    }

    /**
     * Empties every text field and selects the first kind item. The record itself is not touched.
     */
    public void clearFields() {
        surname.setText(null);
        givenName.setText(null);
        code.setText(null);
        kind.setSelectedIndex(0);
        publisher.setText(null);
        year.setText(null);
        edition.setText(null);
        volume.setText(null);
        place.setText(null);
        series.setText(null);
        notes.setText(null);
        remarks.setText(null);
        country.setText(null);
        pageCount.setText(null);
        // After the texts, every change flag and dirty are reset, so isModified reports false
        // until a later edit.
        surname.setModified(false);
        givenName.setModified(false);
        code.setModified(false);
        kind.storeSelection(false);
        publisher.setModified(false);
        year.setModified(false);
        edition.setModified(false);
        volume.setModified(false);
        place.setModified(false);
        series.setModified(false);
        notes.setModified(false);
        remarks.setModified(false);
        country.setModified(false);
        pageCount.setModified(false);
        dirty = false;
    }

    @Override
    public void setName(String name) {
        // A null or empty name leaves the fields unchanged.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int separator = name.lastIndexOf("");
        // Without a separator, the whole trimmed name goes to surname. Otherwise the part before
        // the last separator goes to givenName and the part after it to surname, both trimmed.
        if (separator == -1) {
            surname.setText(name.trim());
            return;
        }
        givenName.setText(name.substring(0, separator).trim());
        surname.setText(name.substring(separator + 1).trim());
    }

    public boolean save() {
        Entry[] entries = AppContext.getEntries();
        // The two name fields are joined, so either one being filled passes this check.
        String name = surname.getText() + givenName.getText();
        if (TextUtils.isEmpty(name)) {
            // The error is shown, focus returns to surname, and nothing is written.
            Dialogs.showError(this.dialog, null, messages.getString(labels[13]), messages.getString(labels[0]));
            surname.requestFocus();
            return false;
        }
        DatabaseSession database = AppContext.getDatabase();
        boolean isNew = false;
        // A panel without a record creates a new CatalogItem and first rejects a code that
        // findByKey already finds. Example: if code A1 is already on another item, the labels[9]
        // message is shown with A1 and that item's display title, and save returns false.
        if (record == null) {
            record = new CatalogItem();
            isNew = true;
            CatalogItem existing = CatalogItem.findByKey(database, code.getText());
            if (existing != null) {
                Object[] args = {code.getText(), existing.getDisplayTitle()};
                Dialogs.showError(this.dialog, null, messages.format(labels[9], args), messages.getString(labels[15]));
                code.requestFocus();
                return false;
            }
        }
        // This second check runs for every existing record, and for new ones too when AppContext
        // has entries. It looks the code up together with the record's id and uses the main frame
        // as the parent.
        if (!isNew || entries != null) {
            CatalogItem existing = CatalogItem.findByKeyAndId(database, code.getText(), record.getRecordId());
            if (existing != null) {
                Object[] args = {code.getText(), existing.getDisplayTitle()};
                Dialogs.showError(this.mainFrame, null, messages.format(labels[8], args), messages.getString(labels[15]));
                code.requestFocus();
                return false;
            }
        }
        record.setTitle(surname.getText());
        record.setAuthor(givenName.getText());
        record.setSubtitle(code.getText());
        record.setMediaType(this.kind.getSelectedIndex());
        record.setPublisher(publisher.getText());
        record.setEdition(year.getText());
        record.setCatalogNumber(edition.getText());
        record.setLanguage(volume.getText());
        record.setDescription(place.getText());
        record.setSubject(this.series.getText());
        record.setKeywords(notes.getText());
        record.setCity(this.remarks.getText());
        record.setPublisherName(this.country.getText());
        record.setPublicationYear(pageCount.getText());
        try {
            PreparedStatement statement;
            // prepareSave builds the INSERT, prepareInsert the UPDATE ... WHERE of the record's key
            if (isNew) {
                statement = record.prepareSave();
            } else {
                statement = record.prepareInsert();
            }
            statement.executeUpdate();
            if (isNew) {
                // Only an insert produces a generated key. It becomes the record's id, so later
                // saves take the update branch.
                record.setRecordId(database.getGeneratedKey(statement));
            }
            // Table 24 of the session is reloaded and the main list view is flagged, so other
            // views pick up the change.
            AppContext.getSession().getTable(24).reload();
            if (this.mainFrame != null) {
                this.mainFrame.getListView().setNeedsRefresh(true);
            }
        } catch (SQLException e) {
            // A database failure is reported through ErrorDialog with a caption from the table.
            ErrorDialog.showError(labels[5], e);
        }
        return true;
    }

    public void delete() {
        // Without a loaded record, delete does nothing.
        if (record == null) {
            return;
        }
        Statement statement = null;
        try {
            DatabaseSession session = AppContext.getSession();
            statement = session.createStatement();
            // The SQL is built from a table prefix, the record id and a suffix. The id is a long,
            // so only its decimal digits, and a sign if negative, enter the text.
            String sql = labels[11] + record.getRecordId() + "";
            session.runUpdate(statement, sql);
            // The record is cleared only after runUpdate returns, so a failed update leaves it
            // set.
            record = null;
            AppContext.getSession().getTable(24).reload();
            if (mainFrame != null) {
                mainFrame.getListView().setNeedsRefresh(true);
            }
        } catch (SQLException e) {
            // SQL failures print a stack trace and the panel keeps its record.
            e.printStackTrace();
        }
        // Closing is tried after either outcome, and a failing close is logged at debug level.
        try {
            statement.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
    }

    public String getGivenName() {
        return givenName.getText();
    }

    /**
     * Only the surname, givenName and code flags count. Edits confined to the other fields do not
     * make the panel modified unless dirty is set.
     */
    public boolean isModified() {
        if (dirty) {
            return true;
        }
        if (!surname.isModified() && !givenName.isModified() && !code.isModified()) {
            return false;
        }
        return true;
    }

    @Override
    public void requestFocus() {
        // Focus goes to the surname field.
        this.surname.requestFocus();
    }

    /**
     * The font is read from messages under a key from the table. A null font leaves the
     * component's own font in place.
     */
    protected void applyFont(Component c) {
        Font f = messages.getFont(labels[7]);
        if (f != null) {
            c.setFont(f);
        }
    }
}
