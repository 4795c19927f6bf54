/*
 * Builds a BorderLayout panel that holds the sidebar, a WizardPanel page stack driven by a
 * HashNavigationState, and a NavigationBar tied to the owning dialog and that stack. A
 * SettingsStore becomes the value store and has the bar registered as its change listener. Pages
 * come in through addPage, and refresh sends the bar back to the stack's first page.
 */
package com.cynedor.layout;

import com.cynedor.ui2.BaseDialog;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class SettingsPanel extends JPanel {
	protected static Settings resources;
	WizardPanel pageStack;
	NavigationBar navigationBar;
	ValueStore handler;
	NavigationState provider;
	private SidebarPanel sidebarPanel;
	private BaseDialog parentDialog;
	private static final String texts[];
	
	// Decodes the class's string constants.
	static {
		// The key used for each char is picked by index mod 7 and XORed with 13 before use.
		final int keys[] = {
			120, 18, 96, 60, 33, 1, 15
		};
		final String decoded[] = new String[3];
		int count = 0;
		final String data = "";
		final int dataLength = data.length();
		char segmentLength = 4;
		int position = -1;
		do {
			if (data.isEmpty()) break;
			char chars[] = data.substring(++position, position + segmentLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (13 ^ keys[i % 7]));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength)
				segmentLength = data.charAt(position);
			else
				break;
		} while (true);
		texts = decoded;
	}
	
	public SettingsPanel(BaseDialog parent, String header) {
		this.parentDialog = parent;
		sidebarPanel = new SidebarPanel(header);
		build();
	}
	
	public void build() {
		// resources is static, so each build call replaces it for every instance.
		resources = Settings.getInstance();
		setLayout(new BorderLayout());
		// The provider must be set first, because the WizardPanel below is built with whatever
		// provider holds at that point.
		setProvider(new HashNavigationState());
		
		// The three table entries serve as the component names given to add for the sidebar, page
		// stack and navigation bar.
		if (sidebarPanel != null)
			add(texts[0], sidebarPanel);
		
		add(texts[1], pageStack = new WizardPanel(provider));
		add(texts[2], navigationBar= new NavigationBar(parentDialog, pageStack));
		
		// This must follow the navigation bar's creation, because setHandler registers whatever
		// navigationBar holds at the call.
		setHandler(new SettingsStore());
	}

	/**
	 * Each call registers the bar on the new store. Nothing here removes the bar from the previous
	 * store.
	 */
	public void setHandler(ValueStore handler) {
		this.handler = handler;
		this.handler.addChangeListener(navigationBar);
	}
	
	public ValueStore getHandler() {
		return handler;
	}
	
	public void setProvider(NavigationState provider) {
		this.provider = provider;
	}
	
	public NavigationState getProvider() {
		return provider;
	}
	
	public NavigationBar getNavigationBar() {
		return navigationBar;
	}
	
	public void addPage(String name, Component page) {
		pageStack.addPage(name, page);		
	}
	
	/**
	 * Needs a built panel. It moves the bar to the page that the stack reports as first.
	 */
	public void refresh() {
		navigationBar.goToPage(pageStack.getFirst());
	}
}
