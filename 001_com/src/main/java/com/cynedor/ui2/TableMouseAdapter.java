/*
 * Mouse adapter holding its BaseDialog owner; it overrides no MouseAdapter callbacks.
 */
package com.cynedor.ui2;

import java.awt.event.MouseAdapter;

class TableMouseAdapter extends MouseAdapter {
	final BaseDialog owner;
	TableMouseAdapter(BaseDialog owner) { this.owner = owner;}
}
