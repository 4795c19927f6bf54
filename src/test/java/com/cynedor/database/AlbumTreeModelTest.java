package com.cynedor.database;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import com.cynedor.Unconstructed;
import com.cynedor.ui.BaseTreeModel;
import com.cynedor.ui2.TreeItem;
import com.cynedor.ui3.RowComparator;

/** The album tree: a root, one node per group, one leaf per album of the group. */
public class AlbumTreeModelTest {

	/** Sorting needs the hidden column keys; the model here holds five albums in two groups (0-2, 3-4). */
	@Test
	public void groupNodeIndexIsItsPlaceUnderTheRoot() throws Exception {
		AlbumTreeModel model = Unconstructed.instance(AlbumTreeModel.class);
		model.items = new Vector();
		RowComparator[] rows = new RowComparator[5];
		for (int i = 0; i < 5; i++) {
			model.items.addElement(new AlbumObject());
			rows[i] = new RowComparator(model, i);
		}
		Unconstructed.set(model, BaseTreeModel.class, "rows", rows);
		Unconstructed.set(model, AlbumTreeModel.class, "groupStarts", new Vector(Arrays.asList(0, 3)));
		TreeItem root = new TreeItem(model, "");
		root.setChildCount(2);
		Unconstructed.set(model, AlbumTreeModel.class, "rootNode", root);

		Object group = model.getChild(root, 1);
		assertEquals(1, model.getIndexOfChild(root, group)); // not 3, the group's first album
		assertEquals(1, model.getIndexOfChild(group, model.getChild(group, 1)));
	}
}
