/*
 * Carries a list of BookObject items through Swing data transfer: callers fill it with addBook,
 * and the receiving side later pulls the items back as an Enumeration. The flavors it offers,
 * answers and accepts are looked up from the owning BookTransferHandler on each call, so the
 * handler decides what matches. Each of the three Transferable methods writes a debug line from
 * the class's string table before answering.
 */
package com.cynedor.ui.chapters;

import com.cynedor.util.LoggingConfig;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

class BookTransferable implements Transferable {
   /**
    * Holds the added books in insertion order; getTransferData hands out an Enumeration over this
    * same Vector rather than over a copy.
    */
   protected Vector books;
   final BookTransferHandler owner;
   /**
    * Message table indexed by the debug calls below; filled once when the class loads.
    */
   private static final String[] strings;

   static {
      // the string table is stored as two XOR-encoded runs of length-prefixed chunks
      String[] decoded = new String[7];
      int count = 0;
      for (int run = 0; run < 2; run++) {
         String packed = run == 0 ? "" : "";
         int key = run == 0 ? 79 : 72;
         char chunkLength = run == 0 ? '\u0014' : '\u0018';
         int offset = -1;
         while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
               int mask;
               switch (pos % 7) {
                  case 0:
                     mask = 109;
                     break;
                  case 1:
                     mask = 29;
                     break;
                  case 2:
                     mask = 116;
                     break;
                  case 3:
                     mask = 96;
                     break;
                  case 4:
                     mask = 71;
                     break;
                  case 5:
                     mask = 83;
                     break;
                  default:
                     mask = 111;
                     break;
               }
               chars[pos] = (char) (chars[pos] ^ (key ^ mask));
               pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) {
               break;
            }
            chunkLength = packed.charAt(offset);
         }
      }
      strings = decoded;
   }

   public BookTransferable(BookTransferHandler owner) {
      this.owner = owner;
      this.books = new Vector();
   }

   /**
    * Appends without checking for duplicates, so the same book added twice is transferred twice.
    */
   public void addBook(BookObject book) {
      this.books.addElement(book);
   }

   public DataFlavor[] getTransferDataFlavors() {
      LoggingConfig.rootLogger.debug(strings[5]);
      // Offers exactly one flavor, the one transferFlavor returns for the owner.
      DataFlavor[] flavors = new DataFlavor[]{BookTransferHandler.transferFlavor(this.owner)};
      return flavors;
   }

   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      LoggingConfig.rootLogger.debug(strings[6] + flavor.getParameter(strings[0]));
      // Only a flavor equal to the owner's dataFlavor yields the books; any other flavor gets
      // null.
      if (flavor.equals(BookTransferHandler.dataFlavor(this.owner))) {
         LoggingConfig.rootLogger.debug(strings[2]);
         return this.books.elements();
      }

      LoggingConfig.rootLogger.debug(strings[1]);
      return null;
   }

   public boolean isDataFlavorSupported(DataFlavor flavor) {
      LoggingConfig.rootLogger.debug(strings[4]);
      // Support is tested against supportedFlavor(owner), which is looked up separately from the
      // flavors used by the other two methods.
      if (flavor.equals(BookTransferHandler.supportedFlavor(this.owner))) {
         LoggingConfig.rootLogger.debug(strings[3]);
         return true;
      } else {
         return false;
      }
   }
}
