/*
 * Renders table cells whose values are ImageIcons through one shared centered label, optionally
 * captioned with the icon's description. The background comes from the selected, default and
 * stripe colors set through the setters, and striping colors row 0 and every even row.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.cynedor.util.Settings;

/**
 * This simple version of a TableCellRenderer just renders your ImageIcon objects.
*/
public class IconTableCellRenderer extends DefaultTableCellRenderer{
  private static Settings resources = Settings.getInstance();
  protected boolean showText;
  /**
   * Shared by every cell and returned instead of this renderer, so each call must set every
   * property the cell depends on.
   */
  protected JLabel label;
  protected ImageIcon icon;
  protected boolean useDefaultBackground;
  protected Color defaultBackground;
  protected Color stripeColor;
  protected Color selectedBackground;

  public IconTableCellRenderer(boolean textVisible){
    showText = textVisible;

    label = new JLabel();
    label.setHorizontalAlignment(JLabel.CENTER);
    label.setVerticalAlignment(JLabel.CENTER);
    label.setToolTipText(null);
    label.setOpaque(true);

    useDefaultBackground = true;
    defaultBackground = label.getBackground();
    stripeColor = null;
    // Until setSelectedBackground is called, selected cells use the label's initial background.
    selectedBackground = defaultBackground;

    icon = null;
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column){
    final String language = BaseDialog.getLanguage();
    ImageIcon newIcon = (ImageIcon)value;
    // Icon and text placement change only when a different icon object arrives. Once set, the
    // bottom alignment stays for all later cells.
    if(icon != newIcon){
      icon = newIcon;
      label.setIcon(icon);
      if(showText){
        label.setVerticalTextPosition(JLabel.BOTTOM);
        label.setHorizontalTextPosition(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.BOTTOM);
      }
    }
    // A null value clears the caption so the previous cell's text does not linger.
    if(showText){
      if(icon != null){
        label.setText(icon.getDescription());
        if(language != null){
          label.setText("");
        }
      }else{
        label.setText("");
      }
    }
    if(isSelected){
      label.setBackground(selectedBackground);
      // With a null language, selection wins and the default and stripe backgrounds are skipped.
      if(language == null){
        return label;
      }
    }
    if(useDefaultBackground){
      label.setBackground(defaultBackground);
      if(language != null){
        label.setBackground(Color.white);
      }
    }else{
      // Don't use the default background
      label.setBackground(Color.white);
    }
    if(stripeColor != null){
      // The first row always has the stripeColor as a background
      if(row == 0){
        label.setBackground(stripeColor);
        if(language == null){
          return label;
        }
      }
      // The subsequent rows alternate back and forth -- use a binary mask to determine the odd/even state
      if((row & 1) == 0){
        label.setBackground(stripeColor);
      }
    }
    return label;
  }
  public void setUseDefaultBackground(boolean value){
    useDefaultBackground = value;
  }
  public void setDefaultBackground(Color value){
    defaultBackground = value;
  }
  public void setStripeColor(Color value){
    stripeColor = value;
  }
  public void setSelectedBackground(Color value){
    selectedBackground = value;
  }
}
