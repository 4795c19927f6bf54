package com.cynedor.database;

import com.cynedor.ui.RecordTransferable;

import java.awt.datatransfer.ClipboardOwner;

/**
 * The tracks put on the clipboard by a cut or copy in the table of its owner.
 */
public class TrackTransferable extends RecordTransferable {

   public TrackTransferable(ClipboardOwner owner) {
      super(owner);
   }

   public void addTrack(Object item) {
      add(item);
   }
}
