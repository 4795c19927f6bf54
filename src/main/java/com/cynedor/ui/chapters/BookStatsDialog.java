/*
 * Modal dialog that totals a Vector of BookObject and shows the result as a single centered label
 * built from two localized messages. The constructor walks the books once and counts copies,
 * volumes and copies per status. For some statuses it also adds up read, edition and signed counts
 * and the cost, list and purchase totals, each weighted by the number of copies. Button commands
 * go to actionPerformed, which closes the dialog or opens help.
 */
package com.cynedor.ui.chapters;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui3.AppContext;
import com.cynedor.util.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

public class BookStatsDialog extends ButtonDialog implements ActionListener {
    private static final String[] labels;

    /**
     * A null books Vector is treated as empty.
     */
    public BookStatsDialog(AppContext aContext, Vector books) {
        super(aContext, Settings.getInstance().getString(labels[4]), true);
        int n = BookDatabase.getCounter();
        int nBooks = 0;
        int nCopies = 0;
        int nVols = 0;
        // Seven slots for status ids 1 to 7, at slot id - 1.
        int[] nByStatus = new int[]{0, 0, 0, 0, 0, 0, 0};
        int nRead = 0;
        int nReadable = 0;
        int nDecoded = 0;
        int nSigned = 0;
        double cumCost = 0;
        int nCostZero = 0;
        double cumList = 0;
        int nListZero = 0;
        double cumPrice = 0;
        int nPriceZero = 0;
        if (books != null) {
            nBooks = books.size();
        }
        int i = 0;
        while (i < nBooks) {
            BookObject book = (BookObject)books.elementAt(i);
            int nCopiesOhc = book.getCopies();
            nCopies += nCopiesOhc;
            // Volumes are counted per copy, so 2 copies of a 3-volume book add 6.
            nVols += nCopiesOhc * book.getVolumeCount();
            int t = (int)book.getStatusID();
            // Status id 3 adds its copies to slot 2; id -1 and ids of 8 or more are not counted by
            // status.
            if (t != -1 && t < 8) {
                int slot = t - 1;
                nByStatus[slot] = nByStatus[slot] + nCopiesOhc;
            }
            // The detailed figures come from books with status 1 or 4, which is why the second
            // message uses nByStatus[0] + nByStatus[3] as its base count. nRead counts books,
            // while the other figures count copies.
            if (t == 1 || t == 4 || n == 0) {
                if (book.getReadCount() > 0) {
                    ++nRead;
                }
                String s = book.getEdition();
                // The edition name is looked up in session table 2 and the signed value in table
                // 3; only an id of 1 is counted.
                if (AppContext.getSession().getTableFor(2).getIdByName(s) == 1) {
                    nReadable += nCopiesOhc;
                }
                s = book.getSigned();
                if (AppContext.getSession().getTableFor(3).getIdByName(s) == 1) {
                    nDecoded += nCopiesOhc;
                }
                // Totals are weighted by copies, so an item value of 12.5 on 2 copies adds 25.0. A
                // zero value on 3 copies adds 3 to nCostZero instead of changing the sum.
                double dCost = book.getItemValue();
                cumCost += dCost * nCopiesOhc;
                if (dCost == 0) {
                    nCostZero += nCopiesOhc;
                }
                double dList = book.getListPrice();
                cumList += dList * nCopiesOhc;
                if (dList == 0) {
                    nListZero += nCopiesOhc;
                }
                double dPrice = book.getPurchasePrice();
                cumPrice += dPrice * nCopiesOhc;
                if (dPrice == 0) {
                    nPriceZero += nCopiesOhc;
                }
            }
            ++i;
            if (n == 0) break;
        }
        // Book, copy and volume counts, followed by the seven status counts at indexes 3 to 9.
        Object[] args = new Object[]{Integer.valueOf(nBooks), Integer.valueOf(nCopies), Integer.valueOf(nVols), Integer.valueOf(nByStatus[0]), Integer.valueOf(nByStatus[1]), Integer.valueOf(nByStatus[2]), Integer.valueOf(nByStatus[3]), Integer.valueOf(nByStatus[4]), Integer.valueOf(nByStatus[5]), Integer.valueOf(nByStatus[6])};
        String messageA = resources.format(labels[5], args);
        // the tenth argument keeps the last status count from the first message
        args = new Object[]{new String(new StringBuilder().append(nByStatus[0] + nByStatus[3] - nCostZero).append("").append(nCostZero).toString()), cumCost, new String(new StringBuilder().append(nByStatus[0] + nByStatus[3] - nPriceZero).append("").append(nPriceZero).toString()), cumPrice, new String(new StringBuilder().append(nByStatus[0] + nByStatus[3] - nListZero).append("").append(nListZero).toString()), cumList, new String(new StringBuilder().append(nRead).append("").append(nByStatus[0] + nByStatus[3] - nRead).toString()), new String(new StringBuilder().append(nReadable).append("").append(nByStatus[0] + nByStatus[3] - nReadable).toString()), new String(new StringBuilder().append(nDecoded).append("").append(nByStatus[0] + nByStatus[3] - nDecoded).toString()), args[9]};
        // Each pair splits the base count, for example 10 copies with 2 zero-cost ones gives 8 and
        // 2; read, edition and signed split the other way, counted first, then the rest.
        String message2 = resources.format(labels[1], args);
        // The two formatted messages are joined into one label.
        LocalizedLabel labelA = new LocalizedLabel(new StringBuilder().append(messageA).append(message2).toString());
        labelA.setHorizontalAlignment(SwingConstants.CENTER);
        labelA.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.getContentPane().add(labelA, labels[0]);
        this.okButton.setActionCommand(labels[9]);
        this.okButton.addActionListener(this);
        this.cancelButton.setActionCommand(labels[8]);
        this.cancelButton.addActionListener(this);
        // The cancel button is taken off the panel, although its command and listener stay set.
        this.buttonPanel.remove(this.cancelButton);
        this.closeButton.setActionCommand(labels[7]);
        this.closeButton.addActionListener(this);
        // Packing comes before recentering, so the position is worked out from the final size.
        this.pack();
        this.recenter();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int n = BookDatabase.getCounter();
        // Two commands close the dialog and a third opens help at labels[6]; any other command
        // does nothing.
        if (event.getActionCommand().equals(labels[2])) {
            this.dispose();
            if (n != 0) return;
        }
        if (event.getActionCommand().equals(labels[10])) {
            this.dispose();
            if (n != 0) return;
        }
        if (!event.getActionCommand().equals(labels[3])) return;
        HelpManager.showWindow(this, labels[6]);
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 6;
        int pos = -1;
        int key = 57;
        boolean secondPart = false;
        while (true) {
            ++pos;
            // Uses the same segment scheme as the Book table, with its own masks, keys and
            // starting lengths.
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0: mask = 63; break;
                    case 1: mask = 12; break;
                    case 2: mask = 29; break;
                    case 3: mask = 108; break;
                    case 4: mask = 32; break;
                    case 5: mask = 117; break;
                    default: mask = 111; break;
                }
                chars[k] = (char)(chars[k] ^ (key ^ mask));
                ++k;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) break;
            packed = "";
            packedLength = "".length();
            partLength = 2;
            pos = -1;
            key = 17;
            secondPart = true;
        }
        labels = decoded;
    }
}
