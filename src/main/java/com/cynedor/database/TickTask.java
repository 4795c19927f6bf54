package com.cynedor.database;

import com.cynedor.core.HourMinute;

import java.util.TimerTask;
import javax.swing.SwingUtilities;

/**
 * The timer task of the play-along panel: each tick counts the running time shown for the
 * track down by one; when it reaches zero the panel moves on to the next track.
 */
class TickTask extends TimerTask {
	final PlaybackPanel owner;

	TickTask(PlaybackPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		SwingUtilities.invokeLater(this::tick);
	}

	private void tick() {
		HourMinute time = new HourMinute((HourMinute) owner.timeField.getValue());
		if (time.toMinutes() > 0) {
			time.setTotalMinutes(time.toMinutes() - 1);
			owner.timeField.setValue(time);
			return;
		}
		owner.stepForward();
	}
}
