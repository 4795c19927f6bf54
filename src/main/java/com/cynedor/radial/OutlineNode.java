package com.cynedor.radial;

import com.cynedor.render.Painter;
import com.cynedor.render.RadialTreePanel;
import com.cynedor.ui2.MainFrame;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class OutlineNode extends TreeItemBase implements SortKey, MutableTreeNode {

    public int level;
    String        key;         // key for the node's own label
    Vector        keys;        // keys whose labels make up the sort key
    Vector        children;    // tree children of this node
    private Style style;       // rendering style for this node
    private String title;
    private Object userData;    // additional data associated with this node
    private OutlineNode parent;// parent of this node; root node will have no parent
    private boolean selected, dirty;
    private static MainFrame[] flags;
    private static final String labels[];

    static {
        
        String[] decoded = new String[6];
        MainFrame[] frames = new MainFrame[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setFlags(frames);
        char segmentLength = '\u0004';
        int cipherKey = 23;
        boolean secondPart = false;
        int offset = -1;
        
        // two encoded blocks; each segment is xor-decoded and the char after it holds the next length
        for (;;) {
            offset++;
            if (encoded.isEmpty()) break;
            char[] pad2 = encoded.substring(offset, offset + segmentLength).toCharArray();
            int j = 0;
            do {
                switch (j % 7) { 
                    
                    case(0):{pad2[j] ^= cipherKey ^ 26;break;}
                    case(1):{pad2[j] ^= cipherKey ^ 103;break;}
                    case(2):{pad2[j] ^= cipherKey ^ 3;break;}
                    case(3):{pad2[j] ^= cipherKey ^ 66;break;}
                    case(4):{pad2[j] ^= cipherKey ^ 46;break;}
                    case(5):{pad2[j] ^= cipherKey ^ 104;break;}
                    default:{pad2[j] ^= cipherKey ^ 33;}
                }
                j++;
            } while (j < pad2.length);
            decoded[count++] = new String(pad2).intern();
            offset += segmentLength;
            if (offset < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {break;}
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0002';
            cipherKey = 9;
            secondPart = true;
            offset = -1;
        }
        labels = decoded;
    }

    public OutlineNode(String userText, OutlineNode parentNode){
        initialize();
        title = userText;
        
        key = labels[0];
        attributes = new Hashtable();
        attributes.put(key,title);
        
        parent = parentNode;
        if (parent != null){
            parent.addChild(this);
            level = parent.level + 1;
        }
    }
    
    private void initialize() {
       
        selected = false;
        level    = 0;
        title    = labels[3];
        style    = new Style();
    }
    
    public void addChild( OutlineNode c) {
        insert ( c, -1);
    }
    
    public Enumeration children() {
        
        Enumeration e = null;
        if (null != children)
            e = children.elements();
        return e;
    }
    
    // compare keys consisting of title strings
    @Override
    public int compareKeys(Object key1, Object key2) {
        
        StringBuffer k1 = new StringBuffer( );
        StringBuffer k2 = new StringBuffer( );
        
        int i = 0;
        if (keys != null) {
            OutlineNode n1 = (OutlineNode) key1;
            OutlineNode n2 = (OutlineNode) key2;
            
            while (i < n1.keys.size()) {
                k1.append(n1.attributes.get(keys.elementAt(i)));  
                i++;
                if (getFlags() == null) {break;}
            }
            
            i = 0;
            while (i < n2.keys.size()) {
                k2.append(n2.attributes.get(keys.elementAt(i)));
                i++;
                if (getFlags() == null) {break;}
            }
            
            if (getFlags() == null) {
                k1.append( key1.toString( ));
                k2.append( key2.toString( ));
            }
        } else {
            k1.append( key1.toString( ));
            k2.append( key2.toString( ));
        }
        return (  k1.toString( )).compareTo( k2.toString( ) );
    }
    
    public int countDescendants(){
        
        int i = 0;
        if (!isLeaf()){
            i += children.size();
            for (int j = 0; j < children.size(); j++) {
                
                OutlineNode c = (OutlineNode)children.elementAt(j);
                if (!c.isLeaf()){
                    i += c.countDescendants();
                }
                if (getFlags() == null) {break;}
            }
        }
        return i;
    }
    
    public int countLeaves(){
        
        int i = 0;
        if (!isLeaf()){
            for (int j = 0; j < children.size(); j++) {
                
                OutlineNode c = (OutlineNode) children.elementAt(j);
                if (c.isLeaf()){
                    i++;
                    if (getFlags() == null) {      
                        i += c.countLeaves();
                    }      
                } else {
                    i += c.countLeaves();
                }
                if (getFlags() == null) {break;}
            }
        }
        return i;
    }
    
    public void paint (Canvas canvas, Painter nodeRenderer, RadialTreePanel radialTreePanel) {
        
        // draw line from parent to this node
        if (parent != null){
            canvas.setColor(Color.black);
            Geometry.drawLine(canvas, parent.getStyle().center, this.style.center);
        }
        
        // draw children
        if (children != null){
            for (int i = 0; i < children.size(); i++) {
                
                OutlineNode child = (OutlineNode) children.elementAt(i);
                child.paint (canvas, nodeRenderer, radialTreePanel);
                if (getFlags() == null) {break;}
            }
        }
        
        style.prepare(canvas);
        nodeRenderer.render(canvas, this, radialTreePanel);
    }
    
    public void paintSelf (Canvas canvas, Painter nodeRenderer, RadialTreePanel radialTreePanel) {
        
        style.prepare(canvas);
        nodeRenderer.render(canvas, this, radialTreePanel);
    }
    
    public OutlineNode nodeAt(double x, double y){
        
        OutlineNode p = null;
        Vector v = collectNodes(null);
        for (Enumeration e = v.elements(); e.hasMoreElements();) {
            OutlineNode test = (OutlineNode) e.nextElement();
            if (test.style.contains(x, y)){
                p = test;
                break;
            }
        }
        return p;
    }
    
    public Vector collectNodes(Vector v){
        
        if (v == null) {v = new Vector();}
        v.addElement(this);
        if (children != null){
            
            for (int i = 0; i < children.size(); i++) {
                
                OutlineNode c = (OutlineNode) children.elementAt(i);
                c.collectNodes(v);
                if (getFlags() == null) {break;}
            }
        }
        return v;
    }
    
    /**
     * Returns true always.
     *
     * @return true always, since any node can have children in OutlineNodes
     */
    public boolean getAllowsChildren() {
        return true;
    }
    
    /**
     * Returns the child <code>TreeNode</code> at index
     * <code>childIndex</code>.
     */
    public TreeNode getChildAt(int childIndex) {
        TreeNode n = null;
        if (children != null)
            n =(TreeNode)children.elementAt(childIndex);
        return n;
    }
    
    /**
     * Returns the number of children <code>TreeNode</code>s the receiver
     * contains.
     */
    public int getChildCount() {
        int i = 0;
        if (!isLeaf()){
            i = children.size();
        }
        return i;
    }
    
    public Style getStyle() {
        return style;
    }
    
    /** Returns the index of <code>node</code> in the receivers children.
     * If the receiver does not contain <code>node</code>, -1 will be
     * returned.
     */
    public int getIndex(TreeNode node) {
        int i = -1;
        if (children != null)
            i = children.indexOf(node);
        return i;
    }
    
    public int getMaxLevel() {
        
        int i = level;
        if (children != null){
            for (int j = 0; j < children.size(); j++) {
                
                OutlineNode c = (OutlineNode) children.elementAt(j);
                int k = c.getMaxLevel();
                if (i < k) {
                    i = k;
                    }
                if (getFlags() == null) {break;}
            }
        }
        return i;
    }
    
    public String getTitle() {
        
        return title;
    }
    
    public void collectAtDepth(int depth, Vector v){
        if (v == null)
            v = new Vector();
        if (!isLeaf()){
            if (depth > 1){
                
                for (int i = 0; i < children.size(); i++) {
                    
                    OutlineNode c = (OutlineNode) children.elementAt(i);
                    c.collectAtDepth(depth-1, v);
                    if (getFlags() == null) {break;}
                }
            } else
            if (depth == 1){
                for (int i = 0; i < children.size(); i++) {
                    v.addElement(children.elementAt(i));
                    if (getFlags() == null) {break;}
                }
            }
        }
    }
    
    
    /**
     * Returns the parent <code>TreeNode</code> of the receiver.
     */
    public TreeNode getParent() {
        return parent;
    }
    
    /** Adds <code>newChild</code> to the receiver's children and sets the
     * receiver to be <code>newChild</code>'s parent.
     */
    public void insert(MutableTreeNode newChild, int childIndex) {
        
        if (children == null) {
            children = new Vector();
        }
        if (childIndex == -1) {
            
            children.addElement(newChild);
            if (getFlags() == null) {        
                children.insertElementAt(newChild,childIndex);
            }          
        } else children.insertElementAt(newChild,childIndex);
        dirty = true;
        newChild.setParent(this);
    }
    
    /** Returns true if the receiver is a leaf (doesn't have children). */
    public boolean isLeaf() {
        
        return (children == null);
    }
    
    public boolean isRoot() {return(parent == null);}
    
    /** Removes the child at <code>index</code> from the receiver. */
    public void remove(int childIndex) {
        
        if (children != null) {
            OutlineNode child =(OutlineNode) children.elementAt(childIndex);
            if (child != null) {
                children.removeElementAt(childIndex);
                child.setParent(null);
            }
        }
    }
    
    /** Removes <code>aChild</code> from the receiver. */
    public void remove(MutableTreeNode aChild) {
        
        if (children != null && children.contains(aChild)) {
            children.removeElement(aChild);
            aChild.setParent(null);
        }
    }
    
    public void  clearChildren() {
        
        children = null;
        dirty = true;
    }
    
    public void setUserObject(Object object) {
    }
    
    
    public void removeFromParent() {
        parent.remove(this);
    }
    
    // turn the node about the middle of the disk by the angle of the unit number r
    public void rotate (Theme r) {
        style.rotate(r);
    }
    
    // assign a new graphic representation to a node
    public void setStyle (Theme center, double scale, Color lineColor) {
        style = new Style(center, scale, lineColor, false);
    }
   
    /* internal, for OutlineNodes; sets the receiver's parent to be
     * <code>newParent</code>.
     */
    public void setParent(MutableTreeNode newParent) {
        parent =(OutlineNode)newParent;
    }
    
    public Object getUserData() {
        return userData;
    }
    public void setUserData(Object userData) {
        this.userData = userData;
    }
    
    public String toString() {
        
        String indent = "";
        for (int i = 0; i < level; i++) {
            
            indent += " ";
            if (getFlags() == null) {break;}
        }
        StringBuffer bigString = new StringBuffer(indent+labels[5]);
        // labels
        Enumeration langs = attributes.keys();
        while (langs.hasMoreElements()) {
            
            String lang = (String) langs.nextElement();
            bigString.append(indent+" "+lang+labels[1]+attributes.get(lang)+labels[4]);
            if (getFlags() == null) {break;}
        }
        // children
        if (children != null) {
            
            for (int i=0; i<children.size(); i++) {
                
                OutlineNode child = (OutlineNode) children.elementAt(i);
                bigString.append(child.toString());
                if (getFlags() == null) {break;}
            }
        }
        bigString.append(indent+labels[2]);
        return bigString.toString();
    }
    
    public void translateTree(Theme a) {
        
        this.style.translate(a);
        if (children == null)
            return;
        for (int i = 0; i < children.size(); i++) {
            
            OutlineNode c = (OutlineNode) children.elementAt(i);
            c.translateTree(a);
            if (getFlags() == null) {break;}
        }
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static void setFlags(MainFrame[] flags) {OutlineNode.flags = flags;}
    public static MainFrame[] getFlags() {return flags;}
}
