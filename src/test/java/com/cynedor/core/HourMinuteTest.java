/*
 * Checks parsing, formatting and stepping of hour:minute times.
 */
package com.cynedor.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Running times of tracks and videos (the class the callers call RunningTime). */
public class HourMinuteTest {

	@Test
	public void parsesHoursAndMinutesOrPlainMinutes() {
		assertEquals(65, new HourMinute("1:05").toMinutes());
		// A value with no colon is read as minutes: 90 becomes 1:30.
		assertEquals("1:30", new HourMinute("90").toString());
		assertEquals("0:00", new HourMinute("").toString());
	}

	@Test
	public void addedMinutesRollOverIntoHours() {
		HourMinute total = new HourMinute(65);
		// 65 + 59 = 124 minutes, which is 2 hours and 4 minutes.
		total.addMinutes(59);
		assertEquals("2:04", total.toString());
	}

	@Test
	public void spinnerStepsWrapTheMinutesAndStopTheHoursAtZero() {
		HourMinute time = new HourMinute(0);
		// At 0:00 the minutes wrap to 59 while the hours stay at 0, and adding a minute then wraps
		// back to 0:00 without carrying into the hours.
		time.subtractMinute();
		time.subtractHour();
		assertEquals("0:59", time.toString());
		time.addMinute();
		assertEquals("0:00", time.toString());
	}
}
