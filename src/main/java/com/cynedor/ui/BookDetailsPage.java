/*
 * A wizard page inside an ImportDialog that shows a book's title, author and publisher, taken from
 * the page store, as captioned labels. It can also show a bold status line. The constructor lays
 * out the grid, attaches a hierarchy-bounds listener to each of the three value labels, and binds
 * a pair of keys in the wizard's provider. onShow reloads the values on every display and
 * truncates each one to fit its label. The static accessors give the listeners, which receive this
 * page, access to the private labels and the raw store values.
 */
package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.util.TextUtils;
import com.cynedor.util.Settings;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui3.ImportDialog;

public class BookDetailsPage extends WizardPage {
    /**
     * Set only in onShow, with truncated text. TitleBoundsListener reaches it through
     * getTitleField.
     */
    private LocalizedLabel titleField2;
    private LocalizedLabel authorField;

    private LocalizedLabel publisherField;

    /**
     * Bold. It is cleared on every onShow and filled only when the status condition there holds.
     */
    private LocalizedLabel statusField;
    public final ImportDialog owner;
    private static final String[] strings;
    static {
        // Room for 15 entries. The chunk-reading loop below works as in the other pages: key 28 is
        // used for the first group and key 4 for the second.
        String temp[] = new String[15];
        int j = 0;
        String data = "";
        int len = data.length();
        char c = 6;
        int i = -1;

        // XOR Decryption String Constants
        outer:
        while (true) {
            int key = 28;
            i++;
            if (data.isEmpty()) break;
            String part = data.substring(i, i + c);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 72;
                            break;
                        case 1:
                            mask = 73;
                            break;
                        case 2:
                            mask = 31;
                            break;
                        case 3:
                            mask = 24;
                            break;
                        case 4:
                            mask = 122;
                            break;
                        case 5:
                            mask = 61;
                            break;
                        default:
                            mask = 23;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        temp[j++] = value;
                        if ((i += c) < len) {
                            c = data.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        temp[j++] = value;
                        if ((i += c) < len) {
                            c = data.charAt(i);
                            continue outer;
                        }
                        data = "";
                        len = data.length();
                        // 15 is the length of the first chunk of the second group.
                        c = 15;
                        i = -1;
                        break;
                }
                key = 4;
                i++;
                part = data.substring(i, i + c);
                mode = 0;
            }
        }
        // end XOR Decryption String Constants

        strings = temp;
    }

    /**
     * Rows 0 to 2 are caption/value pairs for title, author and publisher. Row 3 holds only the
     * status label, in column 1. Row 4 holds an empty filler whose weighty of .1 takes the spare
     * height, so the rows above stay at the top.
     */
    public BookDetailsPage(ImportDialog dialog) {
        super(Settings.getInstance().getString(strings[5]),Settings.getInstance().getString(strings[13]));
        owner=dialog;
        int row=0;
        int col=0;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel form = new JPanel(gridbag);
        // The empty border adds 25 pixels of padding at the top, 10 on the left, 10 at the bottom
        // and 5 on the right.
        form.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));
        LocalizedLabel label = new LocalizedLabel(strings[7]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
         c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0,0,3,20);
        c.weightx = 0;
        c.weighty = 0;
        gridbag.setConstraints(label, c);
        form.add(label);
        col++;
        titleField2 = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        // REMAINDER lets the value run to the end of the row. With weightx 0.1 against 0 for the
        // caption, all extra width goes to the value column.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0,0,3,0);
        c.weightx = 0.1;
        c.weighty = 0;
        gridbag.setConstraints(titleField2, c);
        form.add(titleField2);
        row++;
        col=0;
        label = new LocalizedLabel(strings[9]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0,0,3,20);
        c.weightx = 0;
        c.weighty = 0;
        gridbag.setConstraints(label, c);
        form.add(label);
        col++;
        authorField = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0,0,3,0);
        c.weightx = 0.1;
        c.weighty = 0;
        gridbag.setConstraints(authorField, c);
        form.add(authorField);
        row++;
        col=0;
        label = new LocalizedLabel(strings[2]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0,0,3,20);
        c.weightx = 0;
        c.weighty = 0;
        gridbag.setConstraints(label, c);
        form.add(label);
        col++;
        publisherField = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0,0,3,0);
        c.weightx = 0.1;
        c.weighty = 0;
        gridbag.setConstraints(publisherField, c);
        form.add(publisherField);
        row++;
        // Column 1 places the status text under the values, with no caption beside it.
        col=1;

        statusField = new LocalizedLabel();
        statusField.setFont(SwingUtil.toBold(statusField.getFont()));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0,0,3,0);
        c.weightx = 0.1;
        c.weighty = 0;
        gridbag.setConstraints(statusField, c);
        form.add(statusField);
        row++;
        col=0;
        //filler
        label = new LocalizedLabel();
        // The filler is the only cell with a nonzero weighty, so it gets all the vertical slack.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
         c.insets = new Insets(0,0,0,0);
        c.weightx = 0;
        c.weighty = .1;
        gridbag.setConstraints(label, c);
        form.add(label);
        add(form,strings[4]);
        // Each listener is handed this page and the dialog and reaches the labels through the
        // static accessors below. Hierarchy-bounds events fire when an ancestor moves or resizes.
        titleField2.addHierarchyBoundsListener(new TitleBoundsListener(this,dialog));
        publisherField.addHierarchyBoundsListener(new PublisherBoundsListener(this,dialog));
        authorField.addHierarchyBoundsListener(new com.cynedor.ui3.HeaderTitleListener(this,dialog));
        // Next is enabled from the start, because this page only displays values.
        nextEnabled=true;
        ImportDialog.getWizard(dialog).getProvider().bind(strings[0],strings[8]);

    }

    @Override
    public void onShow() {
        // Each value is cast to String, so a stored value of another type throws
        // ClassCastException here.
        titleField2.setText(SwingUtil.truncateText(titleField2,
                (String)getStore().get2(strings[6])));
        authorField.setText(SwingUtil.truncateText(authorField,
                (String)getStore().get2(strings[3])));
        publisherField.setText(SwingUtil.truncateText(publisherField,
                (String)getStore().get2(strings[1])));
        String status = (String)getStore().get2(strings[10]);
        // Clearing first keeps a status from an earlier display when the condition below fails.
        statusField.setText("");
        // The status text is shown only when the stored status is not blank and equals
        // strings[14].
        if (!TextUtils.isBlank(status) && status.equals(strings[14])){
            statusField.setText(Settings.getInstance().getString(strings[11]));
        }
    }

    @Override
    public String getHelpTopic() {
        return strings[12];
    }

    @Override
    public boolean canCancel() {
        // Cancelling is always allowed on this page.
        return true;
    }

    /**
     * Package-level accessors give the listeners in this package access to the private labels.
     */
    static LocalizedLabel getTitleField(BookDetailsPage bookDetailsPage) {
        return bookDetailsPage.titleField2;
    }

    static LocalizedLabel getPublisherField(BookDetailsPage bookDetailsPage) {
        return bookDetailsPage.publisherField;
    }

    // the texts of the title and publisher labels, as onShow shows them (TitleBoundsListener, PublisherBoundsListener)
    static String getTitleText(BookDetailsPage bookDetailsPage) {
        // Returns the full store value, not the truncated text that the label shows.
        return (String) bookDetailsPage.getStore().get2(strings[6]);
    }

    static String getPublisherText(BookDetailsPage bookDetailsPage) {
        return (String) bookDetailsPage.getStore().get2(strings[1]);
    }

    /**
     * Public, unlike the other accessors, so code outside this package can reach the author label.
     */
    public static LocalizedLabel getAuthorField(BookDetailsPage bookDetailsPage) {
        return bookDetailsPage.authorField;
    }
}
