package com.cynedor.ui3;

import com.cynedor.layout.SettingsPanel;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel;
import com.cynedor.ui2.ReaderDialog;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class SettingsDialog extends ReaderDialog {
	protected ViewHost owner;
	protected StartupPanel generalPage;
	protected ExportPathPanel cachePage;
	protected PathChooserPanel themePage;
	protected ModeChoicePanel readingPage;
	protected ExportOptionsPage printPage;
	protected DisplayOptionsPanel libraryPage;
	protected ProfilePanel networkPage;
	protected SummaryPanel updatePage;
	protected AboutPage aboutPage;
	protected CountsPanel helpPage;
	protected ProgressPanel contentPane;
	private ActionButton selection;
	private boolean flagI;
	private boolean flagK;
	private static final String[] STRINGS;

	// Builds the string table from two packed, XOR-masked strings.
	static {
		String[] decoded = new String[16];
		int count = 0;
		count = unpack("", 6, 61, decoded, count);
		unpack("", 5, 116, decoded, count);
		STRINGS = decoded;
	}

	private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			if (packed.isEmpty()) return count;
			target[count++] = decode(packed.substring(offset, offset + length), key);
			offset += length;
			if (offset >= packed.length())
				return count;
			length = packed.charAt(offset);
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 123;
				break;
			case 1:
				mask = 26;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 91;
				break;
			case 5:
				mask = 123;
				break;
			default:
				mask = 91;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public SettingsDialog(MainFrame parent, ViewHost owner) {
		super(parent, Settings.getInstance().getString(STRINGS[13]), true);
		this.owner = owner;
		Dimension firstPane = new Dimension(550, 500);
		centerWithSize(settings.getDimension(STRINGS[8], firstPane));
		store = new SettingsPanel(this, STRINGS[1]);
		generalPage = new StartupPanel(this);
		store.addPage(STRINGS[5], generalPage);
		cachePage = new ExportPathPanel(this);
		store.addPage(STRINGS[11], cachePage);
		themePage = new PathChooserPanel(this);
		store.addPage(STRINGS[10], themePage);
		readingPage = new ModeChoicePanel(this);
		store.addPage(STRINGS[2], readingPage);
		printPage = new ExportOptionsPage(this);
		store.addPage(STRINGS[12], printPage);
		libraryPage = new DisplayOptionsPanel(this);
		store.addPage(STRINGS[14], libraryPage);
		networkPage = new ProfilePanel(this);
		store.addPage(STRINGS[7], networkPage);
		updatePage = new SummaryPanel(this);
		store.addPage(STRINGS[0], updatePage);
		aboutPage = new AboutPage(this);
		store.addPage(STRINGS[15], aboutPage);
		helpPage = new CountsPanel(this);
		store.addPage(STRINGS[3], helpPage);
		store.refresh();
		generalPage.getStore().addPage(STRINGS[6], Integer.valueOf(settings.getInt(STRINGS[9])));
		cachePage.updatePath();
		flagK = false;
		flagI = false;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(STRINGS[4], store);
	}

	private SettingsDialog self() {
		return this;
	}

	public void setFlagI(boolean flagI) {
		this.flagI = flagI;
	}

	public void setFlagK(boolean flagK) {
		this.flagK = flagK;
	}
}
