/*
 * Presents a sorted view over another BaseTableModel without copying its data. rows holds one
 * RowComparator per source row, and once setSortKeys has sorted that array, view row i maps to the
 * source row stored in rows[i]. Accessors convert with toModelRow before delegating, and toViewRow
 * goes the other way. Sort options live in static fields, so all instances share them.
 */
package com.cynedor.ui2;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import com.cynedor.core.LogConfig;

public class SortedTableModel extends BaseTableModel {
    public SortedTableModel(BaseTableModel source) {
        this.source = source;
        init();
    }

    private void init() {
        buildRows();
    }

    /**
     * Creates one entry per current source row in source order, so the view matches the source
     * until setSortKeys sorts it; with the shared strings array set, every slot is filled.
     */
    protected void buildRows() {
        int max = getRowCount();
        String[] c = MainFrame.getStrings();
        rows = new RowComparator[max];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new RowComparator(this, i);
            if (c == null)
                break;
        }
    }

    /**
     * The flags land in differently named static fields: sortDir in sortExpanded, sortVoid in
     * sortPrimary, sortFlagged in sortAscending, sortExtded in sortNumeric. Each key is an IntPair
     * whose getValue is a column index, used here only to log column names.
     */
    public void setSortKeys(Vector sortKeys, boolean sortDir, boolean sortVoid,
                            boolean sortFlagged, boolean sortExtded) {
        this.sortKeys = sortKeys;
        String[] cs = MainFrame.getStrings();
        sortExpanded = sortDir;
        sortPrimary = sortVoid;
        sortAscending = sortFlagged;
        sortNumeric = sortExtded;
        StringBuffer buffer = new StringBuffer();
        buffer.append("");
        for (Iterator it = sortKeys.iterator(); it.hasNext(); ) {
            IntPair pair = (IntPair) it.next();
            buffer.append(getColumnName(pair.getValue())).append(" ");
            if (cs == null)
                break;
        }
        LogConfig.rootLogger.debug(logPrefix + buffer.toString());
        // Rows are rebuilt before sorting so a change in the source's row count is picked up;
        // Arrays.sort on an Object array uses each RowComparator's natural ordering and is stable.
        buildRows();
        java.util.Arrays.sort((Object[]) rows);
    }

    public int getColumnCount() {
        return source.getColumnCount();
    }

    public String getColumnName(int column) {
        return source.getColumnName(column);
    }

    public int getColumnWidth(int column) {
        return source.getColumnWidth(column);
    }

    public int getRowCount() {
        return source.getRowCount();
    }

    public Object getValueAt(int row, int column) {
        return source.getValueAt(toModelRow(row), column);
    }

    public void setValueAt(Object object, int row, int column) {
        source.setValueAt(object, toModelRow(row), column);
    }

    public Object getRowValue(int row) {
        return source.getRowValue(toModelRow(row));
    }

    public String getRowName(int row) {
        return source.getRowName(toModelRow(row));
    }

    /**
     * The source's selected row is treated as a source index and translated into this view's
     * position.
     */
    public int getSelectedViewRow() {
        return toViewRow(source.getSelectedViewRow());
    }

    public void activateRow(int row) {
        source.activateRow(toModelRow(row));
    }

    public boolean isCellEditable(int row, int column) {
        return source.isCellEditable(toModelRow(row), column);
    }

    public void setRowFlag(int row, boolean flag) {
        source.setRowFlag(toModelRow(row), flag);
    }

    public boolean isRowFlagged(int row) {
        return source.isRowFlagged(toModelRow(row));
    }

    /**
     * Indexes outside the rows array pass through unchanged, so -1 for no selection stays -1.
     */
    public int toModelRow(int viewRow) {
        if (viewRow < 0 || viewRow >= rows.length)
            return viewRow;
        return rows[viewRow].getRowIndex();
    }

    /**
     * Linear search over rows; a negative index, or one not found, comes back unchanged. Example:
     * when sorting left rows holding source indexes 2, 0, 1, toViewRow(0) is 1 and toModelRow(1)
     * is 0.
     */
    public int toViewRow(int modelRow) {
        String[] strings = MainFrame.getStrings();
        if (modelRow >= 0) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i].getRowIndex() == modelRow) {
                    return i;
                }
                if (strings == null)
                    return modelRow;
            }
        }
        return modelRow;
    }

    protected Comparator getComparator(int column) {
        return source.getComparator(column);
    }


    protected BaseTableModel source; //who am i wrapping
    protected Vector sortKeys;
    /**
     * Static, so values set through any instance are seen by all.
     */
    protected static boolean sortAscending, sortPrimary, sortExpanded, sortNumeric;
    protected RowComparator[] rows;


    /**
     * Shared comparator instances, created once for the class.
     */
    public static final Comparator ascendingComparator = new NumericAwareComparator();
    public static final Comparator descendingComparator = new DescendingComparator();
    public static final Comparator numericComparator = new SortKeyComparator();
    public static final Comparator dateComparator = new StringSortComparator();
    public static final Comparator textComparator = new TextComparator();
    public static final Comparator countComparator = new CountComparator();
    public static final Comparator ratingComparator = new RatingComparator();
    public static final Comparator idComparator = new NaturalOrderComparator();
    private static final String logPrefix = decode("");

    /**
     * Same XOR scheme as in MainFrame, with key 47 and its own seven masks: index 0 uses mask 117,
     * so the first char is XORed with 47 ^ 117, which is 90.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (47 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
