/*
 * Refits a summary panel's path label to a stored value whenever an ancestor is resized. While the
 * label is showing, it gets the value store through the settings dialog's editor and sets the
 * label's text to that value, truncated to the label's width. Moves are ignored.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.SwingUtil;
import com.cynedor.layout.ValueStore;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class ToolbarTitleListener
implements HierarchyBoundsListener{
	final SettingsDialog settings;
	final SummaryPanel owner;
	private static final String titleKey;
	static{
		// decodes the lookup key
		char[] cc="".toCharArray();
		int k=0;
		do{
			// Without this check the do-while body would index an empty array once.
			if (cc.length == 0) break;
			int mask;
			switch(k%7){
			case 0:
				mask=101;
				break;
			case 1:
				mask=22;
				break;
			case 2:
				mask=43;
				break;
			case 3:
				mask=113;
				break;
			case 4:
				mask=14;
				break;
			case 5:
				mask=93;
				break;
			default:
				mask=43;
				break;
			}
			// The XOR uses 45 here, with its own seven-step mask cycle.
			cc[k]=(char)(cc[k]^(45^mask));
			k++;
		}while(k<cc.length);
		titleKey=new String(cc).intern();
	}
	ToolbarTitleListener(SummaryPanel panel,SettingsDialog settings){
		owner=panel;
		this.settings=settings;
	}
	@Override
	public void ancestorMoved(HierarchyEvent event){
	}
	@Override
	public void ancestorResized(HierarchyEvent event){
		if(SummaryPanel.pathValueOf(owner).isShowing()){
			ValueStore store=SettingsDialog.getEditor38(owner.owner).getHandler();
			// A null handler skips the update.
			if(store!=null){
				SummaryPanel.pathValueOf(owner).setText(SwingUtil
					.truncateText(SummaryPanel.pathValueOf(owner),
					(String)store.get2(titleKey)));
			}
		}
	}
}
