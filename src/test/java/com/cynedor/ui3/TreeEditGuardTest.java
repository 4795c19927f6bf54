package com.cynedor.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;

import javax.swing.event.PopupMenuEvent;

import org.junit.Test;

import com.cynedor.Unconstructed;

/** The tree view lets the user leave the record editor only when it holds no unsaved edits. */
public class TreeEditGuardTest {

	/** An editor shown in the pane; building a real one needs an open library. */
	static class Editor extends RecordEditPanel {
		boolean dirty;
		Container shownIn;

		Editor() { super(null); }
		@Override public Container getParent() { return shownIn; }
		@Override public boolean isDirty() { return dirty; }
		@Override public MediaObject getMediaObject() { return null; }
		@Override public void setMediaObject(MediaObject record) { }
		@Override public void prepareSave() { }
		@Override public void clearFields() { }
		@Override public void setFieldMode(int fieldMode) { }
		@Override public String getDisplayName() { return null; }
		@Override public String getTitle() { return null; }
		@Override public void refreshView() { }
		@Override public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
		@Override public void popupMenuCanceled(PopupMenuEvent e) { }
	}

	@Test
	public void unsavedEditsHoldTheEditor() throws Exception {
		TreeListSplitPane pane = Unconstructed.instance(TreeListSplitPane.class);
		Editor editor = Unconstructed.instance(Editor.class);
		editor.shownIn = pane;
		Unconstructed.set(pane, TreeListSplitPane.class, "editPanel", editor);
		assertTrue(pane.stopEditing());
		editor.dirty = true;
		assertFalse(pane.stopEditing());
	}
}
