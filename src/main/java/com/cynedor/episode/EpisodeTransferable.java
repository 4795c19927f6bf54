package com.cynedor.episode;

import com.cynedor.ui.RecordTransferable;

import java.awt.datatransfer.ClipboardOwner;

/**
 * The episodes put on the clipboard by a cut or copy in the table of its owner.
 */
public class EpisodeTransferable extends RecordTransferable {

   public EpisodeTransferable(ClipboardOwner owner) {
      super(owner);
   }

   public void addEpisode(Object item) {
      add(item);
   }
}
