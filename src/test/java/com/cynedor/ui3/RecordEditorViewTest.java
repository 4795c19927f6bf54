/*
 * Checks the record editor's tab switching, how each list view decides whether editing may stop,
 * and how the thumbnail grid maps a selected cell to an item. Stub editors and grids are made by
 * Unconstructed and wired in by setting private fields, so they hold only what each test puts
 * there. Each editor reports its given list as its parent and its given flag as its dirty state.
 */
package com.cynedor.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.PopupMenuEvent;

import org.junit.Test;

import com.cynedor.Unconstructed;
import com.cynedor.ui2.ReaderTable;

/**
 * The record editor and the lists and trees that show it: switching the editor's tabs, leaving a
 * clean editor, and the empty trailing cells of the thumbnail grid.
 */
public class RecordEditorViewTest {

	/** An editor shown inside the given list, clean or with changes. */
	public static class Editor extends RecordEditPanel {
		Container list;
		boolean dirty;

		Editor() {
			super(null); // not run: made by Unconstructed
		}

		/**
		 * The editor reports this container as its parent without ever being added to it.
		 */
		@Override public Container getParent() { return list; }
		@Override public MediaObject getMediaObject() { return null; }
		@Override public void setMediaObject(MediaObject record) { }
		@Override public void prepareSave() { }
		@Override public void clearFields() { }
		@Override public void setFieldMode(int fieldMode) { }
		@Override public String getDisplayName() { return null; }
		@Override public String getTitle() { return null; }
		/**
		 * This flag alone decides whether the list's stopEditing may leave the editor: true for
		 * clean, false for changed.
		 */
		@Override public boolean isDirty() { return dirty; }
		@Override public void refreshView() { }
		@Override public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
		@Override public void popupMenuCanceled(PopupMenuEvent e) { }
	}

	/**
	 * The table, grid and tree keep their editor in "detailPanel"; the split pane uses "editPanel"
	 * instead.
	 */
	private static void editor(Container list, boolean dirty) throws Exception {
		editor(list, "detailPanel", dirty);
	}

	private static void editor(Container list, String field, boolean dirty) throws Exception {
		Editor editor = Unconstructed.instance(Editor.class);
		editor.list = list;
		editor.dirty = dirty;
		// The field is looked up on the list's runtime class, so it must be declared there and not
		// on a superclass.
		Unconstructed.set(list, list.getClass(), field, editor);
	}

	@Test
	public void switchingTheEditorsTabsIsNoImageChange() throws Exception {
		Editor editor = Unconstructed.instance(Editor.class);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("a", new JPanel());
		tabs.addTab("b", new JPanel());
		Unconstructed.set(editor, RecordEditPanel.class, "tabbedPane", tabs);
		// With the editor as listener, selecting tab 1 runs its change handler; the test passes if
		// that throws nothing and the selection stays at 1.
		tabs.addChangeListener(editor);
		tabs.setSelectedIndex(1);
		assertEquals(1, tabs.getSelectedIndex());
	}

	@Test
	public void listsLeaveACleanEditorAndHoldOneWithChanges() throws Exception {
		ItemTablePanel table = Unconstructed.instance(ItemTablePanel.class);
		editor(table, false);
		assertTrue(table.stopEditing());
		editor(table, true);
		assertFalse(table.stopEditing());

		MediaListPanel grid = Unconstructed.instance(MediaListPanel.class);
		editor(grid, false);
		assertTrue(grid.stopEditing());
		editor(grid, true);
		assertFalse(grid.stopEditing());

		TreeViewPanel tree = Unconstructed.instance(TreeViewPanel.class);
		editor(tree, false);
		assertTrue(tree.stopEditing());
		editor(tree, true);
		assertFalse(tree.stopEditing());

		TreeListSplitPane split = Unconstructed.instance(TreeListSplitPane.class);
		editor(split, "editPanel", false);
		assertTrue(split.stopEditing());
		editor(split, "editPanel", true);
		assertFalse(split.stopEditing());
	}

	/** The thumbnail grid with the given cell selected. */
	public static class Cells extends ReaderTable {
		int row, column;

		@Override public int getSelectedRow() { return row; }
		@Override public int getSelectedColumn() { return column; }
		@Override public int getSelectedRowCount() { return 1; }
	}

	@Test
	public void emptyTrailingCellOfTheGridSelectsNoItem() throws Exception {
		MediaListPanel grid = Unconstructed.instance(MediaListPanel.class);
		Cells cells = Unconstructed.instance(Cells.class);
		Unconstructed.set(grid, MediaListPanel.class, "table", cells);
		Unconstructed.set(grid, MediaListPanel.class, "columnsPerRow", 3);
		Unconstructed.set(grid, MediaListPanel.class, "items", new Vector<Object>(Arrays.asList(1, 2, 3, 4)));
		// The expected index is row times columnsPerRow plus column: 1*3+0 = 3, the fourth and
		// last item; at column 2 it is 5, past the end, so -1.
		cells.row = 1; // second row of three cells, of which only the first holds an item
		assertEquals(3, grid.getSelectedIndex());
		cells.column = 2;
		assertEquals(-1, grid.getSelectedIndex());
		// Both calls run with the empty cell selected; the test passes only if neither throws.
		grid.showDetail(); // nothing to show or delete: no exception
		grid.deleteSelected();
	}
}
