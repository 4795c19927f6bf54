/*
 * Prints spine labels for the items of a results view through the Java print API, either as a grid
 * on a label sheet or one label per page on small stock. The constructor reads the label settings
 * once, and run() builds and validates a page format for the chosen paper size. run() then
 * registers this object as the job's Printable and starts the job, which calls print() back once
 * or more per page. print() fills the page grid from the item at pageIndex and stores where the
 * next page starts. pageIndex, firstPage and lastPage carry that paging state between callbacks,
 * and listeners receive TaskEvents for progress and completion.
 */
package com.cynedor.print;

import com.cynedor.ui.MediaObject;
import com.cynedor.ui.ResultsView;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.IsbnUtils;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.TaskEvent;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Fields it uses but does not declare, such as job, messages, paper, the margins, pageIndex,
 * firstPage, lastPage and listeners, come from the PrintJobThread superclass chain.
 */
public class SpineLabelPrinter extends PrintJobThread implements Printable {
	protected ResultsView results;

	/**
	 * When true, every paper size gets PORTRAIT orientation, and when false it gets LANDSCAPE,
	 * which makes print() use the swapped grid.
	 */
	private boolean autoLandscape;
	/**
	 * Values 0 to 7 pick a paper layout in both run() and print(). Any other value leaves the
	 * job's default page and a zero-size grid.
	 */
	private int paperSize;
	/**
	 * Mode 0 draws a cleaned title, mode 1 draws the split parts, and any other mode draws only
	 * the template. Blank labels are skipped only in modes 0 and 1.
	 */
	private int labelMode;
	/**
	 * When true, items are taken by position up to getColumnCount(). When false, they are taken
	 * through the getSelectedRows() array up to getSelectedIndex().
	 */
	private boolean useRowIndex;
	/**
	 * The font, metrics, line height and ascent are refreshed on every print() call.
	 */
	private Font labelFont;
	private FontMetrics fontMetrics;
	private int lineHeight;
	private int ascent;

	private boolean abbreviate;
	/**
	 * Passed to splitIsbnParts. When false, it also makes the template follow the last drawn part
	 * instead of the cell bottom.
	 */
	private boolean wrapLines;
	private boolean showTemplate;
	/**
	 * Read with a null default, and expanded per item by expandTemplate when showTemplate is set.
	 */
	private String template;

	/**
	 * Holds 26 entries used as preference keys and log message prefixes. The static initializer
	 * fills it once, before any instance exists.
	 */
	private static final String[] stringTable;

	static {
		// decode the string table from two encoded blocks
		String[] table = new String[26];
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0013';
		int pos = -1;
		int key = 8;
		boolean secondBlock = false;
		while (true) {
			if (encoded.isEmpty()) break;
			String chunk = encoded.substring(++pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int charCount = chars.length;
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 11;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			} while (++j < charCount);
			table[index++] = new String(chars).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0014';
			pos = -1;
			key = 57;
			secondBlock = true;
		}
		stringTable = table;
	}

	/**
	 * Constructor
	 */
	public SpineLabelPrinter(PrinterJob job, ResultsView results) {
		// The superclass constructor must run first so that messages is available to the reads
		// below. Settings are read only here, so later preference changes do not affect a job
		// already built.
		super(job);
		this.results = results;
		this.autoLandscape = messages.getBoolean(stringTable[12], true);
		this.paperSize = messages.getInt(stringTable[1], 0);
		this.labelMode = messages.getInt(stringTable[22], 0);
		this.useRowIndex = messages.getBoolean(stringTable[14], true);

		this.abbreviate = messages.getBoolean(stringTable[5], true);
		this.wrapLines = messages.getBoolean(stringTable[3], true);
		this.showTemplate = messages.getBoolean(stringTable[23], true);
		this.template = messages.getString(stringTable[7], null);

	}

	/**
	 * Run the print job
	 */
	@Override
	public void run() {
		// get the default paper and set as chosen paper size
		PageFormat pf = job.defaultPage();
		// Insets are in points (1/72 inch). The rightMargin and bottomMargin fields briefly hold
		// the imageable width and height, not margins.
		double insetHeight;
		double insetBottom;
		double insetWidth;
		switch (paperSize) {
		case 0:
			insetHeight = 36;
			insetWidth = 13.5;
			// set the grid
			this.paper = pf.getPaper();
			// For a 612 by 792 point sheet this gives an imageable area at (13.5, 36) of 585 by
			// 720 points.
			this.rightMargin = paper.getWidth() - (2 * insetWidth);
			this.bottomMargin = paper.getHeight() - (2 * insetHeight);
			paper.setImageableArea(insetWidth, insetHeight, rightMargin, bottomMargin);
			if (this.autoLandscape) {
				pf.setOrientation(PageFormat.PORTRAIT);
			} else {
				pf.setOrientation(PageFormat.LANDSCAPE);
			}
			pf.setPaper(paper);
			break;
		case 1:
			insetHeight = 36.36;
			insetWidth = 22.14;
			// set the grid
			this.paper = pf.getPaper();
			this.rightMargin = paper.getWidth() - (2 * insetWidth);
			this.bottomMargin = paper.getHeight() - (2 * insetHeight);
			paper.setImageableArea(insetWidth, insetHeight, rightMargin, bottomMargin);
			if (this.autoLandscape) {
				pf.setOrientation(PageFormat.PORTRAIT);
			} else {
				pf.setOrientation(PageFormat.LANDSCAPE);
			}
			pf.setPaper(paper);
			break;
		case 2:
			insetHeight = 45;
			insetWidth = 22.5;
			// set the grid
			this.paper = pf.getPaper();
			this.rightMargin = paper.getWidth() - (2 * insetWidth);
			this.bottomMargin = paper.getHeight() - (2 * insetHeight);
			paper.setImageableArea(insetWidth, insetHeight, rightMargin, bottomMargin);
			if (this.autoLandscape) {
				pf.setOrientation(PageFormat.PORTRAIT);
			} else {
				pf.setOrientation(PageFormat.LANDSCAPE);
			}
			pf.setPaper(paper);
			break;
		case 3:
			insetHeight = 29.763792;
			insetWidth = 14.1732;
			// set the grid
			this.paper = pf.getPaper();
			this.rightMargin = paper.getWidth() - (2 * insetWidth);
			this.bottomMargin = paper.getHeight() - (2 * insetHeight);
			paper.setImageableArea(insetWidth, insetHeight, rightMargin, bottomMargin);
			if (this.autoLandscape) {
				pf.setOrientation(PageFormat.PORTRAIT);
			} else {
				pf.setOrientation(PageFormat.LANDSCAPE);
			}
			pf.setPaper(paper);
			break;
		case 4:
			// Fixed single-label stock uses a new Paper of 81 by 252 points with no margins, so
			// the job's default sheet size is ignored.
			this.paper = new Paper();
			paper.setSize(81, 252);
			paper.setImageableArea(0, 0, 81, 252);
			if (this.autoLandscape) {
				pf.setOrientation(PageFormat.PORTRAIT);
			} else {
				pf.setOrientation(PageFormat.LANDSCAPE);
			}
			pf.setPaper(paper);
			break;
		case 5:
			// A 72 by 108 point label (1 by 1.5 inches), again with the whole sheet imageable.
			this.paper = new Paper();
			paper.setSize(72, 108);
			paper.setImageableArea(0, 0, 72, 108);
			if (this.autoLandscape) {
				pf.setOrientation(PageFormat.PORTRAIT);
			} else {
				pf.setOrientation(PageFormat.LANDSCAPE);
			}
			pf.setPaper(paper);
			break;
		case 6:
			insetHeight = 65.2536;
			insetBottom = 85.52159999999999;
			insetWidth = 18;
			// set the grid
			this.paper = pf.getPaper();
			this.rightMargin = paper.getWidth() - (2 * insetWidth);
			// Only this layout has a bottom inset that differs from the top. For a 792 point tall
			// sheet, the height is 792 - 150.7752 = 641.2248.
			this.bottomMargin = paper.getHeight() - (insetHeight + insetBottom);
			paper.setImageableArea(insetWidth, insetHeight, rightMargin, bottomMargin);
			if (this.autoLandscape) {
				pf.setOrientation(PageFormat.PORTRAIT);
			} else {
				pf.setOrientation(PageFormat.LANDSCAPE);
			}
			pf.setPaper(paper);
			break;
		case 7:
			insetHeight = 37.1232;
			insetWidth = 36;
			// set the grid
			this.paper = pf.getPaper();
			this.rightMargin = paper.getWidth() - (2 * insetWidth);
			this.bottomMargin = paper.getHeight() - (2 * insetHeight);
			paper.setImageableArea(insetWidth, insetHeight, rightMargin, bottomMargin);
			if (this.autoLandscape) {
				pf.setOrientation(PageFormat.PORTRAIT);
			} else {
				pf.setOrientation(PageFormat.LANDSCAPE);
			}
			pf.setPaper(paper);
			break;
		default:
			break;
		}

		// validatePage may shrink the imageable area to what the printer supports, so the margins
		// are re-read from the returned format. These values are what print() later uses for
		// colStart and pageTop.
		pf = job.validatePage(pf);
		this.paper = pf.getPaper();
		this.leftMargin = paper.getImageableX();
		topMargin = paper.getImageableY();
		this.rightMargin = paper.getImageableWidth();
		this.bottomMargin = paper.getImageableHeight();

		LogConfig.rootLogger.debug(stringTable[4] + leftMargin);
		LogConfig.rootLogger.debug(stringTable[25] + topMargin);
		LogConfig.rootLogger.debug(stringTable[6] + rightMargin);
		LogConfig.rootLogger.debug(stringTable[13] + bottomMargin);
		if (stop()) {
			return;
		}
		// Printing restarts from the first item. firstPage of -1 ensures the first callback is not
		// mistaken for a repeated page.
		lastPage = 0;
		this.pageIndex = 0;
		this.firstPage = -1;
		if (stop()) {
			return;
		}

		// job.print() blocks while it calls print() back for each page, so everything below runs
		// after the job ends.
		try {
			// use the printable call back
			job.setPrintable(this, pf);
			// print the pages
			job.print();
		} catch (PrinterAbortException e) {
			// user cancelled the print job
		} catch (PrinterException e) {
			// Other print failures are logged and reported as a cancelled event carrying the
			// exception message through fireStarted, then the job is cancelled.
			LogConfig.rootLogger.debug(e, e);

			// format a task event for passing back to ui
			TaskEvent taskEvent = new TaskEvent(this);
			taskEvent.setCancelled(true);
			taskEvent.setStartIndex(0);
			taskEvent.setEndIndex(100);
			taskEvent.setMessage(e.getMessage());
			// fire the event
			fireStarted(taskEvent);
			// cancel the job
			job.cancel();
		}

		// update any listeners - task completed: fire event
		if (this.listeners.size() > 0) {

			// format a task event for passing back to ui
			TaskEvent taskEvent = new TaskEvent(this);
			// The completion event always uses 100 for both start and end, and carries whether the
			// job ended cancelled.
			taskEvent.setCancelled(job.isCancelled());
			taskEvent.setStartIndex(100);
			taskEvent.setEndIndex(100);
			// fire the event
			fireUpdate(taskEvent);
		}

	}

	/**
	 * 'pageIndex' indicates what item offset to start printing from. The index
	 * of the first item not printed is passed back as 'pageIndex' for the next
	 * page; number of rows, layout and orientation define a page.
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int page) {
		// Stopping the thread ends the job, because NO_SUCH_PAGE tells the printer there are no
		// more pages.
		if (stop()) {
			return (Printable.NO_SUCH_PAGE);
		}

		LogConfig.rootLogger.debug(stringTable[18] + page);

		// update any listeners with the current page
		if (this.listeners.size() > 0) {

			// format a task event for passing back to ui
			TaskEvent taskEvent = new TaskEvent(this);
			// Progress reports the 1-based page number as the start index against a fixed end of
			// 100.
			taskEvent.setStartIndex(page + 1);
			taskEvent.setEndIndex(100);
			// fire the event
			fireUpdate(taskEvent);
		}

		// the same page may be requested more than once: restart from its
		// first item
		if (firstPage == page) {
			// The print system may ask for the same page index more than once, so pageIndex is
			// rewound to the first item recorded for that page. This makes the repeat draw
			// identical labels.
			pageIndex = lastPage;
		} else {
			if (pageIndex == -1) {
				// A pageIndex of -1 means the previous page used the last item or an error
				// occurred.
				return (Printable.NO_SUCH_PAGE);
			}
			firstPage = page;
			lastPage = pageIndex;
		}

		// All grid values stay zero for an unknown paperSize, so no cell is drawn. extraLabelNudge
		// is the extra gap between columns and extraLabelNudgePx the extra gap between rows.
		int numCols = 0;
		int numRows = 0;
		int colStart = 0;
		int pageTop = 0;
		int labelWidth = 0;
		int labelHeight = 0;
		int extraLabelNudge = 0;
		int extraLabelNudgePx = 0;
		int finalTextNudge = 0;
		int labelNudge = 0;
		int templateNudge = 0;
		int finalTemplateNudge = 0;

		switch (paperSize) {
		case 0: {
			switch (pf.getOrientation()) {
			case PageFormat.PORTRAIT:
				numCols = 3;
				numRows = 10;
				colStart = (int) leftMargin;
				pageTop = (int) topMargin;
				labelWidth = 189;
				labelHeight = 72;
				extraLabelNudge = 14;
				extraLabelNudgePx = 0;
				labelNudge = 5;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 6;
				break;
			// Landscape swaps column and row counts and label sizes, and measures columns from
			// topMargin and rows from leftMargin. This follows the validated format, whose
			// imageable values are in portrait paper terms.
			default:
				numCols = 10;
				numRows = 3;
				colStart = (int) topMargin;
				pageTop = (int) leftMargin;
				labelWidth = 72;
				labelHeight = 189;
				extraLabelNudge = 0;
				extraLabelNudgePx = 14;
				labelNudge = 5;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 110;
			}
			break;
		}
		case 1: {
			switch (pf.getOrientation()) {
			case PageFormat.PORTRAIT:
				numCols = 4;
				numRows = 15;
				colStart = (int) leftMargin;
				pageTop = (int) topMargin;
				labelWidth = 126;
				labelHeight = 48;
				extraLabelNudge = 22;
				extraLabelNudgePx = 0;
				labelNudge = 5;
				finalTextNudge = 2;
				templateNudge = 5;
				finalTemplateNudge = 6;
				break;
			default:
				numCols = 15;
				numRows = 4;
				colStart = (int) topMargin;
				pageTop = (int) leftMargin;
				labelWidth = 48;
				labelHeight = 126;
				extraLabelNudge = 0;
				extraLabelNudgePx = 22;
				labelNudge = 5;
				finalTextNudge = 2;
				templateNudge = 5;
				finalTemplateNudge = 6;
			}
			break;
		}
		case 2: {
			switch (pf.getOrientation()) {
			case PageFormat.PORTRAIT:
				numCols = 3;
				numRows = 10;
				colStart = (int) leftMargin;
				pageTop = (int) topMargin;
				labelWidth = 182;
				labelHeight = 75;
				extraLabelNudge = 7;
				extraLabelNudgePx = 0;
				labelNudge = 5;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 7;
				break;
			default:
				numCols = 10;
				numRows = 3;
				colStart = (int) topMargin;
				pageTop = (int) leftMargin;
				labelWidth = 75;
				labelHeight = 182;
				extraLabelNudge = 0;
				extraLabelNudgePx = 7;
				labelNudge = 5;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 7;
			}
			break;
		}
		case 3: {
			switch (pf.getOrientation()) {
			case PageFormat.PORTRAIT:
				numCols = 5;
				numRows = 13;
				colStart = (int) leftMargin;
				pageTop = (int) topMargin;
				labelWidth = 108;
				labelHeight = 60;
				extraLabelNudge = 7;
				extraLabelNudgePx = 0;
				labelNudge = 5;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 7;
				break;
			default:
				numCols = 13;
				numRows = 5;
				colStart = (int) topMargin;
				pageTop = (int) leftMargin;
				labelWidth = 60;
				labelHeight = 108;
				extraLabelNudge = 0;
				extraLabelNudgePx = 7;
				labelNudge = 5;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 7;
			}
			break;
		}
		case 4: {
			switch (pf.getOrientation()) {
			case PageFormat.PORTRAIT:
				colStart = (int) leftMargin;
				pageTop = (int) topMargin;
				labelWidth = 81;
				labelHeight = 252;
				labelNudge = 0;
				finalTextNudge = 0;
				templateNudge = 0;
				finalTemplateNudge = 175;
				break;
			default:
				colStart = (int) topMargin;
				pageTop = (int) leftMargin;
				labelWidth = 252;
				labelHeight = 81;
				labelNudge = 0;
				finalTextNudge = -2;
				templateNudge = 0;
				finalTemplateNudge = 11;
			}
			// Single-label stock always has one cell per page, so each page consumes at most one
			// drawn item.
			numCols = 1;
			numRows = 1;
			break;
		}
		case 5: {
			switch (pf.getOrientation()) {
			case PageFormat.PORTRAIT:
				colStart = (int) leftMargin;
				pageTop = (int) topMargin;
				labelWidth = 72;
				labelHeight = 108;
				labelNudge = 2;
				finalTextNudge = 0;
				templateNudge = 2;
				finalTemplateNudge = 36;
				break;
			default:
				colStart = (int) topMargin;
				pageTop = (int) leftMargin;
				labelWidth = 108;
				labelHeight = 72;
				labelNudge = 0;
				finalTextNudge = -6;
				templateNudge = 0;
				finalTemplateNudge = 9;
			}
			numCols = 1;
			numRows = 1;
			break;
		}
		case 6: {
			switch (pf.getOrientation()) {
			case PageFormat.PORTRAIT:
				numCols = 8;
				numRows = 9;
				colStart = (int) leftMargin;
				pageTop = (int) topMargin;
				labelWidth = 72;
				labelHeight = 72;
				extraLabelNudge = 0;
				extraLabelNudgePx = 0;
				labelNudge = 5;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 6;
				break;
			default:
				numCols = 9;
				numRows = 8;
				Paper paper = pf.getPaper();
				double pW = paper.getHeight();
				double pH = paper.getWidth();
				double x = paper.getImageableX();
				double y = paper.getImageableY();
				double w = paper.getImageableWidth();
				double h = paper.getImageableHeight();
				// Landscape offsets are taken from the opposite edges of the portrait paper. For
				// example, with a 792 point tall sheet kept at the run() insets, colStart =
				// (int)(792 - (65.2536 + 641.2248)) = 85.
				colStart = (int) (pW - (y + h));
				pageTop = (int) (pH - (x + w));
				labelWidth = 72;
				labelHeight = 72;
				extraLabelNudge = 0;
				extraLabelNudgePx = 0;
				labelNudge = 5;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 6;
			}
			break;
		}
		case 7: {
			switch (pf.getOrientation()) {
			case PageFormat.PORTRAIT:
				numCols = 5;
				numRows = 10;
				colStart = (int) leftMargin;
				pageTop = (int) topMargin;
				labelWidth = 108;
				labelHeight = 72;
				extraLabelNudge = 0;
				extraLabelNudgePx = 0;
				labelNudge = 7;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 6;
				break;
			default:
				numCols = 10;
				numRows = 5;
				Paper paper = pf.getPaper();
				double pW = paper.getHeight();
				double pH = paper.getWidth();
				double x = paper.getImageableX();
				double y = paper.getImageableY();
				double w = paper.getImageableWidth();
				double h = paper.getImageableHeight();
				colStart = (int) (pW - (y + h));
				pageTop = (int) (pH - (x + w));
				labelWidth = 72;
				labelHeight = 108;
				extraLabelNudge = 0;
				extraLabelNudgePx = 0;
				labelNudge = 5;
				finalTextNudge = 0;
				templateNudge = 5;
				finalTemplateNudge = 6;
			}
			break;
		}
		default:
			break;
		}

		// In selection mode, end indexes the columns array, and item positions come from its
		// entries.
		int total = this.results.getColumnCount();
		int end = pageIndex;
		int[] columns = null;
		if (!this.useRowIndex) {
			total = results.getSelectedIndex();
			columns = this.results.getSelectedRows();
		}

		Graphics2D g2d = (Graphics2D) g;
		this.labelFont = this.messages.getFont(stringTable[19]);
		g2d.setFont(this.labelFont);
		// Metrics are read after setFont so that they describe the label font and not the graphics
		// default.
		this.fontMetrics = g2d.getFontMetrics();
		this.lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
		this.ascent = this.fontMetrics.getMaxAscent();
		LogConfig.rootLogger.debug(stringTable[16] + lineHeight);
		LogConfig.rootLogger.debug(stringTable[20] + ascent);

		try {
			for (int row = 0; row < numRows; row++) {
				// a column only advances once a label has been placed in it
				for (int col = 0; col < numCols;) {
					// if end of list then stop
					if (end >= total) {
						// This exits only the column loop. The remaining rows each break at once,
						// and end stays at total.
						break;
					}

					// we have a cell, so determine what its contents is
					MediaObject nextItem;
					if (this.useRowIndex) {
						nextItem = this.results.getItemAt(end);
					} else {
						nextItem = this.results.getItemAt(columns[end]);
					}
					String label = nextItem.getSpineLabelObject(this.labelMode);

					// Blank labels in modes 0 and 1 consume the item but no cell. In other modes
					// the item still takes a cell, so its template can print.
					if (DateStringUtil.isBlank(label)) {
						if (this.labelMode < 2) {
							LogConfig.rootLogger.debug(stringTable[21] + nextItem.getRowKeyStr());

							// update iterator for next item
							end++;
							continue;
						}
					}

					LogConfig.rootLogger.debug(
							stringTable[17] + label + stringTable[0] + nextItem.getRowKeyStr() + stringTable[15] + row
									+ stringTable[9] + col);

					// position of the template text
					int x;
					int y;

					if (this.labelMode == 0) {
						label = IsbnUtils.cleanTitle(label, this.abbreviate);

						// Portrait case 0, column 2: textX = colStart + 5 + 189*2 + 14*2 =
						// colStart + 411. Adding the ascent to textY puts the baseline one ascent
						// below the cell top.
						int textX = colStart + labelNudge + (labelWidth * col) + (extraLabelNudge * col);
						int textY = pageTop + finalTextNudge + (labelHeight * row) + (extraLabelNudgePx * row)
								+ g.getFontMetrics().getAscent();
						x = colStart + templateNudge + (labelWidth * col) + (extraLabelNudge * col);
						// The template baseline sits finalTemplateNudge above the cell bottom. For
						// portrait case 0, row 1: pageTop + 72 + 72 - 6 = pageTop + 138.
						y = pageTop + (labelHeight * row) + (extraLabelNudgePx * row) + labelHeight - finalTemplateNudge;
						LogConfig.rootLogger.debug(stringTable[2] + textX + "" + textY);
						g2d.drawString(label, textX, textY);
					} else if (this.labelMode == 1) {
						String[] isbnParts = IsbnUtils.splitIsbnParts(label, this.wrapLines);

						int textX = colStart + labelNudge + (labelWidth * col) + (extraLabelNudge * col);
						int textY = pageTop + finalTextNudge + (labelHeight * row) + (extraLabelNudgePx * row)
								+ g.getFontMetrics().getAscent();
						// Each part is drawn on its own line, 80 percent of the font height apart,
						// so a height of 15 gives 12 points.
						int textNudge = (int) (g2d.getFontMetrics().getHeight() * 0.8);
						x = colStart + templateNudge + (labelWidth * col) + (extraLabelNudge * col);
						y = pageTop + (labelHeight * row) + (extraLabelNudgePx * row) + labelHeight - finalTemplateNudge;

						// print each part on a new line, increasing y by
						// textNudge each time
						for (int i = 0; i < isbnParts.length; i++) {
							LogConfig.rootLogger.debug(stringTable[10] + (i + 1) + stringTable[8] + textX + "" + textY);
							g2d.drawString(isbnParts[i], textX, textY);
							textY += textNudge;
						}

						// without wrapping, the template follows the last part
						if (!this.wrapLines) {
							// textY has already moved one step past the last part, so the template
							// lands on the next line.
							y = textY;
						}
					} else {
						x = colStart + templateNudge + (labelWidth * col) + (extraLabelNudge * col);
						y = pageTop + (labelHeight * row) + (extraLabelNudgePx * row) + labelHeight - finalTemplateNudge;
					}

					// Now check if the template should be used
					// If so, process it.
					if (this.showTemplate) {
						// The expanded template replaces label. Nothing is drawn when the
						// expansion is blank.
						label = nextItem.expandTemplate(this.template);

						// Now we have the label, check if it is not empty
						if (!DateStringUtil.isBlank(label)) {
							LogConfig.rootLogger.debug(stringTable[24] + x + "" + y);
							g2d.drawString(label, x, y);
						}

					}

					// end and col advance together only for a placed label, which keeps item order
					// and cell order in step.
					end++;
					col++;
				}
			}
		} catch (Exception e) {
			// Any failure while laying out a page shows an error and cancels the job. pageIndex of
			// -1 makes later new pages return NO_SUCH_PAGE.
			ErrorDialog.showError(stringTable[11], e);
			job.cancel();
			pageIndex = -1;
			return (Printable.NO_SUCH_PAGE);
		}

		if (end >= total) {
			// The last items still print on this page. The -1 ends the job at the next new page
			// index, while a repeat of this page rewinds from lastPage.
			pageIndex = -1;
			return (Printable.PAGE_EXISTS);
		}

		// draw still more page if appropriate
		pageIndex = end;

		return (Printable.PAGE_EXISTS);
	}

}
