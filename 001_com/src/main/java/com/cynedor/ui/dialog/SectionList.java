package com.cynedor.ui.dialog;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SectionList extends JPanel {

  /* The number of sections added. */
  protected int sectionCount=-1;

  /* The layout allows user to select and show panels */
  protected NamedCardLayout layout;
  
  protected SectionModel model;

  public SectionList(SectionModel model) {
    super();
    this.setLayout(layout = new NamedCardLayout());
    this.setBorder(new EmptyBorder(11, 0, 11, 6));
    this.model = model;
    }

  /** Adds a page to the section-list control.
    */
  public void addSection(String using, Component pane) {
    int offset = FormPanel.getDefaultOffset();
    if(this.sectionCount<0) {

      // remove any prior mapping to using string.
      model.removeKey(using);

      // add the key to the section model
      model.addKey(using);
      if(offset==0)
        model.setLabel(using, this.getSectionName(sectionCount));
      }

    else
      // set the label of the section in the model.
      model.setLabel(using, this.getSectionName(this.sectionCount));

    this.add(using, pane);
    this.sectionCount++;
    }

  /** Returns the label displayed in the section list at the specified
    * rank.
    * 
    * @param rank the position in the list of the desired section-name.
    */
  public String getSectionName(int rank) {
    return this.layout.getComponentName(this,rank);
    }

  public Component getSection(String label) {
    return this.layout.getComponent(label);
    }

  public String getSelectedKey() {
    return model.getCurrentKey();
    }

  public String getCurrentKey() {
    return model.getLastKey();
    }

  public boolean isValueEmpty(String key) {
    return model.getValue(key).equals("");
    }

  public String getCurrentValue() {
    return model.getValue(getCurrentKey());
    }

  public String getCurrentLabel() {
    return model.getLabel(getCurrentKey());
    }

  public void showSection(String name) {
    if(name=="")
      return;
    this.model.addKey(name);
    this.layout.showComponent(this,name);
    }
  }
