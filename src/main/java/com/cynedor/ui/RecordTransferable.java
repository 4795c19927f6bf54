package com.cynedor.ui;

import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

/**
 * The records (tracks, chapters, episodes) put on the clipboard by a cut or copy in the table of
 * its owner. The flavor is that of the class of the records, as the owner creates it for the
 * paste.
 */
public class RecordTransferable implements Transferable {
   protected Vector items;
   final ClipboardOwner owner;

   public RecordTransferable(ClipboardOwner owner) {
      this.owner = owner;
      this.items = new Vector();
   }

   public void add(Object item) {
      this.items.addElement(item);
   }

   public DataFlavor[] getTransferDataFlavors() {
      if (this.items.isEmpty())
         return new DataFlavor[0];
      return new DataFlavor[]{new DataFlavor(this.items.elementAt(0).getClass(), null)};
   }

   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if (isDataFlavorSupported(flavor))
         return this.items.elements();
      return null;
   }

   public boolean isDataFlavorSupported(DataFlavor flavor) {
      return !this.items.isEmpty() && flavor.getRepresentationClass().isInstance(this.items.elementAt(0));
   }
}
