package com.cynedor.ui.chapters;

import com.cynedor.ui.RecordTransferable;

import java.awt.datatransfer.ClipboardOwner;

/**
 * The chapters put on the clipboard by a cut or copy in the table of its owner.
 */
public class ChapterTransferable extends RecordTransferable {

   public ChapterTransferable(ClipboardOwner owner) {
      super(owner);
   }
}
