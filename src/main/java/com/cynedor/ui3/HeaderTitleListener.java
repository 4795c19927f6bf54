/*
 * Keeps a page's author field filled with a stored value, trimmed to fit the field's width.
 * Whenever an ancestor is resized and the field is on screen, it reads the value under a fixed key
 * from the owning dialog's value store.
 */
package com.cynedor.ui3;

import com.cynedor.ui.BookDetailsPage;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.layout.ValueStore;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

public class HeaderTitleListener
implements HierarchyBoundsListener{
	final ImportDialog dialog;
	final BookDetailsPage owner;
	/**
	 * Key for the ValueStore lookup, built once at class load by the static block below.
	 */
	private static final String titleKey;
	static{
		// decodes the lookup key
		char[] cc="".toCharArray();
		int k=0;
		do{
			// A do-while runs its body before testing, so this guard stops an empty array from
			// being indexed.
			if (cc.length == 0) break;
			int mask;
			switch(k%7){
			case 0:
				mask=117;
				break;
			case 1:
				mask=39;
				break;
			case 2:
				mask=44;
				break;
			case 3:
				mask=57;
				break;
			case 4:
				mask=30;
				break;
			case 5:
				mask=59;
				break;
			default:
				mask=8;
				break;
			}
			// Each char is XORed with 13^mask, and the mask cycles through seven values by
			// position k%7.
			cc[k]=(char)(cc[k]^(13^mask));
			k++;
		}while(k<cc.length);
		titleKey=new String(cc).intern();
	}
	@Override
	public void ancestorMoved(HierarchyEvent evt){
	}
	@Override
	public void ancestorResized(HierarchyEvent evt){
		// Only a field that is on screen is updated; a hidden field keeps its old text.
		if(BookDetailsPage.getAuthorField(owner).isShowing()){
			ValueStore store=ImportDialog.getTabbedPaneA(owner.owner).getHandler();
			// When the handler returns null, the field is left unchanged.
			if(store!=null){
				BookDetailsPage.getAuthorField(owner).setText(SwingUtil
						.truncateText(BookDetailsPage.getAuthorField(owner),
						(String)store.get2(titleKey)));
			}
		}
	}
	public HeaderTitleListener(BookDetailsPage page,ImportDialog dialog){
		owner=page;
		this.dialog=dialog;

	}
}
