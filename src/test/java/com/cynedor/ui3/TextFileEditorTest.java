package com.cynedor.ui3;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.Unconstructed;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.Settings;

/** The editor lists the files of its folder in the file selector. */
public class TextFileEditorTest {

	@Rule
	public EmptySettings settings = new EmptySettings();

	/** A concrete editor; its constructor is not run. */
	public static class Editor extends TextFileEditor {
		public Editor() {
			super(null);
		}

		@Override
		public void saveContents(boolean forceValidate) {
		}
	}

	/** Before the first file is made the folder does not exist: the list is empty. */
	@Test
	public void missingFolderListsNoFiles() throws Exception {
		MainFrame.settings = Settings.getInstance();
		Editor editor = Unconstructed.instance(Editor.class);
		editor.fileSelector = new ChangeTrackingComboBox();
		editor.refreshFileList();
		assertEquals(0, editor.fileSelector.getItemCount());
	}
}
