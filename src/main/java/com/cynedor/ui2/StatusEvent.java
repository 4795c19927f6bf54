package com.cynedor.ui2;

import java.util.EventObject;

/** The <code>StatusEvent</code> class carries the state of a task:
 * row, column, count, message, error and whether the task is
 * active or finished.
 */
public class StatusEvent extends EventObject {
   private int row;
   private int column;
   private int count;
   private boolean finished = false;


   private String message;
   private Exception error;

   /** Create a new StatusEvent with the source object.
    * @param source the component that sourced the event
    */
   public StatusEvent(Object source) {
     super(source);
   }



   // instance variables
   private boolean active = false;

   /** Return true if the task represented by this event is still active.
    * @return true if active
    * @see #setActive
    */
   public boolean getActive() {
        return active;
   }

   public void setActive(boolean active) {
        this.active = active;

   }

   /** Set whether the task has finished. */
   public void setFinished(boolean finished) {
      this.finished = finished;
  }

  public boolean isFinished() {
     return finished;
  }

  /** Set the row for a table-based event. Optional.
     * @param row the optional row (from zero)
     * @see #getRow
     */
    public void setRow(int row) {
      this.row = row;
   }
   /** Get the row for a table-based event. Optional.
     * @return the row (from zero)
     * @see #setRow
     */
    public int getRow() {
      return row;
   }
    /** Set the column for a table-based event. Optional.
      * @param column the optional column (from zero)
      * @see #getColumn
      */
     public void setColumn(int column) {
       this.column = column;
    }
    /** Get the column for a table-based event. Optional.
      * @return the column (from zero)
      * @see #setColumn
      */
     public int getColumn() {
       return column;
    }
    public int getCount() {
      return count;
    }

     public void setMessage(String message) {
      this.message = message;
   }
   public String getMessage() {
      return message;
   }
   /** Set the error for this event. Optional.
     * @param error the optional exception
     * @see #getError
     */
    public void setError(Exception error) {
      this.error = error;
   }
    /** Get the error for this event. Optional.
      * @see #setError
      */
     public Exception getError() {
      return error;
   }
    @Override
    public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(textKeys[0]);
      buf.append(row);
      buf.append(textKeys[1]);
      buf.append(column);
      return buf.toString();
   }
     private static final String[]textKeys;

   static {
      String[] keys = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0005';
      int offset = -1;
      while (true) {
         offset++;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(offset, offset + partLength).toCharArray();
         int index = 0;
         // each character is XORed with a position-dependent mask
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 15;
                  break;
               case 1:
                  mask = 68;
                  break;
               case 2:
                  mask = 127;
                  break;
               case 3:
                  mask = 102;
                  break;
               case 4:
                  mask = 25;
                  break;
               case 5:
                  mask = 62;
                  break;
               default:
                  mask = 34;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (123 ^ mask));
            index++;
         } while (index < chars.length);
         keys[count++] = new String(chars).intern();
         if ((offset += partLength) < packedLength) {
            partLength = packed.charAt(offset);
            continue;
         }
         break;
      }
      textKeys = keys;
   }
}
