package com.cynedor.ui2;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener bound to a dialog
 */
class HeaderMouseAdapter extends MouseAdapter {
   final BaseDialog owner;

   HeaderMouseAdapter(BaseDialog parent) {
      owner = parent;
   }
}
