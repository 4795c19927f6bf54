/*
 * Refits the path field's text to the field's width whenever an ancestor of the field is resized.
 * It abbreviates the full value read from the dialog's settings, not the text already shown.
 */
package com.cynedor.ui;

import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui.dialog.SettingsStore;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class AncestorResizeListener3 implements HierarchyBoundsListener{
    final DocumentInfoPanel panel;
    final OptionsDialog owner;
    /**
     * Settings key whose value is shown in the path field, decoded once by the static initializer.
     */
    private final static String key;
    static{
        key=decode("");
    }

    // undoes the XOR encoding of a stored string
    private static String decode(String encoded) {
        // Each char is XORed with 10 ^ mask, where the mask is picked by the index modulo 7 (index
        // 8 uses the case-1 mask because 8 % 7 = 1); applying the same XOR again restores the
        // input.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // The do-while body runs once before its test, so this guard keeps an empty input from
            // indexing chars[0].
            if (chars.length == 0) break;
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (10 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    AncestorResizeListener3(DocumentInfoPanel panel,OptionsDialog dialog){
              this.panel=panel;
              this.owner=dialog;}
         
    @Override
    public void ancestorResized(HierarchyEvent hierarchyEvent) {
	// Skipped while the field is hidden because the abbreviation is fitted to the field's current
	// width; a null settings store also leaves the text unchanged.
	if ( panel. getPathField().isShowing()){
            SettingsStore settings=panel.dialog. getSettingsPanel().getSettings();
            if(settings!=null ){                
                panel. getPathField().setText(
                    ComponentUtils.abbreviateToWidth(panel.
                        getPathField(), (String) settings.getValue(key)));
                }
        }          
    }
    @Override
    public void ancestorMoved(HierarchyEvent hierarchyEvent) {
    }
}
 // hierarchy listener
