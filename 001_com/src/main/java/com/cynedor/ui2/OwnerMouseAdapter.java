package com.cynedor.ui2;

import java.awt.event.MouseAdapter;

class OwnerMouseAdapter extends MouseAdapter {
	final BaseFrame owner;

	OwnerMouseAdapter(BaseFrame owner) {
		this.owner = owner;
	}
}
