package com.cynedor.render;

import com.cynedor.render.tree.NodeComparator;
import com.cynedor.render.tree.TreeNodeBase;
import com.cynedor.render.draw.Canvas;
import com.cynedor.render.draw.Drawing;
import com.cynedor.render.draw.NodeStyle;
import com.cynedor.render.draw.Region;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class PageNode extends TreeNodeBase implements NodeComparator, MutableTreeNode {
    private Object data;
    private static boolean flag;
    String key;
    private PageNode parent;
    Vector children;
    public int depth;
    private String title;
    private NodeStyle style;
    private boolean selected;
    Vector keys;
    private boolean dirty;
    private static final String[] lookupStrings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setFlag(false);
        char partLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 126;
            position++;
            if (encoded.isEmpty()) break;
            String part = encoded.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 39;
                            break;
                        case 1:
                            mask = 74;
                            break;
                        case 2:
                            mask = 36;
                            break;
                        case 3:
                            mask = 106;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 127;
                            break;
                        default:
                            mask = 70;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < encodedLength) {
                            partLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < encodedLength) {
                            partLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        partLength = '\u0002';
                        position = -1;
                        break;
                }
                key = 71;
                position++;
                part = encoded.substring(position, position + partLength);
                mode = 0;
            }
        }
        lookupStrings = decoded;
    }

    public PageNode(String title, PageNode parent) {
        super();
        this.reset();
        this.title = title;
        this.key = lookupStrings[0];
        this.attributes = new Hashtable<>();
        this.attributes.put(this.key, this.title);
        this.parent = parent;
        if (parent != null) {
            parent.addChild(this);
            this.depth = parent.depth + 1;
        }
    }

    private void reset() {
        this.selected = false;
        this.depth = 0;
        this.title = lookupStrings[5];
        this.style = new NodeStyle();
    }

    public void addChild(PageNode child) {
        this.insert(child, -1);
    }

    @Override
    public Enumeration children() {
        Enumeration enumeration = null;
        if (this.children != null) {
            enumeration = this.children.elements();
        }
        return enumeration;
    }

    @Override
    public int compare(Object o, Object o2) {
        final boolean pageNodeFlag = com.cynedor.render.PageNode.getFlag();
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        if (this.keys != null) {
            for (int i = 0; i < ((PageNode) o).keys.size(); ++i) {
                sb.append(((PageNode) o).attributes.get(this.keys.elementAt(i)));
                if (pageNodeFlag) {
                    break;
                }
            }
            for (int j = 0; j < ((PageNode) o2).keys.size(); ++j) {
                sb2.append(((PageNode) o2).attributes.get(this.keys.elementAt(j)));
                if (pageNodeFlag) {
                    break;
                }
            }
            if (pageNodeFlag) {
                sb.append(o.toString());
                sb2.append(o2.toString());
            }
        } else {
            sb.append(o.toString());
            sb2.append(o2.toString());
        }
        return sb.toString().compareTo(sb2.toString());
    }

    public int countNodes() {
        boolean flagClear = isFlagClear();
        int n = 0;
        if (!this.isLeaf()) {
            n += this.children.size();
            int i = 0;
            do {
                if (i >= this.children.size()) {
                    return n;
                }
                final PageNode pageNode = (PageNode) this.children.elementAt(i);
                if (!pageNode.isLeaf()) {
                    n += pageNode.countNodes();
                }
                i++;
            } while (flagClear);
        }
        return n;
    }

    public int countLeaves() {
        final boolean pageNodeFlag = com.cynedor.render.PageNode.getFlag();
        int n = 0;
        if (!this.isLeaf()) {
            int i = 0;
            do {
                if (i >= this.children.size()) {
                    return n;
                }
                final PageNode pageNode = (PageNode) this.children.elementAt(i);
                if (pageNode.isLeaf()) {
                    ++n;
                    if (pageNodeFlag) {
                        n += pageNode.countLeaves();
                    }
                } else {
                    n += pageNode.countLeaves();
                }
                i++;
            } while (!pageNodeFlag);
        }
        return n;
    }

    public void paint(final Canvas canvas, final Painter painter, final RadialTreePanel radialTreePanel) {
        final boolean pageNodeFlag = com.cynedor.render.PageNode.getFlag();
        if (this.parent != null) {
            canvas.setColor(Color.black);
            Drawing.drawEdge(canvas, this.parent.getStyle().position, this.style.position);
        }
        if (this.children == null) {
            this.style.prepare(canvas);
            painter.paint(canvas, this, radialTreePanel);
        }
        else {
            for (int i = 0; i < this.children.size(); ++i) {
                ((PageNode) this.children.elementAt(i)).paint(canvas, painter, radialTreePanel);
                if (pageNodeFlag) {
                    break;
                }
            }
            this.style.prepare(canvas);
            painter.paint(canvas, this, radialTreePanel);
        }
    }

    public void paintNode(final Canvas canvas, final Painter painter, final RadialTreePanel radialTreePanel) {
        this.style.prepare(canvas);
        painter.paint(canvas, this, radialTreePanel);
    }

    public PageNode findAt(final double n, final double n2) {
        PageNode found = null;
        final Enumeration elements = this.collectNodes(null).elements();
        while (elements.hasMoreElements()) {
            final PageNode pageNode = (PageNode) elements.nextElement();
            if (pageNode.style.contains(n, n2)) {
                found = pageNode;
                break;
            }
        }
        return found;
    }

    public Vector collectNodes(Vector vector) {
        boolean flagClear = isFlagClear();
        if (vector == null) {
            vector = new Vector<>();
        }
        vector.addElement(this);
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                ((PageNode) this.children.elementAt(i)).collectNodes(vector);
                if (!flagClear) {
                    break;
                }
            }
        }
        return vector;
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public TreeNode getChildAt(final int n) {
        TreeNode treeNode = null;
        if (this.children != null) {
            treeNode = (TreeNode) this.children.elementAt(n);
        }
        return treeNode;
    }

    @Override
    public int getChildCount() {
        int size = 0;
        if (!this.isLeaf()) {
            size = this.children.size();
        }
        return size;
    }

    public NodeStyle getStyle() {
        return this.style;
    }

    @Override
    public int getIndex(final TreeNode o) {
        int index = -1;
        if (this.children != null) {
            index = this.children.indexOf(o);
        }
        return index;
    }

    public int maxDepth() {
        final boolean pageNodeFlag = com.cynedor.render.PageNode.getFlag();
        int depth = this.depth;
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                final int maxDepth = ((PageNode) this.children.elementAt(i)).maxDepth();
                if (depth < maxDepth) {
                    depth = maxDepth;
                }
                if (pageNodeFlag) {
                    break;
                }
            }
            return depth;
        }
        return depth;
    }

    public String getTitle() {
        return this.title;
    }

    public void collectAtDepth(final int n, Vector vector) {
        final boolean pageNodeFlag = com.cynedor.render.PageNode.getFlag();
        if (vector == null) {
            vector = new Vector<>();
        }
        if (!this.isLeaf()) {
            if (n > 1) {
                for (int i = 0; i < this.children.size(); ++i) {
                    ((PageNode) this.children.elementAt(i)).collectAtDepth(n - 1, vector);
                    if (pageNodeFlag) {
                        break;
                    }
                }
            }
            else if (n == 1) {
                for (int j = 0; j < this.children.size(); ++j) {
                    vector.addElement(this.children.elementAt(j));
                    if (pageNodeFlag) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public TreeNode getParent() {
        return this.parent;
    }

    @Override
    public void insert(final MutableTreeNode mutableTreeNode, final int index) {
        final boolean flagClear = com.cynedor.render.PageNode.isFlagClear();
        if (this.children == null) {
            this.children = new Vector<>();
        }
        if (index == -1) {
            this.children.addElement(mutableTreeNode);
            if (!flagClear) {
                this.children.insertElementAt(mutableTreeNode, index);
            }
        }
        else {
            this.children.insertElementAt(mutableTreeNode, index);
        }
        this.dirty = true;
        mutableTreeNode.setParent(this);
    }

    @Override
    public boolean isLeaf() {
        return this.children == null;
    }

    public boolean isRoot() {
        return this.parent == null;
    }

    @Override
    public void remove(final int n) {
        if (this.children != null) {
            final PageNode pageNode = (PageNode) this.children.elementAt(n);
            if (pageNode != null) {
                this.children.removeElementAt(n);
                pageNode.setParent(null);
            }
        }
    }

    @Override
    public void remove(final MutableTreeNode mutableTreeNode) {
        if (this.children != null) {
            if (this.children.contains(mutableTreeNode)) {
                this.children.removeElement(mutableTreeNode);
                mutableTreeNode.setParent(null);
            }
        }
    }

    public void clearChildren() {
        this.children = null;
        this.dirty = true;
    }

    @Override
    public void removeFromParent() {
        this.parent.remove(this);
    }

    public void applyStyle(final Region region) {
        this.style.setRegion(region);
    }

    public void setStyle(final Region region, final double area, final Color color) {
        this.style = new NodeStyle(region, area, color, false);
    }

    @Override
    public void setParent(final MutableTreeNode mutableTreeNode) {
        this.parent = (PageNode) mutableTreeNode;
    }

    public Object getUserObject() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void setUserObject(final Object o) {
    }

    @Override
    public String toString() {
        final boolean pageNodeFlag = com.cynedor.render.PageNode.getFlag();
        String space = "";
        for (int i = 0; i < this.depth; ++i) {
            space += " ";
            if (pageNodeFlag) {
                break;
            }
        }
        final StringBuffer sb = new StringBuffer(space + lookupStrings[3]);
        final Enumeration keys = this.attributes.keys();
        while (keys.hasMoreElements()) {
            final String str = (String) keys.nextElement();
            sb.append(space + " " + str + lookupStrings[4] + this.attributes.get(str) + lookupStrings[1]);
            if (pageNodeFlag) {
                break;
            }
        }
        if (this.children != null) {
            for (int j = 0; j < this.children.size(); ++j) {
                sb.append(((PageNode) this.children.elementAt(j)).toString());
                if (pageNodeFlag) {
                    break;
                }
            }
        }
        sb.append(space + lookupStrings[2]);
        return sb.toString();
    }

    public void applyStyleToAll(final Region region) {
        final boolean pageNodeFlag = com.cynedor.render.PageNode.getFlag();
        this.style.updateRegion(region);
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                ((PageNode) this.children.elementAt(i)).applyStyleToAll(region);
                if (pageNodeFlag) {
                    break;
                }
            }
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public static void setFlag(final boolean flag) {
        PageNode.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        return !getFlag();
    }
}
