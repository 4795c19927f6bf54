/*
 * Tree node with a label, an expansion flag, a depth level and a fixed-size child array. Children
 * can be stored only after setChildCount allocates the array. Before that, getChild and setChild
 * throw NullPointerException, and indexes outside the count throw ArrayIndexOutOfBoundsException.
 */
package com.cynedor.ui2;

public class TreeItem {

	private int childCount;
	private boolean expanded;
	private String label;
	private int level;
	private TreeItem[] children;
	
	final BaseResourceTreeModel tree;
	/**
	 * Constructor
	 * 
	 */
	public TreeItem(BaseResourceTreeModel tree,String value) {
		this.tree = tree;
		label = value;
		childCount = 0;
		expanded = false;
		level = 0;
		children = null;
	}
	
	public int getChildCount() {
		return this.childCount;
	}
	
	public void setChildCount(int childCount) {
		this.childCount = childCount;
		// Each call allocates a fresh array and drops any children already set.
		this.children = new TreeItem[this.childCount];
	}
	
	public TreeItem getChild(int index) {
		return children[index];
	} 
	
	public void setChild(TreeItem item, int index) {
		children[index] = item;
	}
	
	public boolean isExpanded() {
		return this.expanded;
	}
	
	public void setExpanded(boolean expanded) { 
		this.expanded = expanded;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	public String toString() {
		return label;
	}
}
