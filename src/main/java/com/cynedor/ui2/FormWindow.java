/*
 * A non-modal, fixed 300 by 200 window that shows a ProgressPanel, passes message and value
 * updates through to it, and closes itself when that panel's cancel button is clicked. Every
 * constructor ends in buildUi, which creates the panel before anything reads it. The closeOnAction
 * flag decides whether a cancel click closes the window, and closeDialog undoes the window
 * listener that buildUi added.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FormWindow extends BaseDialog implements ActionListener
{
   private WindowCloseHandler closeListener;
   private boolean closeOnAction;
   private ProgressPanel progressPanel;
   private static final String titleKey;

   public FormWindow(final MainFrame mainFrame)
   {
      super(mainFrame, false);
      this.buildUi(0, 0);
   }

   public FormWindow(final BaseDialog baseDialog)
   {
      super(baseDialog, false);
      this.buildUi(0, 0);
   }

   public FormWindow(final MainFrame mainFrame, final int min, final int max)
   {
      super(mainFrame, false);
      this.buildUi(min, max);
   }

   /**
    * The min and max bounds go straight to the ProgressPanel; the two constructors without bounds
    * pass 0 and 0.
    */
   private void buildUi(final int min, final int max)
   {
      this.progressPanel = new ProgressPanel(min, max);
      this.setTitle(resources.getString(FormWindow.titleKey));
      this.setResizable(false);
      this.setSize(300, 200);
      this.getContentPane().add(this.progressPanel);
      // This must come after the panel is created, because getCancelButton reads the button from
      // the panel.
      this.getCancelButton().addActionListener(this);
      this.closeListener = new WindowCloseHandler(this);
      this.addWindowListener(this.closeListener);
      this.closeOnAction = true;
   }

   public ActionButton getCancelButton()
   {
      return this.progressPanel.getCancelButton();
   }

   public void setCloseOnAction(final boolean closeOnAction)
   {
      this.closeOnAction = closeOnAction;
   }

   public void setMessage(final String message)
   {
      this.progressPanel.setMessage(message);
   }

   public void setFormattedMessage(final String message, final Object[] args)
   {
      this.progressPanel.setMessage(message, args);
   }

   public void setValue(final int progress)
   {
      this.progressPanel.setValue(progress);
   }

   @Override
   public void actionPerformed(final ActionEvent actionEvent)
   {
      // A click is matched by the identity of the panel's button; with closeOnAction false, this
      // window ignores it and leaves the cancel to other listeners.
      if ((Component)actionEvent.getSource() == this.getCancelButton() && this.closeOnAction)
      {
         this.closeDialog();
      }
   }

   public void closeDialog()
   {
      this.setVisible(false);
      // Detaches the handler registered in buildUi before dispose releases the window.
      this.removeWindowListener(this.closeListener);
      this.dispose();
   }

   // Decodes the XOR-masked title key.
   static {
      final char[] chars = "".toCharArray();
      int index = 0;
      do {
         if (chars.length == 0) break;
         int mask;
         switch (index % 7) {
            case 0: {
               mask = 1;
               break;
            }
            case 1: {
               mask = 70;
               break;
            }
            case 2: {
               mask = 24;
               break;
            }
            case 3: {
               mask = 104;
               break;
            }
            case 4: {
               mask = 63;
               break;
            }
            case 5: {
               mask = 5;
               break;
            }
            default: {
               mask = 67;
               break;
            }
         }
         // The mask cycles with index modulo 7, so character 7 uses the same mask as character 0.
         chars[index] = (char)(chars[index] ^ (20 ^ mask));
         ++index;
      } while (index < chars.length);
      titleKey = new String(chars).intern();
   }
}
