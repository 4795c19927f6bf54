package com.cynedor.ui2;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

/**
 * An extension of JLabel that can take a resource key in place of hardcoded Strings.
 */
public class LocalizedLabel extends JLabel{
  private static Settings resources = Settings.getInstance();

  public LocalizedLabel(){
    super();
    init();
  }
  public LocalizedLabel(String key){
    super(resources.getString(key,key));
    init();
  }
  public LocalizedLabel(String key, int alignment){
    super(resources.getString(key,key), alignment);
    init();
  }
  public LocalizedLabel(Icon image){
    super(image);
    init();
  }

  private void init(){
  }
  /**
   * Sets the label text from a resource key.
   */
  public void setLocalizedText(String key){
    super.setText(resources.getString(key,key));
  }
  public void setLocalizedFormattedText(String key, Object[] substitutions){
    super.setText(resources.format(key, substitutions));
  }
  /**
   * Turn on the tool tip if the condition value is true and the key is not blank.
   */
  public void setConditionalTooltip(String key, String condition){
    if(TextUtils.isBlank(key) || !resources.getBoolean(condition, true)){
      // Clear the tool tip.
      setToolTipText(null);
      return;
    }
    setToolTipText(resources.getString(key,key));
  }
}
