package com.cynedor.ui;

import static org.junit.Assert.assertEquals;

import com.cynedor.EmptySettings;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.ItemRegistry;

import java.util.Vector;

import javax.swing.JTable;

import org.junit.ClassRule;
import org.junit.Test;

public class ItemListReloadTest {

    @ClassRule
    public static EmptySettings settings = new EmptySettings();

    private static Vector<CatalogItem> items(int count) {
        Vector<CatalogItem> items = new Vector<>();
        for (int i = 0; i < count; i++) {
            items.add(new CatalogItem());
        }
        return items;
    }

    /**
     * A shorter new list leaves no row selected past its end. The loan client's own table
     * (SelectableTable) can't be built, its renderer's class name being hidden text; a plain
     * table hears the list the same way.
     */
    @Test
    public void aNewListDropsTheOldSelection() {
        ItemRegistry registry = new ItemRegistry();
        ItemTableData list = new ItemTableData(registry);
        JTable table = new JTable(list);
        list.setItems(items(3));
        table.setRowSelectionInterval(2, 2);
        list.setItems(items(1));
        assertEquals(1, table.getRowCount());
        assertEquals(-1, table.getSelectedRow());
    }
}
