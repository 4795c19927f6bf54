package com.cynedor.print;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.Unconstructed;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.MediaObject;
import com.cynedor.util.Settings;

/**
 * The spine label sheets printed in rotated (landscape) orientation: the labels of the next
 * row and column sit one label (plus the sheet's gap) further on, with the portrait label
 * size and gaps swapped.
 */
public class SpineLabelLayoutTest {

	private static Settings shared;

	@BeforeClass
	public static void openSettings() {
		HiddenLoggerNames.install();
		shared = Settings.getInstance();
		// the label font's key is hidden: the printer gets the default font
		new Settings(1, (String) null, (String) null, null) {
			@Override public Font getFont(String key) { return new Font(Font.DIALOG, Font.PLAIN, 12); }
		};
	}

	@AfterClass
	public static void restoreSettings() throws Exception {
		Unconstructed.set(null, Settings.class, "instance", shared);
	}

	/** Prints the first page of the given sheet, rotated, with a one-letter label for each of count items. */
	private static BufferedImage printRotated(int layout, int count) throws Exception {
		MediaObject item = new MediaObject() {
			@Override public String[] getTitleAndContributor() { return null; }
		};
		item.setDewey("H");
		ItemList list = (ItemList) Proxy.newProxyInstance(ItemList.class.getClassLoader(), new Class<?>[] { ItemList.class },
				(proxy, method, args) -> method.getName().equals("getRowCount") ? count
						: method.getName().equals("getItem") ? item : null);
		SpineLabelPrinter printer = new SpineLabelPrinter(new LabelPageSetupTest.RecordingJob(), list);
		Unconstructed.set(printer, SpineLabelPrinter.class, "layoutMode", layout);
		Unconstructed.set(printer, SpineLabelPrinter.class, "wrapText", false);
		printer.leftMargin = 20;
		printer.topMargin = 20;
		printer.lastPage = -1;
		PageFormat page = new PageFormat();
		page.setOrientation(PageFormat.LANDSCAPE);
		BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		printer.print(image.createGraphics(), page, 0);
		return image;
	}

	/** @return the first row (vertical) or column at or after from that holds ink */
	private static int firstInk(BufferedImage image, int from, boolean vertical) {
		for (int a = from; a < 1000; a++)
			for (int b = 0; b < 1000; b++)
				if ((vertical ? image.getRGB(b, a) : image.getRGB(a, b)) != 0xff000000)
					return a;
		return -1;
	}

	@Test
	public void rotatedSheetsStepByTheSwappedLabelSize() throws Exception {
		// 4 x 1 1/3 inch labels, 2 by 7: rotated, a row is 288 high, with a 14 gap
		BufferedImage image = printRotated(1, 8);
		int top = firstInk(image, 0, true);
		assertEquals(288 + 14, firstInk(image, top + 30, true) - top);

		// 1 1/2 x 5/6 inch labels, 5 by 13: rotated, a column is 60 wide with no gap, rows 108 high with a 7 gap
		image = printRotated(4, 14);
		int left = firstInk(image, 0, false);
		assertEquals(60, firstInk(image, left + 20, false) - left);
		top = firstInk(image, 0, true);
		assertEquals(108 + 7, firstInk(image, top + 30, true) - top);
	}
}
