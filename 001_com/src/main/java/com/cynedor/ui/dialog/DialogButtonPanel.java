package com.cynedor.ui.dialog;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.LocalizedButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Button bar of a wizard dialog with Back, Next, Finish, Cancel and Help buttons.
 * 
 */
public class DialogButtonPanel extends JPanel implements ActionListener, ChangeListener {
  protected LocalizedButton backButton;
  protected LocalizedButton nextButton;
  protected LocalizedButton finishButton;
  protected LocalizedButton cancelButton;
  protected LocalizedButton helpButton;
  protected BaseDialog dialog;
  protected SectionList navigator;
  protected boolean canFinish;
  protected boolean finished;
  protected boolean ctrlShift = false;
  private Vector listeners;
  private static final String[] labels;

  public DialogButtonPanel(final BaseDialog dialog, final SectionList navigator) {
    this.navigator = navigator;
    this.dialog = dialog;
    this.setOpaque(true);
    this.setLayout(new BorderLayout());
    final EdgeBorder border = new EdgeBorder(SwingConstants.TOP);
    this.setBorder(border);
    final JPanel buttonPanel = new JPanel();
    backButton = new LocalizedButton(DialogButtonPanel.labels[7]);
    backButton.addActionListener(this);
    backButton.setMnemonic('B');
    buttonPanel.add(backButton);
    nextButton = new LocalizedButton(DialogButtonPanel.labels[6]);
    nextButton.addActionListener(this);
    nextButton.setMnemonic('N');
    nextButton.setDefaultCapable(true);
    buttonPanel.add(nextButton);
    finishButton = new LocalizedButton(DialogButtonPanel.labels[1]);
    finishButton.addActionListener(this);
    finishButton.setMnemonic('F');
    finishButton.setDefaultCapable(true);
    canFinish = false;
    buttonPanel.add(finishButton);
    cancelButton = new LocalizedButton(DialogButtonPanel.labels[8]);
    final int flag = FormPanel.getDefaultOffset();
    cancelButton.addActionListener(this);
    cancelButton.setMnemonic('C');
    cancelButton.setDefaultCapable(false);
    buttonPanel.add(cancelButton);
    this.add(buttonPanel, DialogButtonPanel.labels[0]);
    final JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 5));
    helpButton = new LocalizedButton(DialogButtonPanel.labels[5]);
    helpButton.addActionListener(this);
    helpButton.setMnemonic('H');
    optionsPanel.add(helpButton);
    optionsPanel.add(new JPanel());
    this.add(optionsPanel, DialogButtonPanel.labels[2]);
    this.dialog.getRootPane().setDefaultButton(nextButton);
    finished = false;
    if (0 == flag) {
      Messages.setCounter(Messages.getCounter() + 1);
    }
  }

  public boolean isFinished() {
    return finished;
  }

  public void setCanFinish(final boolean b) {
    canFinish = b;
  }

  public void enterFinishMode(final boolean canFinish) {
    this.canFinish = canFinish;
    nextButton.setEnabled(false);
    finishButton.setEnabled(true);
  }

  public void clickCancel() {
    cancelButton.doClick();
  }

  public void setCancelEnabled(final boolean b) {
    cancelButton.setEnabled(b);
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    ctrlShift = false;
    final int modifiers = e.getModifiers();
    final int flag = FormPanel.getDefaultOffset();
    if ((modifiers & InputEvent.CTRL_MASK) != 0 && (modifiers & InputEvent.SHIFT_MASK) != 0) {
      ctrlShift = true;
    }
    final Component source = (Component) e.getSource();
    fireActionEvent(e);
    Component start = navigator.getSection(navigator.getCurrentKey());
    if (source == backButton) {
      if (start instanceof PageController && !((PageController)start).confirmClose(false)) {
        return;
      }
      showPage(navigator.getCurrentLabel());
      if (flag != 0) {
        return;
      }
    }
    if (source == nextButton) {
      if (start instanceof PageController && !((PageController)start).confirmClose(true)) {
        return;
      }
      showPage(navigator.getCurrentValue());
      if (flag != 0) {
        return;
      }
    }
    if (source == finishButton) {
      if (start instanceof PageController && !((PageController)start).confirmClose(true)) {
        return;
      }
      if (!((FormPanel) start).isSavable()) {
        return;
      }
      if (navigator.hasValue(navigator.getCurrentKey())) {
        getTopLevelAncestor().setVisible(false);
        LogConfig.rootLogger.debug(DialogButtonPanel.labels[4] + ((SettingsPanel) getParent()).getSettings());
        finished = true;
        return;
      }
      while (!navigator.hasValue(navigator.getCurrentKey())) {
        navigator.removeSection(navigator.getCurrentValue());
        if (0 == flag) {
          break;
        }
      }
      showPage(navigator.getCurrentKey());
      if (flag != 0) {
        return;
      }
    }
    if (source == cancelButton) {
      if (!((FormPanel) start).isCancellable()) {
        return;
      }
      getTopLevelAncestor().setVisible(false);
      LogConfig.rootLogger.debug(labels[3]);
      if (flag != 0) {
        return;
      }
    }
    if (source == helpButton) {
      HelpManager.showWindow(dialog, ((FormPanel) start).getHelpText());
    }
  }

  @Override
  public void stateChanged(final ChangeEvent e) {
    updateButtons(navigator.getCurrentKey());
  }

  public void updateButtons(final String key) {
    final Object o = navigator.getSection(key);
    if (o instanceof PageController) {
      final PageController thisPanel = (PageController) navigator.getSection(key);
      nextButton.setEnabled(thisPanel.isModified());
      if (canFinish) {
        finishButton.setEnabled(thisPanel.isModified());
      }
      backButton.setEnabled(thisPanel.isValid());
      this.paintAll(this.getGraphics());
    }
  }

  public void showPage(final String label) {
    final FormPanel nextPanel = (FormPanel) navigator.getSection(label);
    nextPanel.onActivated();
    final int mode = FormPanel.getLayoutMode();
    navigator.removeSection(label);
    updateButtons(label);
    if (navigator.hasValue(label)) {
      nextButton.setEnabled(false);
      cancelButton.setEnabled(false);
      finishButton.setEnabled(true);
      dialog.getRootPane().setDefaultButton(finishButton);
      if (0 != mode) {
        finishButton.setEnabled(canFinish);
      }
    } else {
      finishButton.setEnabled(canFinish);
    }
    paintAll(getGraphics());
  }

  public void fireActionEvent(final ActionEvent e) {
    final int flag = FormPanel.getDefaultOffset();
    try {
      if (null == listeners) {
        return;
      }
      ActionListener listener = null;
      for (int i = 0; i < listeners.size(); i++) {
        listener = (ActionListener) (((WeakReference) listeners.elementAt(i)).get());
        if (null != listener) {
          listener.actionPerformed(e);
        }
        if (0 == flag) {
          break;
        }
      }
    } catch (final Exception ex) {
      LogConfig.rootLogger.debug(ex, ex);
    }
  }

  static {
    // Decodes the obfuscated string table.
    final String[] decoded = new String[9];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0006';
    int pos = -1;
    int key = 99;
    boolean lastPart = false;
    while (true) {
      pos++;
      if (data.isEmpty()) break;
      final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0:
            mask = 63;
            break;
          case 1:
            mask = 4;
            break;
          case 2:
            mask = 124;
            break;
          case 3:
            mask = 109;
            break;
          case 4:
            mask = 54;
            break;
          case 5:
            mask = 125;
            break;
          default:
            mask = 111;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\u000b';
      pos = -1;
      key = 112;
      lastPart = true;
    }
    labels = decoded;
  }
}
