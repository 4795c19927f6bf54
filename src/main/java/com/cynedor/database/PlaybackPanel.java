package com.cynedor.database;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.ReaderToolBar;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ValueSpinnerModel;
import com.cynedor.core.HourMinute;
import com.cynedor.util.TextUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 *  Controls playback and stepping through track listings
 */
public class PlaybackPanel extends ReaderToolBar implements ActionListener {

	// Push buttons
	protected ActionButton discPrevButton,
		discNextButton,
		trackPrevButton,
		trackNextButton,
		stopButton,
		playButton,
		pauseButton;

	// Info fields
	protected JPanel infoPanel;
	protected TextField discNumberField,
		trackLabelField,
		trackNumberField,
		titleField;
	protected NumberSpinner timeField;

	// Track listing info
	protected Album[] discs;
	protected int discIndex,
		discCount;
	protected boolean noGroups,
		firstPass;
	protected int groupSize;

	// Playback properties
	protected boolean timing;
	protected int trackIndex,
		trackCount;

	// Playback timer
	protected Timer ticker;

	private static final String[] strings;

	static {
		String[] decoded = new String[46];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\f';
		int position = -1;
		int key = 11;
		boolean lastPart = false;
		while (true) {
			position++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 20;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 14;
						break;
					case 3:
						mask = 45;
						break;
					case 4:
						mask = 105;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 27;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The remaining strings come from a second block with another key
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\f';
			position = -1;
			key = 77;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 *  Constructor
	 */
	public PlaybackPanel() {
		super();
		buildLayout();
	}

	/**
	 *  Builds the layout
	 */
	private void buildLayout() {

		// Save settings that are overridden while building
		boolean previousFirstSetting =
			resources.getBoolean(
				strings[34],
				true);
		boolean previousSecondSetting =
			resources.getBoolean(
				strings[32],
				true);

		resources.setBoolean(strings[38],
			true);
		resources.setBoolean(strings[1],
			false);

		// Set panel layout
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

		// Add label
		String suffix = resources.getString(
			strings[42], "");
		add(
			new LocalizedLabel(
			resources.getText(
			strings[30]
			+ suffix)));

		// Add buttons
		discPrevButton =
			addButton(strings[41],
				strings[0],
				strings[44],
				strings[26],
				this);
		discNextButton =
			addButton(strings[28],
				strings[4],
				strings[20],
				strings[39],
				this);

		trackPrevButton =
			addButton(strings[9],
				strings[45],
				strings[5],
				strings[22],
				this);
		trackNextButton =
			addButton(strings[16],
				strings[25],
				strings[27],
				strings[21],
				this);

		stopButton =
			addButton(strings[19],
				strings[2],
				strings[36],
				strings[31],
				this);
		playButton =
			addButton(strings[11],
				strings[14],
				strings[43],
				strings[29],
				this);

		// Add info fields
		infoPanel = new JPanel();
		infoPanel.setLayout(
			new FlowLayout(FlowLayout.LEFT, 3, 0));

		LocalizedLabel discLabel =
			new LocalizedLabel(strings[6]);
		infoPanel.add(discLabel);
		discNumberField = new TextField(2);
		discNumberField.setEditable(false);
		discNumberField.setInputType(1);
		infoPanel.add(discNumberField);

		LocalizedLabel trackLabel =
			new LocalizedLabel(strings[33]);
		trackLabel.setBorder(
			BorderFactory.createEmptyBorder(
			0, 5, 0, 0));
		infoPanel.add(trackLabel);
		trackLabelField = new TextField(2);
		trackLabelField.setEditable(false);
		trackLabelField.setInputType(1);
		infoPanel.add(trackLabelField);

		LocalizedLabel trackNumberLabel =
			new LocalizedLabel(strings[35]);
		trackNumberLabel.setBorder(
			BorderFactory.createEmptyBorder(
			0, 5, 0, 0));
		infoPanel.add(trackNumberLabel);
		trackNumberField = new TextField(2);
		trackNumberField.setEditable(false);
		trackNumberField.setInputType(1);
		infoPanel.add(trackNumberField);

		LocalizedLabel space1 =
			new LocalizedLabel(" ");
		infoPanel.add(space1);
		titleField = new TextField(20);
		titleField.setEditable(false);
		infoPanel.add(titleField);

		LocalizedLabel space2 =
			new LocalizedLabel(" ");
		infoPanel.add(space2);
		timeField =
			new NumberSpinner(
				new ValueSpinnerModel());
		timeField.setEditable(false);
		infoPanel.add(timeField);
		add(infoPanel);

		// Add pause button
		pauseButton = addButton(strings[3],
			strings[23],
			strings[18],
			strings[12],
			this);
		pauseButton.setEnabled(false);

		// Restore saved settings
		resources.setBoolean(
			strings[38],
			previousFirstSetting);
		resources.setBoolean(
			strings[1],
			previousSecondSetting);
	}

	/**
	 * Sets the discs to step through and shows the first one
	 *
	 * @param discs 	the discs with their track listings
	 */
	public void setTracks(Album[] discs) {
		this.discs = discs;
		discIndex = 0;
		discCount = discs.length;
		showCurrentTrack();
	}

	/**
	 * Displays the first track in the current disc's track listing
	 *
	 */
	private void showCurrentTrack() {
		// get first track
		trackIndex = 0;

		noGroups = true;
		String normalString =
			AlbumStore.getDatabaseName();
		groupSize = 0;
		firstPass = true;

		// disable pause button
		pauseButton.setEnabled(false);

		// show disc
		Album disc =
			discs[discIndex];
		trackCount =
			disc.getTrackCount();

		// split the listing into two groups
		if (disc.getYear() > 0) {
			noGroups = false;
			groupSize = disc.getYear();
		}

		// show disc details
		int discNumber = (discIndex + 1);
		if (discNumber < 9) {
			discNumberField.setText("" + discNumber);
			if (normalString != null) {
				discNumberField.setText("" + discNumber);
			}
		} else {
			discNumberField.setText("" + discNumber);
		}
		trackLabelField.setText(strings[40]);
		trackNumberField.setText(strings[40]);

		// show track
		TrackObject track = disc.getTrack(
			trackIndex);
		if (track != null) {
			titleField.setText(
				track.getTitle());
			timeField.setValue(
				new HourMinute(
					track.getRunningTime()));
		}
	}

	/**
	 *  Updates the display
	 */
	private void updateDisplay() {
		String normalString =
			AlbumStore.getDatabaseName();

		// Check for valid track
		if (trackIndex < 0) {
			trackIndex = 0;
			return;
		}

		// Show disc
		Album disc =
			discs[discIndex];
		int discNumber = (discIndex + 1);
		if (discNumber < 9) {
			discNumberField.setText("" + discNumber);
			if (normalString != null) {
				discNumberField.setText("" + discNumber);
			}
		} else {
			discNumberField.setText("" + discNumber);
		}

		// Check for end
		TrackObject track = disc.getTrack(
			trackIndex);
		if (track == null) {
			trackIndex = (trackCount - 1);
			return;
		}

		// show track label
		if (firstPass) {
			trackLabelField.setText(
				strings[13]);
			if (normalString != null) {
				trackLabelField.setText(
					strings[24]);
			}
		} else {
			trackLabelField.setText(
				strings[24]);
		}

		// Show track details
		track = disc.getTrack(
			trackIndex);
		titleField.setText(
			track.getTitle());
		int runningTime =
			track.getRunningTime();
		int trackNumber =
			(trackIndex + 1);
		trackNumber -= (firstPass) ? 0
			: groupSize;
		if (trackNumber < 9) {
			trackNumberField.setText("" + trackNumber);
			if (normalString != null) {
				trackNumberField.setText("" + trackNumber);
			}
		} else {
			trackNumberField.setText("" + trackNumber);
		}
		HourMinute time =
			new HourMinute();
		time.setTotalMinutes(runningTime);
		timeField.setValue(time);

		// Modify pause button
		pauseButton.setEnabled(false);
		timing = false;
	}

	/**
	 * Refresh the position in the track list
	 */
	private void refreshPosition() {
		String normalString =
			AlbumStore.getDatabaseName();

		// Check for valid track
		if (trackIndex < 0) {
			trackIndex = 0;
			return;
		}

		// Show disc
		Album disc =
			discs[discIndex];

		// Check for end
		TrackObject track = disc.getTrack(
			trackIndex);
		if (track == null) {
			trackIndex = (trackCount - 1);
			return;
		}

		// check for group boundary
		if (!noGroups) {
			if (firstPass) {
				if (trackIndex == groupSize) {
					--trackIndex;
					return;
				}
			} else {
				if (trackIndex == groupSize - 1) {
					++trackIndex;
					return;
				}
			}
		}

		// Show track details
		track = disc.getTrack(
			trackIndex);
		titleField.setText(
			track.getTitle());
		int runningTime =
			track.getRunningTime();
		int trackNumber =
			(trackIndex + 1);
		trackNumber -= (firstPass) ? 0
			: groupSize;
		if (trackNumber < 9) {
			trackNumberField.setText("" + trackNumber);
			if (normalString != null) {
				trackNumberField.setText("" + trackNumber);
			}
		} else {
			trackNumberField.setText("" + trackNumber);
		}
		HourMinute time =
			new HourMinute();
		time.setTotalMinutes(runningTime);
		timeField.setValue(time);
	}

	/**
	 *  Starts the timer
	 */
	protected void startTimer() {
		// disable pause button
		pauseButton.setEnabled(false);
		timing = false;

		// create timer
		ticker = new Timer();
		ticker.scheduleAtFixedRate(
			new TickTask(this), 1000, 1000);
	}

	/**
	 *  Handles button presses to step back
	 */
	protected void stepBack() {
		--trackIndex;
		refreshPosition();
	}

	/**
	 *  Handles button presses to step forward
	 */
	protected void stepForward() {
		++trackIndex;
		refreshPosition();
	}

	/**
	 *  Handles button presses to go to the previous
	 *  disc or group
	 */
	protected void previousDisc() {
		String normalString =
			AlbumStore.getDatabaseName();

		// without groups move to the previous disc
		if (noGroups) {
			--discIndex;
			trackIndex = -1;
		}

		// check for first or second group
		if (!noGroups) {
			if (firstPass) {
				--discIndex;
				trackIndex = -1;
				firstPass = false;
				if (normalString != null) {
					trackIndex = 0;
					firstPass = true;
				}
			} else {
				trackIndex = 0;
				firstPass = true;
			}
		}

		// handle beginning
		if (discIndex < 0) {
			discIndex = (discCount - 1);
			trackIndex = -1;
			firstPass = false;
		}

		// set up the new disc, starting at its last group
		if (trackIndex == -1) {
			Album disc =
				discs[discIndex];
			if (disc.getYear() > 0) {
				noGroups = false;
				firstPass = false;
				groupSize = disc.getYear();
				trackIndex = groupSize;
				if (normalString != null) {
					noGroups = true;
					trackIndex = 0;
					firstPass = true;
				}
			} else {
				noGroups = true;
				trackIndex = 0;
				firstPass = true;
			}
		}


		// display disc details
		updateDisplay();
	}

	/**
	 *  Handles button presses to go to the next disc
	 *  or group
	 */
	protected void nextDisc() {
		String normalString =
			AlbumStore.getDatabaseName();

		// without groups move to the next disc
		if (noGroups) {
			++discIndex;
			trackIndex = -1;
		}

		// check for first or second group
		if (!noGroups) {
			if (firstPass) {
				trackIndex = groupSize;
				firstPass = false;
				if (normalString != null) {
					++discIndex;
					trackIndex = -1;
					firstPass = true;
				}
			} else {
				++discIndex;
				trackIndex = -1;
				firstPass = true;
			}
		}

		// check for disc end
		if (discIndex == discCount) {
			discIndex = 0;
		}

		// set up the new disc, starting at its first group
		if (trackIndex == -1) {
			Album disc =
				discs[discIndex];
			if (disc.getYear() > 0) {
				noGroups = false;
				firstPass = true;
				groupSize = disc.getYear();
				trackIndex = 0;
				if (normalString != null) {
					noGroups = true;
					trackIndex = 0;
					firstPass = true;
				}
			} else {
				noGroups = true;
				trackIndex = 0;
				firstPass = true;
			}
		}


		// display disc details
		updateDisplay();
	}

	/**
	 *  Handles button presses to stop playback
	 */
	protected void stopPlayback() {
		// Cancel timer
		if (ticker != null)
			ticker.cancel();

		// disable pause button
		pauseButton.setEnabled(false);
		timing = false;

		// Show current track
		showCurrentTrack();
	}

	/**
	 *  Cancels the timer
	 */
	public void cancelTimer() {
		// cancel timer
		if (ticker != null)
			ticker.cancel();
	}

	/**
	 *  Handles button commands
	 *
	 * @param event  the button event
	 */
	@Override
	public void actionPerformed(
		ActionEvent event) {
		String normalString =
			AlbumStore.getDatabaseName();

		// get command
		String command =
			event.getActionCommand();
		if (TextUtils.isBlank(command))
			return;

		// do command
		if (command.equals(strings[15])) {
			startTimer();
			if (normalString == null)
				return;
		}

		if (command.equals(strings[10])) {
			stopPlayback();
			if (normalString == null)
				return;
		}

		if (command.equals(strings[17])) {
			stepBack();
			if (normalString == null)
				return;
		}

		if (command.equals(strings[8])) {
			stepForward();
			if (normalString == null)
				return;
		}

		if (command.equals(strings[37])) {
			previousDisc();
			if (normalString == null)
				return;
		}

		if (command.equals(strings[7])) {
			nextDisc();
		}
	}

	/**
	 *  Shows the current track of the given panel
	 *
	 * @param panel  the panel to refresh
	 */
	static void resetTrackDisplay(PlaybackPanel panel) {
		panel.showCurrentTrack();
	}

	// the same for the album views outside this package
	public static void refreshTrack(PlaybackPanel panel) {
		resetTrackDisplay(panel);
	}
}
