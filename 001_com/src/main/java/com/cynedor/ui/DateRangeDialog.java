/*
 * Builds a modal dialog that collects a start date and an end date through two DatePicker fields,
 * shown under a bevelled panel that holds a message line and a detail line. Callers set the
 * subject and message, may preset both dates, and then show the dialog. setVisible(true) fills
 * both labels from those fields each time the dialog opens, so the setters must be called before
 * showing it. The constructor routes the buttons to actionPerformed, which validates the dates,
 * records the outcome in dismissed and hides the dialog. Callers then read getStartDate and
 * getEndDate.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import com.cynedor.core.Messages;
import com.cynedor.ui2.DatePicker;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedLabel;

/**
 * Dialog asking for a start date and an end date.
 */
public class DateRangeDialog extends ExtendedDialog implements ActionListener {

    /**
     * Outer grid-bag panel: row 0 holds the bevelled message panel across every column, and rows 1
     * and 2 each pair a caption label with a date picker.
     */
    private JPanel contentPanel;
    protected LocalizedLabel messageLabel;
    protected LocalizedLabel detailLabel;
    protected DatePicker startDateField;
    protected DatePicker endDateField;
    /**
     * Read only when the dialog is shown, so changing subject or message while it is visible has
     * no effect until the next setVisible(true).
     */
    protected String subject;
    protected String message;

   /**
    * The strings table is filled by the static initializer before any instance exists, so the
    * super call can already use it. The panels are built in order: message panel, start-date row,
    * end-date row.
    */
   public DateRangeDialog(MainWindow owner) {
       super(owner, strings[8], true);
       GridBagLayout dialogLayout = new GridBagLayout();
       GridBagConstraints dialogConstraints = new GridBagConstraints();
       contentPanel = new JPanel(dialogLayout);

       // message panel components
       JPanel privacyPanel = new JPanel();
       GridBagLayout privacyLayout = new GridBagLayout();
       GridBagConstraints privacyConstraints = new GridBagConstraints();
       privacyPanel.setLayout(privacyLayout);
       privacyPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

       // The message is bottom-aligned and the detail is top-aligned, so the two texts meet near
       // the middle of the bevelled panel.
       messageLabel = new LocalizedLabel();
       messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
       messageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
       detailLabel = new LocalizedLabel();
       detailLabel.setHorizontalAlignment(SwingConstants.CENTER);
       detailLabel.setVerticalAlignment(SwingConstants.TOP);
       int row = 0;
       int col = 0;
       // Both labels take REMAINDER width and equal weights, so they stack in two full-width rows
       // and share any extra height evenly.
       privacyConstraints.anchor = GridBagConstraints.NORTHWEST;
       privacyConstraints.gridx = col;
       privacyConstraints.gridy = row;
       privacyConstraints.gridwidth = GridBagConstraints.REMAINDER;
       privacyConstraints.gridheight = 1;
       privacyConstraints.fill = GridBagConstraints.BOTH;
       privacyConstraints.weightx = 0.1;
       privacyConstraints.weighty = 0.1;
       privacyConstraints.insets = new Insets(0, 0, 0, 0);
       privacyLayout.setConstraints(messageLabel, privacyConstraints);
       privacyPanel.add(messageLabel);
       row++;
       col = 0;
       privacyConstraints.anchor = GridBagConstraints.NORTHWEST;
       privacyConstraints.gridx = col;
       privacyConstraints.gridy = row;
       privacyConstraints.gridwidth = GridBagConstraints.REMAINDER;
       privacyConstraints.gridheight = 1;
       privacyConstraints.fill = GridBagConstraints.BOTH;
       privacyConstraints.weightx = 0.1;
       privacyConstraints.weighty = 0.1;
       privacyConstraints.insets = new Insets(0, 0, 0, 0);
       privacyLayout.setConstraints(detailLabel, privacyConstraints);
       privacyPanel.add(detailLabel);

       // top level panel components
       row = 0;
       col = 0;
       dialogConstraints.anchor = GridBagConstraints.NORTHWEST;
       dialogConstraints.gridx = col;
       dialogConstraints.gridy = row;
       dialogConstraints.gridwidth = GridBagConstraints.REMAINDER;
       dialogConstraints.gridheight = 1;
       dialogConstraints.fill = GridBagConstraints.BOTH;
       dialogConstraints.weightx = 0.1;
       dialogConstraints.weighty = 0.1;
       // The bevelled panel is the only outer cell with vertical weight, so resizing the dialog
       // grows it rather than the date rows.
       dialogConstraints.insets = new Insets(10, 10, 10, 10);
       dialogLayout.setConstraints(privacyPanel, dialogConstraints);
       contentPanel.add(privacyPanel);

       LocalizedLabel label = new LocalizedLabel(strings[6]);
       row++;
       col = 0;
       dialogConstraints.anchor = GridBagConstraints.NORTHWEST;
       dialogConstraints.gridx = col;
       dialogConstraints.gridy = row;
       dialogConstraints.gridwidth = 1;
       dialogConstraints.gridheight = 1;
       // Caption cells have weightx 0, so the picker in column 1 absorbs all horizontal growth.
       dialogConstraints.fill = GridBagConstraints.VERTICAL;
       dialogConstraints.weightx = 0.0;
       dialogConstraints.weighty = 0.0;
       dialogConstraints.insets = new Insets(10, 10, 5, 10);
       dialogLayout.setConstraints(label, dialogConstraints);
       contentPanel.add(label);

       startDateField = new DatePicker(true);
       col++;
       dialogConstraints.anchor = GridBagConstraints.NORTHWEST;
       dialogConstraints.gridx = col;
       dialogConstraints.gridy = row;
       dialogConstraints.gridwidth = GridBagConstraints.REMAINDER;
       dialogConstraints.gridheight = 1;
       dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
       dialogConstraints.weightx = 0.1;
       dialogConstraints.weighty = 0.0;
       dialogConstraints.insets = new Insets(10, 10, 5, 10);
       dialogLayout.setConstraints(startDateField, dialogConstraints);
       contentPanel.add(startDateField);

       label = new LocalizedLabel(strings[3]);
       row++;
       col = 0;
       dialogConstraints.anchor = GridBagConstraints.NORTHWEST;
       dialogConstraints.gridx = col;
       dialogConstraints.gridy = row;
       dialogConstraints.gridwidth = 1;
       dialogConstraints.gridheight = 1;
       dialogConstraints.fill = GridBagConstraints.VERTICAL;
       dialogConstraints.weightx = 0.0;
       dialogConstraints.weighty = 0.0;
       dialogConstraints.insets = new Insets(10, 10, 5, 10);
       dialogLayout.setConstraints(label, dialogConstraints);
       contentPanel.add(label);

       endDateField = new DatePicker(true);
       col++;
       dialogConstraints.anchor = GridBagConstraints.NORTHWEST;
       dialogConstraints.gridx = col;
       dialogConstraints.gridy = row;
       dialogConstraints.gridwidth = GridBagConstraints.REMAINDER;
       dialogConstraints.gridheight = 1;
       dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
       dialogConstraints.weightx = 0.1;
       dialogConstraints.weighty = 0.0;
       dialogConstraints.insets = new Insets(10, 10, 5, 10);
       dialogLayout.setConstraints(endDateField, dialogConstraints);
       contentPanel.add(endDateField);

       getContentPane().add(contentPanel, strings[5]);
       // Each button reports to actionPerformed. The close button matches neither branch there, so
       // this dialog's own handler does nothing for it.
       defaultButton.addActionListener(this);
       primaryButton.addActionListener(this);
       closeButton.addActionListener(this);
       centerOnOwner(400, 300);
   }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns whatever the picker holds at the moment, which can be null. Only the continue path
     * rejects null, through validateInput.
     */
    public Date getStartDate() {
        return startDateField.getDateValue();
    }

    /**
     * Writes straight into the picker, so a caller can preset the range before showing the dialog.
     */
    public void setStartDate(Date value) {
        startDateField.assignDate(value);
    }

    public Date getEndDate() {
        return endDateField.getDateValue();
    }

    public void setEndDate(Date value) {
        endDateField.assignDate(value);
    }

    public void focusDefault() {
        defaultButton.requestFocus();
    }

    @Override
    public void setVisible(boolean b) {
        // Labels are refreshed only when showing. The detail text is a resource message formatted
        // with subject as its single argument.
        if (b) {
            Object[] args = { subject };
            messageLabel.setText(message);
            detailLabel.setText(resources.getMessage(strings[1], args));
            // Started before super.setVisible because, for a modal dialog, that call blocks the
            // caller until the dialog closes.
            new RefreshTask3(this).execute();
        }
        super.setVisible(b);
    }

    /**
     * Checks the start date and then the end date. On the first null it shows an error built from
     * resource messages, moves focus to the empty picker and returns false, so at most one error
     * appears per attempt.
     */
    public boolean validateInput() {
        if(startDateField.getDateValue() == null) {
            Messages m = resources;
            Dialogs.showError(this, null, m.getMessage(strings[2]),
                    m.getMessage(strings[4]));
            startDateField.requestFocus();
            return false;
        }
        if(endDateField.getDateValue() == null) {
            Messages m = resources;
            Dialogs.showError(this, null, m.getMessage(strings[7]),
                    m.getMessage(strings[0]));
            endDateField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every listener registration in this class is on a button, so the cast to Component holds
        // for these events.
        Component c = (Component) e.getSource();
        String value = Session.getCurrentKey();

        // continue button pressed
        if(c == defaultButton) {
            // Invalid input keeps the dialog open and leaves dismissed unchanged.
            if (!validateInput())
                return;
            // dismissed is set before hiding, so a caller that resumes after a modal show sees the
            // final value.
            dismissed = true;
            setVisible(false);
            if (value == null)
                return;
        }

        // cancel button pressed
        if(c == primaryButton) {
            // Cancel hides the dialog with dismissed false, which lets callers tell it apart from
            // a confirmed range.
            dismissed = false;
            setVisible(false);
        }
    }

    /**
     * Filled once by the static initializer below. Instance code reads indexes 0 to 8.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        // Each chunk is cut from encoded, and every char is XORed with key XOR a mask chosen by
        // the char's position modulo 7. The char after a chunk gives the next chunk's length. When
        // the first block runs out, the loop switches once to a second block with its own starting
        // length and key, and lastPart ends the loop after that block. Results are interned and
        // stored in order.
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0011';
        int pos = -1;
        int key = 78;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 112;
                    break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // pos now points at the length char that follows the chunk, and the increment at the
            // top of the loop steps past it.
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second block uses its own key
            lastPart = true;
            encoded = "";
            length = "".length();
            chunkLength = '\u0013';
            pos = -1;
            key = 104;
        }
        strings = decoded;
    }

}
