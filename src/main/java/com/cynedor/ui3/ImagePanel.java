package com.cynedor.ui3;

import com.cynedor.util.Settings;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MessagePanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImagePanel extends JPanel implements ActionListener, ChangeListener {
	// constraints
	public static final Insets topRightInsets = new Insets(5, 0, 0, 5);
	public static final Insets topLeftInsets = new Insets(5, 5, 0, 0);
	public static final Insets bottomRightInsets = new Insets(5, 0, 10, 5);
	public static final Insets bottomLeftInsets = new Insets(5, 5, 10, 0);
	public static final Insets topInsets = new Insets(5, 0, 0, 0);
	public static final Insets bottomInsets = new Insets(5, 0, 10, 0);
	protected static Settings settings;
	protected AppContext appContext;
	protected MessagePanel dataSource;
	protected GridBagLayout layout;
	protected GridBagConstraints constraints;
	protected boolean[] changed;
	protected com.cynedor.ui2.ImagePanel[] imageSlots;
	protected ActionButton[] browseButtons;
	protected ActionButton[] clearButtons;
	protected ActionButton[] previewButtons;
	protected boolean enabled;
	protected boolean buttonsVisible;

	public ImagePanel(AppContext theAppContext, boolean buttonsVisible) {
		appContext = theAppContext;
		this.buttonsVisible = buttonsVisible;
		buildUi();
	}

	private void buildUi() {
		int row;
		int col;
		JPanel subButtonPanel;
		settings = Settings.getInstance();
		enabled = true;
		if (AppContext.getDatabase().getAccessMode() != 0)
			enabled = false;
		dataSource = appContext.getMessagePanel();
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		setLayout(layout);
		setBackground(Color.white);
		// remembers which of the image slots have been changed by the user
		changed = new boolean[8];
		changed[0] = false;
		changed[1] = false;
		changed[2] = false;
		changed[3] = false;
		changed[4] = false;
		changed[5] = false;
		changed[6] = false;
		changed[7] = false;
		imageSlots = new com.cynedor.ui2.ImagePanel[8];
		browseButtons = new ActionButton[8];
		clearButtons = new ActionButton[8];
		previewButtons = new ActionButton[8];
		// add the images
		GridBagLayout subLayout = new GridBagLayout();
		GridBagConstraints subConstraints = new GridBagConstraints();
		JPanel subPanel = new JPanel(subLayout);
		subPanel.setBackground(Color.white);
		// build the small image cells
		{
			row = 0;
			col = 0;
			// image 1
			imageSlots[0] = new com.cynedor.ui2.ImagePanel();
			imageSlots[0].setImage2(MediaObject.getSmallDefaultImage().getImage());
			imageSlots[0].setHorizontalAlignment(SwingConstants.RIGHT);
			imageSlots[0].setDropEnabled(enabled);
			imageSlots[0].setLocked(true);
			imageSlots[0].setMaxBytes(65536);
			imageSlots[0].setTitle(settings.getImage(strings[1]));
			imageSlots[0].setDescription(settings.getDefaultImage(strings[17]));
			imageSlots[0].setConditionalTooltip(strings[26], strings[20]);
			imageSlots[0].addChangeListener(this);
			subConstraints.anchor = GridBagConstraints.NORTH;
			subConstraints.gridx = col;
			subConstraints.gridy = row;
			subConstraints.gridwidth = 1;
			subConstraints.gridheight = 1;
			subConstraints.fill = GridBagConstraints.NONE;
			subConstraints.weightx = 0.0;
			subConstraints.weighty = 0.0;
			subConstraints.insets = topRightInsets;
			subLayout.setConstraints(imageSlots[0], subConstraints);
			subPanel.add(imageSlots[0]);
			col++;
			// image 2
			imageSlots[2] = new com.cynedor.ui2.ImagePanel();
			imageSlots[2].setImage2(MediaObject.getSmallDefaultImage().getImage());
			imageSlots[2].setHorizontalAlignment(SwingConstants.LEFT);
			imageSlots[2].setDropEnabled(enabled);
			imageSlots[2].setLocked(true);
			imageSlots[2].setMaxBytes(65536);
			imageSlots[2].setTitle(settings.getImage(strings[39]));
			imageSlots[2].setDescription(settings.getDefaultImage(strings[23]));
			imageSlots[2].setConditionalTooltip(strings[3], strings[19]);
			imageSlots[2].addChangeListener(this);
			subConstraints.anchor = GridBagConstraints.NORTH;
			subConstraints.gridx = col;
			subConstraints.gridy = row;
			subConstraints.gridwidth = 1;
			subConstraints.gridheight = 1;
			subConstraints.fill = GridBagConstraints.NONE;
			subConstraints.weightx = 0.0;
			subConstraints.weighty = 0.0;
			subConstraints.insets = topLeftInsets;
			subLayout.setConstraints(imageSlots[2], subConstraints);
			subPanel.add(imageSlots[2]);
			// image 1 buttons
			row++;
			col = 0;
			subButtonPanel = new JPanel(new GridLayout(1, 3));
			browseButtons[0] = new ActionButton(strings[24]);
			browseButtons[0].setActionCommand(strings[4]);
			browseButtons[0].addActionListener(this);
			browseButtons[0].setEnabled(enabled);
			subButtonPanel.add(browseButtons[0]);
			clearButtons[0] = new ActionButton(strings[18]);
			clearButtons[0].setActionCommand(strings[28]);
			clearButtons[0].addActionListener(this);
			clearButtons[0].setEnabled(false);
			subButtonPanel.add(clearButtons[0]);
			previewButtons[0] = new ActionButton(strings[32]);
			previewButtons[0].setActionCommand(strings[8]);
			previewButtons[0].addActionListener(this);
			previewButtons[0].setEnabled(false);
			subButtonPanel.add(previewButtons[0]);
			subConstraints.anchor = GridBagConstraints.NORTH;
			subConstraints.gridx = col;
			subConstraints.gridy = row;
			subConstraints.gridwidth = 1;
			subConstraints.gridheight = 1;
			subConstraints.fill = GridBagConstraints.NONE;
			subConstraints.weightx = 0.0;
			subConstraints.weighty = 0.0;
			subConstraints.insets = bottomRightInsets;
			subLayout.setConstraints(subButtonPanel, subConstraints);
			if (buttonsVisible)
				subPanel.add(subButtonPanel);
			col++;
			// image 2 buttons
			subButtonPanel = new JPanel(new GridLayout(1, 3));
			browseButtons[2] = new ActionButton(strings[7]);
			browseButtons[2].setActionCommand(strings[35]);
			browseButtons[2].addActionListener(this);
			browseButtons[2].setEnabled(enabled);
			subButtonPanel.add(browseButtons[2]);
			clearButtons[2] = new ActionButton(strings[22]);
			clearButtons[2].setActionCommand(strings[42]);
			clearButtons[2].addActionListener(this);
			clearButtons[2].setEnabled(false);
			subButtonPanel.add(clearButtons[2]);
			previewButtons[2] = new ActionButton(strings[36]);
			previewButtons[2].setActionCommand(strings[44]);
			previewButtons[2].addActionListener(this);
			previewButtons[2].setEnabled(false);
			subButtonPanel.add(previewButtons[2]);
			subConstraints.anchor = GridBagConstraints.NORTH;
			subConstraints.gridx = col;
			subConstraints.gridy = row;
			subConstraints.gridwidth = 1;
			subConstraints.gridheight = 1;
			subConstraints.fill = GridBagConstraints.NONE;
			subConstraints.weightx = 0.0;
			subConstraints.weighty = 0.0;
			subConstraints.insets = bottomLeftInsets;
			subLayout.setConstraints(subButtonPanel, subConstraints);
			if (buttonsVisible)
				subPanel.add(subButtonPanel);
			row++;
			col = 0;
			// image 3
			imageSlots[4] = new com.cynedor.ui2.ImagePanel();
			imageSlots[4].setImage2(MediaObject.getSmallDefaultImage().getImage());
			imageSlots[4].setHorizontalAlignment(SwingConstants.RIGHT);
			imageSlots[4].setDropEnabled(enabled);
			imageSlots[4].setLocked(true);
			imageSlots[4].setMaxBytes(65536);
			imageSlots[4].setTitle(settings.getImage(strings[39]));
			imageSlots[4].setDescription(settings.getDefaultImage(strings[23]));
			imageSlots[4].setConditionalTooltip(strings[3], strings[19]);
			imageSlots[4].addChangeListener(this);
			subConstraints.anchor = GridBagConstraints.NORTH;
			subConstraints.gridx = col;
			subConstraints.gridy = row;
			subConstraints.gridwidth = 1;
			subConstraints.gridheight = 1;
			subConstraints.fill = GridBagConstraints.NONE;
			subConstraints.weightx = 0.0;
			subConstraints.weighty = 0.0;
			subConstraints.insets = topRightInsets;
			subLayout.setConstraints(imageSlots[4], subConstraints);
			subPanel.add(imageSlots[4]);
			col++;
			// image 4
			imageSlots[6] = new com.cynedor.ui2.ImagePanel();
			imageSlots[6].setImage2(MediaObject.getSmallDefaultImage().getImage());
			imageSlots[6].setHorizontalAlignment(SwingConstants.LEFT);
			imageSlots[6].setDropEnabled(enabled);
			imageSlots[6].setLocked(true);
			imageSlots[6].setMaxBytes(65536);
			imageSlots[6].setTitle(settings.getImage(strings[39]));
			imageSlots[6].setDescription(settings.getDefaultImage(strings[23]));
			imageSlots[6].setConditionalTooltip(strings[3], strings[19]);
			imageSlots[6].addChangeListener(this);
			subConstraints.anchor = GridBagConstraints.NORTH;
			subConstraints.gridx = col;
			subConstraints.gridy = row;
			subConstraints.gridwidth = 1;
			subConstraints.gridheight = 1;
			subConstraints.fill = GridBagConstraints.NONE;
			subConstraints.weightx = 0.0;
			subConstraints.weighty = 0.0;
			subConstraints.insets = topLeftInsets;
			subLayout.setConstraints(imageSlots[6], subConstraints);
			subPanel.add(imageSlots[6]);
			// image 3 buttons
			row++;
			col = 0;
			subButtonPanel = new JPanel(new GridLayout(1, 3));
			browseButtons[4] = new ActionButton(strings[7]);
			browseButtons[4].setActionCommand(strings[21]);
			browseButtons[4].addActionListener(this);
			browseButtons[4].setEnabled(enabled);
			subButtonPanel.add(browseButtons[4]);
			clearButtons[4] = new ActionButton(strings[22]);
			clearButtons[4].setActionCommand(strings[11]);
			clearButtons[4].addActionListener(this);
			clearButtons[4].setEnabled(false);
			subButtonPanel.add(clearButtons[4]);
			previewButtons[4] = new ActionButton(strings[36]);
			previewButtons[4].setActionCommand(strings[0]);
			previewButtons[4].addActionListener(this);
			previewButtons[4].setEnabled(false);
			subButtonPanel.add(previewButtons[4]);
			subConstraints.anchor = GridBagConstraints.NORTH;
			subConstraints.gridx = col;
			subConstraints.gridy = row;
			subConstraints.gridwidth = 1;
			subConstraints.gridheight = 1;
			subConstraints.fill = GridBagConstraints.NONE;
			subConstraints.weightx = 0.0;
			subConstraints.weighty = 0.0;
			subConstraints.insets = bottomRightInsets;
			subLayout.setConstraints(subButtonPanel, subConstraints);
			if (buttonsVisible)
				subPanel.add(subButtonPanel);
			col++;
			// image 4 buttons
			subButtonPanel = new JPanel(new GridLayout(1, 3));
			browseButtons[6] = new ActionButton(strings[7]);
			browseButtons[6].setActionCommand(strings[29]);
			browseButtons[6].addActionListener(this);
			browseButtons[6].setEnabled(enabled);
			subButtonPanel.add(browseButtons[6]);
			clearButtons[6] = new ActionButton(strings[22]);
			clearButtons[6].setActionCommand(strings[14]);
			clearButtons[6].addActionListener(this);
			clearButtons[6].setEnabled(false);
			subButtonPanel.add(clearButtons[6]);
			previewButtons[6] = new ActionButton(strings[36]);
			previewButtons[6].setActionCommand(strings[6]);
			previewButtons[6].addActionListener(this);
			previewButtons[6].setEnabled(false);
			subButtonPanel.add(previewButtons[6]);
			subConstraints.anchor = GridBagConstraints.NORTH;
			subConstraints.gridx = col;
			subConstraints.gridy = row;
			subConstraints.gridwidth = 1;
			subConstraints.gridheight = 1;
			subConstraints.fill = GridBagConstraints.NONE;
			subConstraints.weightx = 0.0;
			subConstraints.weighty = 0.0;
			subConstraints.insets = bottomLeftInsets;
			subLayout.setConstraints(subButtonPanel, subConstraints);
			if (buttonsVisible)
				subPanel.add(subButtonPanel);
		}
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = topInsets;
		layout.setConstraints(subPanel, constraints);
		add(subPanel);
		// large image 1
		{
			row = 1;
			col = 0;
			imageSlots[1] = new com.cynedor.ui2.ImagePanel();
			imageSlots[1].setImage2(MediaObject.getLargeDefaultImage().getImage());
			imageSlots[1].setDropEnabled(enabled);
			imageSlots[1].setLocked(true);
			imageSlots[1].setMaxBytes(262144);
			imageSlots[1].setTitle(settings.getImage(strings[33]));
			imageSlots[1].setDescription(settings.getDefaultImage(strings[31]));
			imageSlots[1].setConditionalTooltip(strings[3], strings[19]);
			imageSlots[1].addChangeListener(this);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = topInsets;
			layout.setConstraints(imageSlots[1], constraints);
			add(imageSlots[1]);
			// large image 1 buttons
			row++;
			col = 0;
			subButtonPanel = new JPanel(new GridLayout(1, 3));
			browseButtons[1] = new ActionButton(strings[7]);
			browseButtons[1].setActionCommand(strings[40]);
			browseButtons[1].addActionListener(this);
			browseButtons[1].setEnabled(enabled);
			subButtonPanel.add(browseButtons[1]);
			clearButtons[1] = new ActionButton(strings[22]);
			clearButtons[1].setActionCommand(strings[25]);
			clearButtons[1].addActionListener(this);
			clearButtons[1].setEnabled(false);
			subButtonPanel.add(clearButtons[1]);
			previewButtons[1] = new ActionButton(strings[36]);
			previewButtons[1].setActionCommand(strings[2]);
			previewButtons[1].addActionListener(this);
			previewButtons[1].setEnabled(false);
			subButtonPanel.add(previewButtons[1]);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = bottomInsets;
			layout.setConstraints(subButtonPanel, constraints);
			if (buttonsVisible)
				add(subButtonPanel);
		}
		// large image 2
		{
			row++;
			col = 0;
			imageSlots[3] = new com.cynedor.ui2.ImagePanel();
			imageSlots[3].setImage2(MediaObject.getLargeDefaultImage().getImage());
			imageSlots[3].setDropEnabled(enabled);
			imageSlots[3].setLocked(true);
			imageSlots[3].setMaxBytes(262144);
			imageSlots[3].setTitle(settings.getImage(strings[30]));
			imageSlots[3].setDescription(settings.getDefaultImage(strings[38]));
			imageSlots[3].setConditionalTooltip(strings[3], strings[19]);
			imageSlots[3].addChangeListener(this);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = topInsets;
			layout.setConstraints(imageSlots[3], constraints);
			add(imageSlots[3]);
			// large image 2 buttons
			row++;
			col = 0;
			subButtonPanel = new JPanel(new GridLayout(1, 3));
			browseButtons[3] = new ActionButton(strings[7]);
			browseButtons[3].setActionCommand(strings[15]);
			browseButtons[3].addActionListener(this);
			browseButtons[3].setEnabled(enabled);
			subButtonPanel.add(browseButtons[3]);
			clearButtons[3] = new ActionButton(strings[22]);
			clearButtons[3].setActionCommand(strings[34]);
			clearButtons[3].addActionListener(this);
			clearButtons[3].setEnabled(false);
			subButtonPanel.add(clearButtons[3]);
			previewButtons[3] = new ActionButton(strings[36]);
			previewButtons[3].setActionCommand(strings[27]);
			previewButtons[3].addActionListener(this);
			previewButtons[3].setEnabled(false);
			subButtonPanel.add(previewButtons[3]);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = bottomInsets;
			layout.setConstraints(subButtonPanel, constraints);
			if (buttonsVisible)
				add(subButtonPanel);
		}
		// large image 3
		{
			row++;
			col = 0;
			imageSlots[5] = new com.cynedor.ui2.ImagePanel();
			imageSlots[5].setImage2(MediaObject.getLargeDefaultImage().getImage());
			imageSlots[5].setDropEnabled(enabled);
			imageSlots[5].setLocked(true);
			imageSlots[5].setMaxBytes(262144);
			imageSlots[5].setTitle(settings.getImage(strings[30]));
			imageSlots[5].setDescription(settings.getDefaultImage(strings[38]));
			imageSlots[5].setConditionalTooltip(strings[3], strings[19]);
			imageSlots[5].addChangeListener(this);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = topInsets;
			layout.setConstraints(imageSlots[5], constraints);
			add(imageSlots[5]);
			// large image 3 buttons
			row++;
			col = 0;
			subButtonPanel = new JPanel(new GridLayout(1, 3));
			browseButtons[5] = new ActionButton(strings[7]);
			browseButtons[5].setActionCommand(strings[5]);
			browseButtons[5].addActionListener(this);
			browseButtons[5].setEnabled(enabled);
			subButtonPanel.add(browseButtons[5]);
			clearButtons[5] = new ActionButton(strings[22]);
			clearButtons[5].setActionCommand(strings[43]);
			clearButtons[5].addActionListener(this);
			clearButtons[5].setEnabled(false);
			subButtonPanel.add(clearButtons[5]);
			previewButtons[5] = new ActionButton(strings[36]);
			previewButtons[5].setActionCommand(strings[9]);
			previewButtons[5].addActionListener(this);
			previewButtons[5].setEnabled(false);
			subButtonPanel.add(previewButtons[5]);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = bottomInsets;
			layout.setConstraints(subButtonPanel, constraints);
			if (buttonsVisible)
				add(subButtonPanel);
		}
		// large image 4
		{
			row++;
			col = 0;
			imageSlots[7] = new com.cynedor.ui2.ImagePanel();
			imageSlots[7].setImage2(MediaObject.getLargeDefaultImage().getImage());
			imageSlots[7].setDropEnabled(enabled);
			imageSlots[7].setLocked(true);
			imageSlots[7].setMaxBytes(262144);
			imageSlots[7].setTitle(settings.getImage(strings[30]));
			imageSlots[7].setDescription(settings.getDefaultImage(strings[38]));
			imageSlots[7].setConditionalTooltip(strings[3], strings[19]);
			imageSlots[7].addChangeListener(this);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = topInsets;
			layout.setConstraints(imageSlots[7], constraints);
			add(imageSlots[7]);
			// large image 4 buttons
			row++;
			col = 0;
			subButtonPanel = new JPanel(new GridLayout(1, 3));
			browseButtons[7] = new ActionButton(strings[7]);
			browseButtons[7].setActionCommand(strings[41]);
			browseButtons[7].addActionListener(this);
			browseButtons[7].setEnabled(enabled);
			subButtonPanel.add(browseButtons[7]);
			clearButtons[7] = new ActionButton(strings[22]);
			clearButtons[7].setActionCommand(strings[12]);
			clearButtons[7].addActionListener(this);
			clearButtons[7].setEnabled(false);
			subButtonPanel.add(clearButtons[7]);
			previewButtons[7] = new ActionButton(strings[36]);
			previewButtons[7].setActionCommand(strings[37]);
			previewButtons[7].addActionListener(this);
			previewButtons[7].setEnabled(false);
			subButtonPanel.add(previewButtons[7]);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = bottomInsets;
			layout.setConstraints(subButtonPanel, constraints);
			if (buttonsVisible)
				add(subButtonPanel);
		}
		// gap at the bottom
		row++;
		col = 0;
		LocalizedLabel subLabel = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.5;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(subLabel, constraints);
		add(subLabel);
	}

	public void setSlotImage(int index, ImageIcon image) {
		imageSlots[index].setIcon(image);
		changed[index] = false;
		if (MediaObject.isMediaImage(image)) {
			clearButtons[index].setEnabled(true);
			previewButtons[index].setEnabled(true);
		} else {
			clearButtons[index].setEnabled(false);
			previewButtons[index].setEnabled(false);
		}
	}

	public void loadImages(MediaObject media) {
		ImageIcon i;
		i = media.getImage1();
		imageSlots[0].setIcon(i);
		changed[0] = false;
		clearButtons[0].setEnabled(false);
		previewButtons[0].setEnabled(false);
		if (MediaObject.isMediaImage(i)) {
			if (enabled)
				clearButtons[0].setEnabled(true);
			previewButtons[0].setEnabled(true);
		}
		i = media.getLargeImage1();
		imageSlots[1].setIcon(i);
		changed[1] = false;
		clearButtons[1].setEnabled(false);
		previewButtons[1].setEnabled(false);
		if (MediaObject.isMediaImage(i)) {
			if (enabled)
				clearButtons[1].setEnabled(true);
			previewButtons[1].setEnabled(true);
		}
		i = media.getImage2();
		imageSlots[2].setIcon(i);
		changed[2] = false;
		clearButtons[2].setEnabled(false);
		previewButtons[2].setEnabled(false);
		if (MediaObject.isMediaImage(i)) {
			if (enabled)
				clearButtons[2].setEnabled(true);
			previewButtons[2].setEnabled(true);
		}
		i = media.getLargeImage2();
		imageSlots[3].setIcon(i);
		changed[3] = false;
		clearButtons[3].setEnabled(false);
		previewButtons[3].setEnabled(false);
		if (MediaObject.isMediaImage(i)) {
			if (enabled)
				clearButtons[3].setEnabled(true);
			previewButtons[3].setEnabled(true);
		}
		i = media.getImage3();
		imageSlots[4].setIcon(i);
		changed[4] = false;
		clearButtons[4].setEnabled(false);
		previewButtons[4].setEnabled(false);
		if (MediaObject.isMediaImage(i)) {
			if (enabled)
				clearButtons[4].setEnabled(true);
			previewButtons[4].setEnabled(true);
		}
		i = media.getLargeImage3();
		imageSlots[5].setIcon(i);
		changed[5] = false;
		clearButtons[5].setEnabled(false);
		previewButtons[5].setEnabled(false);
		if (MediaObject.isMediaImage(i)) {
			if (enabled)
				clearButtons[5].setEnabled(true);
			previewButtons[5].setEnabled(true);
		}
		i = media.getImage4();
		imageSlots[6].setIcon(i);
		changed[6] = false;
		clearButtons[6].setEnabled(false);
		previewButtons[6].setEnabled(false);
		if (MediaObject.isMediaImage(i)) {
			if (enabled)
				clearButtons[6].setEnabled(true);
			previewButtons[6].setEnabled(true);
		}
		i = media.getLargeImage4();
		imageSlots[7].setIcon(i);
		changed[7] = false;
		clearButtons[7].setEnabled(false);
		previewButtons[7].setEnabled(false);
		if (MediaObject.isMediaImage(i)) {
			if (enabled)
				clearButtons[7].setEnabled(true);
			previewButtons[7].setEnabled(true);
		}
	}

	public void saveChangedImages(MediaObject media) {
		if (changed[0])
			media.setImage1(((ImageIcon) imageSlots[0].getIcon()).getImage());
		if (changed[1])
			media.setLargeImage1(((ImageIcon) imageSlots[1].getIcon()).getImage());
		if (changed[2])
			media.setImage2(((ImageIcon) imageSlots[2].getIcon()).getImage());
		if (changed[3])
			media.setLargeImage2(((ImageIcon) imageSlots[3].getIcon()).getImage());
		if (changed[4])
			media.setImage3(((ImageIcon) imageSlots[4].getIcon()).getImage());
		if (changed[5])
			media.setLargeImage3(((ImageIcon) imageSlots[5].getIcon()).getImage());
		if (changed[6])
			media.setImage4(((ImageIcon) imageSlots[6].getIcon()).getImage());
		if (changed[7])
			media.setLargeImage4(((ImageIcon) imageSlots[7].getIcon()).getImage());
	}

	public void applyImages(MediaObject media) {
		media.setImage1(((ImageIcon) imageSlots[0].getIcon()).getImage());
		media.setLargeImage1(((ImageIcon) imageSlots[1].getIcon()).getImage());
		media.setImage2(((ImageIcon) imageSlots[2].getIcon()).getImage());
		media.setLargeImage2(((ImageIcon) imageSlots[3].getIcon()).getImage());
		media.setImage3(((ImageIcon) imageSlots[4].getIcon()).getImage());
		media.setLargeImage3(((ImageIcon) imageSlots[5].getIcon()).getImage());
		media.setImage4(((ImageIcon) imageSlots[6].getIcon()).getImage());
		media.setLargeImage4(((ImageIcon) imageSlots[7].getIcon()).getImage());
	}

	public void flipSlot(int index) {
		imageSlots[index].clearImage();
	}

	public void resetSlot(int index) {
		imageSlots[index].exportImage();
	}

	public void rotateSlot(int index) {
		imageSlots[index].loadImage();
	}

	public boolean hasChanges() {
		if ((changed[0]) || (changed[1]) || (changed[2]) || (changed[3]) || (changed[4]) || (changed[5])
				|| (changed[6]) || (changed[7]))
			return true;
		return false;
	}

	public void setAllChanged(boolean changedValue) {
		changed[0] = changedValue;
		changed[1] = changedValue;
		changed[2] = changedValue;
		changed[3] = changedValue;
		changed[4] = changedValue;
		changed[5] = changedValue;
		changed[6] = changedValue;
		changed[7] = changedValue;
	}

	public void setChanged(int index, boolean changedValue) {
		changed[index] = changedValue;
	}

	public int indexOfSlot(com.cynedor.ui2.ImagePanel slot) {
		if (slot == imageSlots[0])
			return 0;
		if (slot == imageSlots[1])
			return 1;
		if (slot == imageSlots[2])
			return 2;
		if (slot == imageSlots[3])
			return 3;
		if (slot == imageSlots[4])
			return 4;
		if (slot == imageSlots[5])
			return 5;
		if (slot == imageSlots[6])
			return 6;
		if (slot == imageSlots[7])
			return 7;
		return -1;
	}

	// the names RecordEditPanel calls
	public void addListener(ChangeListener listener) { addSlotListener(listener); }

	public void setImage(int index, ImageIcon image) { setSlotImage(index, image); }

	public int indexOf(com.cynedor.ui2.ImagePanel slot) { return indexOfSlot(slot); }

	public void addSlotListener(ChangeListener listener) {
		imageSlots[0].addChangeListener(listener);
		imageSlots[1].addChangeListener(listener);
		imageSlots[2].addChangeListener(listener);
		imageSlots[3].addChangeListener(listener);
		imageSlots[4].addChangeListener(listener);
		imageSlots[5].addChangeListener(listener);
		imageSlots[6].addChangeListener(listener);
		imageSlots[7].addChangeListener(listener);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		String cmd = event.getActionCommand();
		if (cmd.startsWith(strings[10])) {
			rotateSlot(Integer.parseInt(cmd.substring(2)));
			return;
		}
		if (cmd.startsWith(strings[13])) {
			flipSlot(Integer.parseInt(cmd.substring(2)));
			return;
		}
		if (cmd.startsWith(strings[16])) {
			resetSlot(Integer.parseInt(cmd.substring(2)));
			return;
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		com.cynedor.ui2.ImagePanel slot = (com.cynedor.ui2.ImagePanel) event.getSource();
		boolean validImage = MediaObject.isMediaImage((ImageIcon) slot.getIcon());
		if (slot == imageSlots[0]) {
			changed[0] = true;
			clearButtons[0].setEnabled(validImage);
			previewButtons[0].setEnabled(validImage);
			return;
		}
		if (slot == imageSlots[1]) {
			changed[1] = true;
			clearButtons[1].setEnabled(validImage);
			previewButtons[1].setEnabled(validImage);
			return;
		}
		if (slot == imageSlots[2]) {
			changed[2] = true;
			clearButtons[2].setEnabled(validImage);
			previewButtons[2].setEnabled(validImage);
			return;
		}
		if (slot == imageSlots[3]) {
			changed[3] = true;
			clearButtons[3].setEnabled(validImage);
			previewButtons[3].setEnabled(validImage);
			return;
		}
		if (slot == imageSlots[4]) {
			changed[4] = true;
			clearButtons[4].setEnabled(validImage);
			previewButtons[4].setEnabled(validImage);
			return;
		}
		if (slot == imageSlots[5]) {
			changed[5] = true;
			clearButtons[5].setEnabled(validImage);
			previewButtons[5].setEnabled(validImage);
			return;
		}
		if (slot == imageSlots[6]) {
			changed[6] = true;
			clearButtons[6].setEnabled(validImage);
			previewButtons[6].setEnabled(validImage);
			return;
		}
		if (slot == imageSlots[7]) {
			changed[7] = true;
			clearButtons[7].setEnabled(validImage);
			previewButtons[7].setEnabled(validImage);
		}
	}

	private static final String[] strings;

	// decodes the encoded string table: two data blocks, each a run of length-prefixed chunks
	static {
		String[] decoded = new String[45];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0003';
		int pos = -1;
		int key = 124;
		boolean secondBlock = false;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 120;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 28;
						break;
					case 3:
						mask = 51;
						break;
					case 4:
						mask = 64;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 69;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0003';
			pos = -1;
			key = 103;
			secondBlock = true;
		}
		strings = decoded;
	}
}
