/*
 * Panel that pairs a centred, localized message label with a progress bar in a BorderLayout,
 * inside an empty border of 10, 10, 3 and 10 pixels. The caller sets the range, then moves the bar
 * forward with setValue or increment and updates the message as work proceeds.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.cynedor.util.Settings;

public class ProgressPanel2 extends JPanel {
    private LocalizedLabel messageLabel;
    private JProgressBar progressBar;
    /**
     * Static, so all panels share one reference, which every constructor call assigns again.
     */
    private static Settings resources;


    public ProgressPanel2() {
        // Starts with the range 0 to 0; callers are expected to call setMaximum once the item
        // count is known.
        this(0, 0);
    }

    public ProgressPanel2(int min, int max) {
        super();
        resources = Settings.getInstance();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 3, 10));
        messageLabel = new LocalizedLabel();
        messageLabel.setHorizontalAlignment(LocalizedLabel.CENTER);
        add(messageLabel, strings[0]);
        progressBar = new JProgressBar(min, max);
        add(progressBar, strings[1]);
    }

    /**
     * Sets the message in the text part of this panel.
     */
    public void setMessage(String text) {
        messageLabel.setLocalizedText(text);
    }

    public void setFormattedMessage(String text, Object[] parameters) {
        messageLabel.setLocalizedFormattedText(text, parameters);
    }

    public int getMaximum() {
        return progressBar.getMaximum();
    }

    public void setMaximum(int maximum) {
        // A zero maximum is raised to 1 so the range is never empty. With the default minimum of
        // 0, a job with no items shows a bar at 0 of 1, not a range of 0 to 0.
        if (maximum == 0) {
            progressBar.setMaximum(1);
        } else {
            progressBar.setMaximum(maximum);
        }
    }

    /**
     * Sets the number of items processed.
     */
    public void setValue(int itemsProcessed) {
        // The bar's model clamps the value to its range, so a count above the maximum shows as
        // full.
        progressBar.setValue(itemsProcessed);
    }

    public void increment() {
        // Adds one to the current value. Once the value reaches the maximum, further calls leave
        // it there because of the same clamping.
        progressBar.setValue(progressBar.getValue() + 1);
    }
    private static final String[] strings;
    static {
        String[] out = new String[2];
        String in = "";
        int index1 = 0;
        char key3 = 5;
        int start1 = -1;
        do {
            start1++;
            if (in.isEmpty()) break;
            char[] chars = in.substring(start1, start1 + key3).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[i] = (char)(chars[i] ^ (22 ^ mask));
            }
            out[index1++] = new String(chars).intern();
            start1 += key3;
            if (start1 >= in.length()) {
                break;
            }
            key3 = in.charAt(start1);
        } while (true);
        strings = out;
    }
}
