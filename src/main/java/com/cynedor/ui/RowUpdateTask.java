/*
 * When run, copies a StatusEvent's row and column to the owner's controller content pane. The pair
 * is passed with eventName to setMessage, the value becomes row minus one and the maximum becomes
 * column. Row 3 and column 10 give message arguments {3, 10}, value 2 and maximum 10.
 */
package com.cynedor.ui;

import com.cynedor.ui2.StatusEvent;

class RowUpdateTask implements Runnable{
    private static final String eventName;
      /**
       * Reused across runs; run overwrites both slots before each setMessage call.
       */
      Object[] args;
      final StatusEvent model;
      final FileOpenPanel owner;
      static{
         eventName=decode("");
         
      }

    // undoes the XOR encoding of a stored string
    private static String decode(String encoded) {
        // XORs each char with 4 ^ mask, the mask chosen by index modulo 7; an empty input returns
        // at once through the break.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (4 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
      
    RowUpdateTask(FileOpenPanel owner,StatusEvent model){
        this.owner= owner;
        this.model=model;
        args = new Object[2];
        }
    
   @Override
   public void run(){
        // Nothing is updated while contentPane is null. The model is read on each run, so the
        // values set are those current at run time.
        if (owner.controller.contentPane != null) {
            args[0]=new Integer(model.getRow());
            args[1]=new Integer(model.getColumn());
            owner.controller.
            contentPane.setMessage(eventName, args);
            owner.controller.
            contentPane.setValue(model.getRow() - 1);
            owner.controller.
            contentPane.setMaximum(model.getColumn());     
        }
   }
};
