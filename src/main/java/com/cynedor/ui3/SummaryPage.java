/*
 * Wizard page that sums up earlier choices. The constructor builds a four-row grid of labels and
 * values and binds a help key; it reads no data. Each time the page is shown, onShow reads an
 * Integer mode from the page store, writes a count from the owning import dialog back into the
 * store as a string, and sets the heading for that mode. It then fills the path and size labels
 * from the store, and fills the detail area from the owner's entry list. Cancelling is decided by
 * the owner's confirmCancel.
 */
package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.ui2.TextArea;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Wizard page that displays values held in the page store.
 */
class SummaryPage extends WizardPage {
    // decodes the string table once when the class loads
    static {
        // Twenty slots; the texts field is assigned from this array once the loop ends.
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 13;
        int position = -1;
        int key = 118;
        boolean lastPart = false;
        while (true) {
            position++;
            if (data.isEmpty()) break;
            // A chunk is read from position, and the character right after it gives the next
            // chunk's length.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Same seven-step mask cycle by index as in the other pages, but with this class's
                // own mask values and keys.
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                // Each character is XORed with key ^ mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second segment starts with key 66, and lastPart stops the loop the next time the
            // data runs out.
            data = "";
            dataLength = data.length();
            chunkLength = 13;
            position = -1;
            key = 66;
            lastPart = true;
        }
        texts = decoded;
    }
    private static final String[] texts;
    final ImportListDialog owner;
    private LocalizedLabel nameValue;
    private LocalizedLabel pathValue;
    private LocalizedLabel sizeValue;
    private TextArea detailArea;
    
    public SummaryPage(ImportListDialog owner) {
        super(Settings.getInstance().getString(texts[ 0 ]), Settings.getInstance().getString(texts[ 17 ]));
        this.owner = owner;
        String[] strings = texts;
        final GridBagLayout gridbag = new GridBagLayout();
        final GridBagConstraints c = new GridBagConstraints();
        final JPanel panel = new JPanel(gridbag);
        // The empty border insets the whole grid from the page edges.
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        LocalizedLabel cd;
        int y = 0;
        cd = new LocalizedLabel(strings[ 3 ]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0 ;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0 ;
        c.weighty = 0 ;
        gridbag.setConstraints(cd, c);
        panel.add(cd);
        nameValue = new LocalizedLabel();
        nameValue.setFont(SwingUtil.toBold(nameValue.getFont()));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1 ;
        c.gridy = y;
        // REMAINDER lets each value cell span every column to the right of its label.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 5, 0);
        c.weightx = 0.1;
        c.weighty = 0 ;
        gridbag.setConstraints(nameValue, c);
        panel.add(nameValue);
        y++;
        cd = new LocalizedLabel(strings[ 18 ]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0 ;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0 ;
        c.weighty = 0 ;
        gridbag.setConstraints(cd, c);
        panel.add(cd);
        pathValue = new LocalizedLabel();
        pathValue.setFont(SwingUtil.toBold(pathValue.getFont()));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1 ;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.1;
        c.weighty = 0 ;
        gridbag.setConstraints(pathValue, c);
        panel.add(pathValue);
        y++;
        cd = new LocalizedLabel(strings[ 19 ]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0 ;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0 ;
        c.weighty = 0 ;
        gridbag.setConstraints(cd, c);
        panel.add(cd);
        sizeValue = new LocalizedLabel();
        sizeValue.setFont(SwingUtil.toBold(sizeValue.getFont()));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1 ;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.1;
        c.weighty = 0 ;
        gridbag.setConstraints(sizeValue, c);
        panel.add(sizeValue);
        y++;
        cd = new LocalizedLabel(strings[ 11 ]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0 ;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0 ;
        // Only the detail row has weighty, so extra height goes to this row and the text area.
        c.weighty = 0.1;
        gridbag.setConstraints(cd, c);
        panel.add(cd);
        detailArea = new TextArea();
        detailArea.setEditable(false);
        detailArea.setLineWrap(true);
        detailArea.setWrapStyleWord(true);
        // The read-only area takes the page background so it looks like part of the page.
        detailArea.setBackground(getBackground());
        final JScrollPane scroller = new JScrollPane(detailArea);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1 ;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.1;
        c.weighty = 0.1;
        gridbag.setConstraints(scroller, c);
        panel.add(scroller);
        add(panel, strings[ 12 ]);
        // Next starts enabled because this page has no input to check.
        nextEnabled=true;
        ImportListDialog.getTabPane(owner).getProvider().bind(strings[ 15 ], strings[ 4 ]);
    }
    
    @Override
    public void onShow() {
		final Object[] flags = AppContext.getFrames();
        // The store must already hold an Integer under this key: a missing value throws
        // NullPointerException when unboxed, and a value of another type throws
        // ClassCastException.
        switch (((Integer) getStore().get2(texts[ 14 ])).intValue()) {
            case 1:
                {
                    // Mode 1 writes its count under texts[6], while modes 2 to 4 and the size
                    // label below use texts[9].
                    getStore().put2(texts[ 6 ], owner.itemCount + "");
                    nameValue.setLocalizedText(texts[ 10 ]);
                    // When getFrames returns null, each case ends here; otherwise control falls
                    // into the following cases, each of which overwrites the heading and the
                    // texts[9] value, so case 4's values are the ones left.
                    if (flags == null) {
                        break;
                    }
                }
                
            case 2:
                {
                    getStore().put2(texts[ 9 ], owner.markedCount + "");
                    nameValue.setLocalizedText(texts[ 8 ]);
                    if (flags == null) {
                        break;
                    }
                }
                
            case 3:
                {
                    getStore().put2(texts[ 9 ], owner.listCount + "");
                    nameValue.setLocalizedText(texts[ 5 ]);
                    if (flags == null) {
                        break;
                    }
                }
                
            case 4:
                {
                    // Mode 4 counts the entries in the item list's model.
                    getStore().put2(texts[ 9 ], (owner.itemList.getModel().getSize()) + "");
                    nameValue.setLocalizedText(texts[ 7 ]);
                }
                
            // Any other mode leaves the heading and the store unchanged.
            default:
                ;
            }
        // Both values must be Strings; any other type throws ClassCastException.
        pathValue.setText((String) getStore().get2(texts[ 1 ]));
        sizeValue.setText((String) getStore().get2(texts[ 9 ]));
        Vector heteronyms = owner.entryList.getEntries();
        int size = heteronyms.size();
        String suffix = texts[ 16 ];
        String h = "";
        int count = 0; // puts the separator only between matching entries
        for (int i = 0; i < size; i++) {
            String entry = (String) heteronyms.elementAt(i);
            // Only entries that end with the suffix contribute; with three such entries, the
            // separator is added twice, before the second and the third.
            if (entry.endsWith(suffix)) {
                int idx = entry.indexOf("");
                if (count != 0) {
                    h += texts[ 13 ];
                }
                h += entry.substring(0, idx);
                count++;
            }
            // When getFrames returns non-null, the loop stops after the first entry.
            if (flags != null) {
                break;
            }
        }
        // The detail text is replaced on every show, so text from earlier visits does not build
        // up.
        detailArea.setText(h);
    }
    
    @Override
    public String getHelpTopic() {
        return texts[ 2 ];
    }
    
    @Override
    public boolean canCancel() {
        // The owning dialog decides whether the wizard may be cancelled.
        return owner.confirmCancel();
    }
}
