/*
 * Lets the user pick a media source as the first page of an options wizard. The constructor
 * creates owner.mediaSource, so OptionsFrame2 shares the same control, then places a filler label
 * below it. Next is enabled only while a selection other than index 0 is active, and each change
 * stores the selected key in the page store. Leaving the page in either direction deactivates the
 * source, Back stays disabled, and cancelling is left to the owner.
 */
package com.cynedor.ui3;

import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * A wizard page for choosing the media source.
 */
@SuppressWarnings("serial")
class SourcePanel extends com.cynedor.layout.WizardPage implements ActionListener
{

	/**
	 * The owning frame holds the media source control this page creates, so both work on the same
	 * instance.
	 */
	final OptionsFrame2 owner;

	//==========================================================

	/**
	 * Creates a new SourcePanel.
	 * 
	 */
	public SourcePanel(final OptionsFrame2 owner)
	{
		super(Settings.getInstance().getString(strings24[6]), Settings.getInstance().getString(strings24[3]));
		this.owner = owner;

		// panel
		JPanel panel = new JPanel();

		// layout
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);

		// input source
		owner.mediaSource = new com.cynedor.ui2.MediaSource(strings24[8]);
		owner.mediaSource.setName(strings24[5]);
		// The control is initialised before the selection listener is attached, so setup does not
		// reach actionPerformed.
		owner.mediaSource.initialize();
		owner.mediaSource.addSelectionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		// Spanning the rest of the row lets the control stretch horizontally across the page.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 10, 0, 15);
		c.weightx = 0.1;
		c.weighty = 0.0;
		gridbag.setConstraints(owner.mediaSource, c);
		panel.add(owner.mediaSource);

		// lower area
		com.cynedor.ui2.LocalizedLabel rightLabel = new com.cynedor.ui2.LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 5);
		c.weightx = 0.1;
		// The filler label takes all remaining width and height, which keeps the media source
		// pinned to the top.
		c.weighty = 0.1;
		gridbag.setConstraints(rightLabel, c);
		panel.add(rightLabel);

		// add panel
		add(panel, strings24[7]);

		// enable controls
		backEnabled = false;
		// Back stays off on this page. Next starts on only if the control already shows a
		// selection other than index 0, the no-source entry.
		nextEnabled = false;
		if (owner.mediaSource.getSelectionIndex() != 0)
		{
			nextEnabled = true;
		}

		// help
		com.cynedor.layout.NavigationState helpRegistry = OptionsFrame2.helpHostForSource(owner).getProvider();
		// Binds this page's help key so the host's help provider can find its topic.
		helpRegistry.bind(strings24[2], strings24[0]);
	}

	//==========================================================

	/**
	 * Returns the help topic string for this wizard page.
	 * 
	 */
	@Override
	public String getHelpTopic()
	{
		return strings24[1];
	}

	/**
	 * Notifies wizard page that it has been made visible.
	 * 
	 */
	@Override
	public void onShow()
	{
		// update button bar
		OptionsFrame2.wizardForSource(owner).getNavigationBar().setCancelEnabled(true);
	}

	/**
	 * Processes a navigation event.
	 * 
	 */
	@Override
	public boolean canMove(boolean forward)
	{

		// deactivate the media source
		owner.mediaSource.setActive(false);

		// allow anyway
		return true;
	}

	//==========================================================

	/**
	 * Handles action events
	 * 
	 * @param event
	 *            action event
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		com.cynedor.ui2.MainFrame[] states = AppContext.getFrames();

		// get the source
		Component source = (Component) event.getSource();

		// combo box
		if (source == owner.mediaSource)
		{

			// if none selected, disable next
			if (owner.mediaSource.getSelectionIndex() == 0)
			{
				// Returning to index 0 turns Next off again. Whatever the selection, the selected
				// key is then saved to the page store.
				nextEnabled = false;
				if (states != null)
				{
					nextEnabled = true;
				}
			} else
			{
				nextEnabled = true;
			}

			// save media source setting
			getStore().put2(strings24[4], owner.mediaSource.getSelectedKey());
		}
	}

	@Override
	public boolean canCancel()
	{
		// Defers to the owning frame's cancel rule.
		return owner.canCancel();
	}

	/**
	 * Filled once by the static block below and read by fixed index.
	 */
	private static final String[] strings24;

	// decode the string table
	static
	{
		// Uses the same scheme as the library page, with its own keys, mixers and chunk lengths:
		// characters are XORed chunk by chunk, each next length is read from the block, and a
		// second block follows the first.
		String[] values = new String[9];
		int valueIndex = 0;
		String hunk = "";
		int hunkLength = hunk.length();
		int chunkLength = 3;
		int index = -1;
		int key = 29;
		boolean lastHunk = false;
		while (true)
		{
			index++;
			if (hunk.isEmpty()) break;
			char[] chars = hunk.substring(index, index + chunkLength).toCharArray();
			int dex = 0;
			do
			{
				int mixer;
				switch (dex % 7)
				{
					case 0: mixer = 109; break;
					case 1: mixer = 78; break;
					case 2: mixer = 124; break;
					case 3: mixer = 53; break;
					case 4: mixer = 7; break;
					case 5: mixer = 60; break;
					default: mixer = 100; break;
				}
				chars[dex] = (char) (chars[dex] ^ (key ^ mixer));
				dex++;
			} while (dex < chars.length);
			values[valueIndex++] = new String(chars).intern();
			if ((index += chunkLength) < hunkLength)
			{
				chunkLength = hunk.charAt(index);
			} else if (lastHunk)
			{
				break;
			} else
			{
				// switch to the second encoded block
				hunk = "";
				hunkLength = hunk.length();
				chunkLength = 6;
				index = -1;
				key = 75;
				lastHunk = true;
			}
		}
		strings24 = values;
	}

	//==========================================================

} // end class SourcePanel
