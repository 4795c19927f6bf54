package com.cynedor.ui.chapters;

import java.awt.datatransfer.DataFlavor;

import javax.swing.TransferHandler;

/**
 * Transfer handler of books dragged out of a list; it holds the flavor of the books that its
 * BookTransferable carries.
 */
class BookTransferHandler extends TransferHandler {
   protected DataFlavor bookFlavor = new DataFlavor(BookObject.class, null);

   static DataFlavor transferFlavor(BookTransferHandler handler) {
      return handler.bookFlavor;
   }

   static DataFlavor dataFlavor(BookTransferHandler handler) {
      return handler.bookFlavor;
   }

   static DataFlavor supportedFlavor(BookTransferHandler handler) {
      return handler.bookFlavor;
   }
}
