package com.cynedor.print;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.Unconstructed;
import com.cynedor.ui3.ItemList;
import com.cynedor.util.Settings;

/**
 * The printed list's header: each shown column gets its grey title box, side by side, an
 * untitled column too, so the boxes stay over their columns.
 */
public class TablePrinterHeaderTest {

	@Test
	public void anUntitledColumnKeepsItsHeaderBox() throws Exception {
		HiddenLoggerNames.install();
		Settings shared = Settings.getInstance();
		// the keys are hidden: the first switch the page reads, the header, is on; the rest are off
		new Settings(1, (String) null, (String) null, null) {
			private boolean headerRead;

			@Override public Font getFont(String key) { return new Font(Font.DIALOG, Font.PLAIN, 12); }
			@Override public boolean getBoolean(String key) {
				boolean first = !headerRead;
				headerRead = true;
				return first;
			}
		};
		ItemList list = (ItemList) Proxy.newProxyInstance(ItemList.class.getClassLoader(), new Class<?>[] { ItemList.class },
				(proxy, method, args) -> method.getName().equals("getColumnNames") ? new String[] { "A", "", "C" }
						: method.getReturnType() == int.class ? 0 : null);
		TablePrinter printer = new TablePrinter(new LabelPageSetupTest.RecordingJob(), list);
		Unconstructed.set(null, Settings.class, "instance", shared); // the printer keeps the test's settings
		Unconstructed.set(printer, TablePrinter.class, "columnKeys", new String[] { "a", "b", "c" });
		Unconstructed.set(printer, TablePrinter.class, "columnWidths", new int[] { 100, 100, 100 });
		Unconstructed.set(printer, TablePrinter.class, "noOfColumns", 1);
		Unconstructed.set(printer, TablePrinter.class, "columnWidth", 300);
		printer.leftMargin = 10;
		printer.topMargin = 10;
		printer.printableWidth = 400;
		printer.printableHeight = 400;
		BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
		printer.drawPage(image.createGraphics(), new PageFormat(), 0, true);

		// the third box spans 210 to 310
		boolean grey = false;
		for (int y = 0; y < 100; y++)
			grey |= image.getRGB(260, y) == Color.lightGray.getRGB();
		assertTrue(grey);
	}
}
