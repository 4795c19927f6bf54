/*
 * Shows an icon, looked up by name through Messages, inside a lowered-bevel JLabel that
 * CenterLayout centers in a panel with a preferred size of 140x280.
 */
package com.cynedor.ui.dialog;

import com.cynedor.core.Messages;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class TitleLabelPanel extends JPanel{

  protected static Messages resources;
  protected JLabel titleLabel;

  public TitleLabelPanel(String imgName) {
    titleLabel = new JLabel(Messages.getInstance().getIcon(imgName));
    initialize();
    }

  public void initialize() {
    resources = Messages.getInstance();
    this.setLayout(new CenterLayout());
    this.setPreferredSize(new Dimension(140, 280));
    titleLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    // The label becomes the single component that CenterLayout sizes and positions.
    this.add(titleLabel);
    }
  }
