/*
 * A dialog that closes on Escape through a ClosingListener and counts its input as valid once the
 * navigation bar of its SettingsPanel reports finished.
 */
package com.cynedor.ui2;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import com.cynedor.layout.SettingsPanel;

/**
 * A ValidatedDialog has a SettingsPanel containing input fields.
 */
public class ValidatedDialog extends BaseDialog{
   protected SettingsPanel store;

   public ValidatedDialog(MainFrame owner, String title, boolean modal){
      super(owner, title, modal);
      registerEscapeKey();
   }
   /**
    * Registers the Escape key with a ClosingListener.
    */
   private void registerEscapeKey(){
      ClosingListener listener= new ClosingListener(this);
      KeyStroke escape= KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
      getRootPane().registerKeyboardAction(listener, escape, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   }
   public boolean isInputValid(){
      // Nothing in this class assigns store, so it must be set before this method is called.
      return store.getNavigationBar().isFinished();
   }
}
