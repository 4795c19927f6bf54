package com.cynedor.ui3;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.Unconstructed;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.OptionDialog;
import com.cynedor.ui2.TextField;
import com.cynedor.util.Settings;

/** Codes typed into the import list's entry field. */
public class SourceListDuplicateTest {

	@BeforeClass
	public static void setUp() {
		HiddenLoggerNames.install();
		new Settings(1, (String) null, (String) null, null); // in memory: no settings file
	}

	/**
	 * With the checkbox that allows duplicates hidden by its setting (left unset here, as its
	 * setting's key is hidden text), a code is added once and typing it again is refused.
	 */
	@Test
	public void codeIsAddedOnceWhenTheDuplicatesBoxIsHidden() throws Exception {
		ImportListDialog dialog = Unconstructed.instance(ImportListDialog.class);
		DefaultListModel model = new DefaultListModel();
		Unconstructed.set(dialog, ImportListDialog.class, "entryModel", model);
		Unconstructed.set(dialog, ImportListDialog.class, "itemList", new ItemList(model));
		Unconstructed.set(dialog, ImportListDialog.class, "codeField", new TextField());
		Unconstructed.set(null, BaseDialog.class, "resources", Settings.getInstance());
		SourceListPanel panel = Unconstructed.instance(SourceListPanel.class);
		Unconstructed.set(panel, SourceListPanel.class, "dialog", dialog);
		Unconstructed.set(panel, SourceListPanel.class, "promptShown", true); // no check-digit prompt
		Unconstructed.set(panel, SourceListPanel.class, "promptAnswer", OptionDialog.OK_OPTION);

		for (int i = 0; i < 2; i++) {
			dialog.codeField.setText("0306406152");
			panel.actionPerformed(new ActionEvent(dialog.codeField, ActionEvent.ACTION_PERFORMED, null));
		}
		assertEquals(1, model.size());
	}
}
