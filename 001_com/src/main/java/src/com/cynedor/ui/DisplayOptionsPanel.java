package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TitledPanel;

public class DisplayOptionsPanel extends FormPanel {
    private NumberSpinner limitSpinner;
    private LocalizedRadioButton onRadio, offRadio;
    private CheckBox checkBoxOne, checkBoxTwo;
    
    public DisplayOptionsPanel ( ) {
        super(texts[21], texts[0]);
        JPanel panel = new JPanel ( );
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(layout);
        int horizontal = 0, vertical = 0;
        TitledPanel limitPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 15, 4), texts[20]);
        LocalizedLabel limitLabel = new LocalizedLabel(texts[9]);
        limitPanel.add(limitLabel);
        SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 999, 1);
        limitSpinner = new NumberSpinner(model);
        int margin = DisplayMetrics.getBorderWidth();
        limitSpinner.setBorderWidth(margin);
        limitSpinner.setValue(resources.getInteger(texts[26]));
        limitPanel.add(limitSpinner);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = horizontal;
        gc.gridy = vertical++;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 0.1;
        gc.weighty = 0.0;
        gc.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(limitPanel, gc);
        panel.add(limitPanel);
        TitledPanel onPanel = new TitledPanel(new BorderLayout(), texts[4]);
        LocalizedLabel onLabel = new LocalizedLabel(texts[22]);
        onPanel.add(onLabel, texts[14]);
        ButtonGroup onGroup = new ButtonGroup ( );
        onRadio = new LocalizedRadioButton(texts[16], texts[19]);
        onGroup.add(onRadio);
        offRadio = new LocalizedRadioButton(texts[5], !onRadio.isSelected());
        onGroup.add(offRadio);
        JPanel onButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        onButtons.add(onRadio);
        onButtons.add(offRadio);
        onPanel.add(onButtons, texts[27]);
        horizontal = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = horizontal;
        gc.gridy = vertical++;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 0.1;
        gc.weighty = 0.0;
        gc.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(onPanel, gc);
        panel.add(onPanel);
        TitledPanel oneCheckPanel = new TitledPanel(new BorderLayout ( ), texts[13]);
        LocalizedLabel oneCheckLabel = new LocalizedLabel(texts[25]);
        oneCheckPanel.add(oneCheckLabel, texts[2]);
        checkBoxOne = new CheckBox(texts[8], texts[11]);
        JPanel oneCheckPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        oneCheckPane.add(checkBoxOne);
        oneCheckPanel.add(oneCheckPane, texts[18]);
        horizontal = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = horizontal;
        gc.gridy = vertical++;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 0.1;
        gc.weighty = 0.0;
        gc.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(oneCheckPanel, gc);
        panel.add(oneCheckPanel);
        TitledPanel twoCheckPanel = new TitledPanel(new BorderLayout ( ), texts[7]);
        LocalizedLabel twoCheckLabel = new LocalizedLabel(texts[6]);
        twoCheckPanel.add(twoCheckLabel, texts[2]);
        checkBoxTwo = new CheckBox(texts[1], texts[10]);
        JPanel twoCheckPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        twoCheckPane.add(checkBoxTwo);
        twoCheckPanel.add(twoCheckPane, texts[18]);
        horizontal = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = horizontal;
        gc.gridy = vertical++;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 0.1;
        gc.weighty = 0.0;
        gc.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(twoCheckPanel, gc);
        panel.add(twoCheckPanel);
        LocalizedLabel filler = new LocalizedLabel();
        horizontal = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = horizontal;
        gc.gridy = vertical++;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.VERTICAL;
        gc.weightx = 0.0;
        gc.weighty = 0.1;
        gc.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(filler, gc);
        panel.add(filler);
        add(panel, texts[15]);
    }
    
    @Override
    public String getTitle ( ) {
        return texts[17];
    }

    @Override
    public boolean isLoadable ( ) {
        if (!validateInput())
            return false;
        resources.setInteger(texts[12], (Integer)limitSpinner.getValue());
        resources.setBoolean(texts[24], onRadio.isSelected());
        resources.setBoolean(texts[23], checkBoxOne.isSelected());
        resources.setBoolean(texts[3], checkBoxTwo.isSelected());
        return true;
    }

private static final String[] texts;
// Decodes the encoded text table: two segments of length-prefixed chunks, each XORed with its own key
static {
  String[] decoded = new String[28];
  int count = 0;
  String encoded = "";
  int length = encoded.length();
  char chunkLength = '\u0010';
  int position = -1;
  int key = 124;
  boolean lastSegment = false;
  while (true) {
    position++;
    if (encoded.isEmpty()) break;
    char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
    int n = 0;
    do {
      int mask;
      switch (n % 7) {
        case 0: mask = 91; break;
        case 1: mask = 44; break;
        case 2: mask = 12; break;
        case 3: mask = 106; break;
        case 4: mask = 54; break;
        case 5: mask = 70; break;
        default: mask = 108; break;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
    } while (++n < chars.length);
    decoded[count++] = new String(chars).intern();
    if ((position += chunkLength) < length) {
      chunkLength = encoded.charAt(position);
      continue;
    }
    if (lastSegment)
      break;
    encoded = "";
    length = encoded.length();
    chunkLength = '\u000f';
    position = -1;
    key = 125;
    lastSegment = true;
  }
  texts = decoded;
}
}
