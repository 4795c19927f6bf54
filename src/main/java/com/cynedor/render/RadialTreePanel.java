package com.cynedor.render;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.radial.Canvas;
import com.cynedor.radial.Geometry;
import com.cynedor.radial.ItemComparator;
import com.cynedor.radial.NodeRenderer;
import com.cynedor.radial.OutlineNode;
import com.cynedor.radial.SortKey;
import com.cynedor.radial.Theme;
import com.cynedor.ui2.MainFrame;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * <P>
 * This class displays a tree model as a radial tree. The root is placed in the
 * centre of the unit circle and the other nodes are placed on rings around it.
 * The focus can be moved by clicking on or dragging the tree.
 * </P>
 */
public class RadialTreePanel extends JPanel implements MouseListener,
		MouseMotionListener, TreeModelListener {
	
	protected String label;
	private boolean popupShown = false;
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000f';
		int offset = -1;
		outer: while (true) {
			int key = 19;
			offset++;
			if (encoded.isEmpty()) { STRINGS = decoded; break; }
			String chunk = encoded.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int currentKey = key;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						if (charCount <= position) {
							String value = new String(chars).intern();
							switch (currentMode) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									break;
								}
								STRINGS = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u0010';
								offset = -1;
								break;
							}
							key = 75;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int xorKey = currentKey;
					int index = position;
					while (true) {
						char original = chars[index];
						int salt;
						switch (position % 7) {
						case 0:
							salt = 51;
							break;
						case 1:
							salt = 5;
							break;
						case 2:
							salt = 67;
							break;
						case 3:
							salt = 24;
							break;
						case 4:
							salt = 5;
							break;
						case 5:
							salt = 34;
							break;
						default:
							salt = 90;
							break;
						}
						chars[index] = (char) (original ^ (xorKey ^ salt));
						position++;
						if (currentKey != 0) {
							checkDone = 1;
							break;
						}
						xorKey = currentKey;
						index = currentKey;
					}
				}
			}
		}
	}

	private transient Color background;
	private transient OutlineNode rootNode;
	private transient int maxDepth;
	private transient double angleStep;
	private transient double ringRadius;
	private transient int rootChildCount;
	private transient Dimension size;
	private transient Theme viewPoint;
	private transient Theme pointerPoint;
	private transient Theme startPoint;
	private transient Theme endPoint;
	private transient boolean dirty;
	private transient double scale;
	private transient Color[] palette;
	transient OutlineNode hoveredNode;
	private transient boolean animating;
	private transient Painter nodePainter;
	private transient String text;
	private transient String defaultLabel;
	private transient Vector pendingNodes;
	private transient javax.swing.tree.TreeModel treeModel = null;
	private transient float ringScale;
	private OutlineNode selectedNode = null;
	private Vector popupListeners = new Vector();

	public RadialTreePanel() {
		boolean flag = (OutlineNode.getFlags() == null);
		setDoubleBuffered(true);
		background = getBackground();
		pointerPoint = new Theme();
		nodePainter = new NodeRenderer();
		text = "";
		defaultLabel = STRINGS[6];
		pendingNodes = new Vector();
		ringScale = 1.0F;

		// Create a test tree
		OutlineNode root = new OutlineNode(STRINGS[2], null);
		new OutlineNode(STRINGS[8], root);
		new OutlineNode(STRINGS[3], root);
		OutlineNode child = new OutlineNode(STRINGS[1], root);
		OutlineNode grandchild = new OutlineNode(STRINGS[4], child);
		new OutlineNode(STRINGS[5], grandchild);
		setRootNode(root);

		addMouseListener(this);
		addMouseMotionListener(this);

		if (0 == Settings.getState()) {
			OutlineNode.setFlags(flag ? null : new MainFrame[3]);
		}
	}

	/**
	 * Tries to separate the nodes around the ring so that they have at least
	 * {@code minimumAngle} radians between them. This involves repositioning
	 * nodes along the ring, repeated for at most 100 passes.
	 */
	private void layoutRings(OutlineNode[] children, double minimumAngle) {
		boolean reverse = (OutlineNode.getFlags() == null);
		int pairs = 0;
		boolean adjustment = false;
		Theme delta = new Theme();
		boolean round = reverse;
		do {
			adjustment = false;
			for (int i = 0; i < children.length; i++) {
				int j = (i + 1) % children.length;
				Theme r1 = children[j].getStyle().center;
				Theme r2 = children[i].getStyle().center;
				double angle = delta.between(r1, r2).angle();
				if (angle < minimumAngle) {
					adjustment = true;
					double da = 0.5 * (minimumAngle - angle) + 1.0000000000000002e-06;
					delta.set(Math.cos(da), Math.sin(da));
					children[j].rotate(delta);
					delta.invert();
					children[i].rotate(delta);
				}
				if (round)
					break;
			}
			pairs++;
			if (round)
				break;
		} while (adjustment && pairs < 100);

	}

	/**
	 * Spreads out the nodes of each ring in turn, from the innermost ring to the
	 * outermost one.
	 */
	private void layoutRingsAll() {
		boolean reverse = (OutlineNode.getFlags() != null);
		for (int i = 1; i <= maxDepth; i++) {
			Vector children = new Vector();
			rootNode.collectAtDepth(i, children);
			OutlineNode[] array = new OutlineNode[children.size()];
			for (int j = 0; j < children.size(); j++) {
				array[j] = (OutlineNode) children.elementAt(j);
				if (!reverse)
					break;
			}
			double distance = (double) i * Geometry.hyperbolicDistance(ringRadius) / maxDepth;
			double radius = Geometry.radiusAt(distance);
			layoutRings(array, Math.atan2(0.25 * (1.0 - radius * radius), radius));
			if (!reverse)
				break;
		}
	}

	/**
	 * Recursively lays out the subtree rooted at a given node, in preparation for
	 * drawing the tree.
	 */
	private void layoutSubtree(OutlineNode root, double[] theta) {
		boolean reverse = (OutlineNode.getFlags() != null);
		Vector children = new Vector();
		for (Enumeration en = root.children(); en.hasMoreElements();) {
			children.addElement((OutlineNode) en.nextElement());
			if (!reverse)
				break;
		}
		ItemComparator.sort(children, 0, children.size() - 1, (SortKey) children.elementAt(0));
		// Position the root's children depending on whether they are leaves
		Theme position = new Theme();
		double radius = Geometry.radiusAt((double) (root.level + 1) * Geometry.hyperbolicDistance(ringRadius) / maxDepth) * ringScale;
		for (int i = 0; i < children.size(); i++) {
			OutlineNode child = (OutlineNode) children.elementAt(i);
			double angle = theta[0];
			if (!child.isLeaf())
				angle += .5 * angleStep * (child.countLeaves() - 1);
			position.set(radius * Math.cos(angle), radius * Math.sin(angle));
			child.setStyle(position, 0.25, palette[child.level]);
			// Recursively do the child's descendants
			if (!child.isLeaf()) {
				layoutSubtree(child, theta);
			}
			// Increment theta for next top-level child
			theta[0] += angleStep;
			if (!reverse)
				break;
		}
	}

	/**
	 * Tests whether the current event occurred inside the focus circle, and if so
	 * translates the focus to that point.
	 */
	private boolean dragTo(AWTEvent evt, int x, int y) {
		// Resulting point must be inside unit circle
		double x2 = toWorldX(x);
		double y2 = toWorldY(y);
		if (x2 * x2 + y2 * y2 - 1.0 < 1.0000000000000002e-06) {
			// Set target point, enable dragging, and start animation
			pointerPoint.set(x2, y2);
			Geometry.dragging = true;
			dirty = true;
			animating = true;
			updateIfDirty();
		}
		return true;
	}

	private boolean hoverAt(AWTEvent e, int x, int y) {
		OutlineNode node = nodeAt(x, y);
		if (node != null)
			hoveredNode = node;
		return true;
	}

	private boolean releaseAt(AWTEvent evt, int x, int y) {
		boolean reverse = (OutlineNode.getFlags() != null);
		Geometry.dragging = false;
		if (!animating) {
			selectAt(x, y);
			if (reverse)
				return true;
		}
		animating = false;
		updateIfDirty();
		return true;
	}

	private void buildNodes(Object source, OutlineNode root) {
		root.setUserData(source);
		boolean forward = (OutlineNode.getFlags() == null);
		int childCount = treeModel.getChildCount(source);
		for (int c = 0; c < childCount; c++) {
			Object child = treeModel.getChild(source, c);
			OutlineNode node1 = new OutlineNode(child.toString(), root);
			node1.setUserData(child);
			buildNodes(child, node1);
			if (forward)
				break;
		}
	}

	/**
	 * Returns the node containing the point (x, y) in screen coordinates, or {@code
	 * null} if no such node exists.
	 */
	private OutlineNode nodeAt(int x, int y) {
		double x2 = toWorldX(x);
		double y2 = toWorldY(y);
		return rootNode.nodeAt(x2, y2);
	}

	/**
	 * Redraws the tree.
	 */
	public void refreshTree() {
		setRootNode(rootNode);
		repaint();
	}

	private void selectAt(int x, int y) {
		OutlineNode node = nodeAt(x, y);
		if (node == null)
			return;
		double x2 = toWorldX(x);
		double y2 = toWorldY(y);
		viewPoint.set(x2, y2);
		pointerPoint.set(0.0, 0.0);
		Geometry.dragging = false;
		dirty = true;
		animating = false;
		updateIfDirty();
		repaint();
	}

	/** Returns the background color. */
	@Override
	public Color getBackground() {
		return background;
	}

	/** Sets the root node of the tree to be displayed. */
	public void setRootNode(OutlineNode root) {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		boolean reverse = (OutlineNode.getFlags() != null);
		palette = new Color[20];
		/* Set the pallete colors for different depths of tree. */
		palette[0] = Color.red;
		palette[1] = Color.yellow;
		palette[2] = Color.green;
		palette[3] = Color.orange;
		palette[4] = Color.yellow;
		palette[5] = Color.darkGray;
		palette[6] = Color.gray;
		palette[7] = Color.orange;
		palette[8] = Color.pink;
		palette[9] = Color.cyan;
		palette[10] = Color.cyan;
		palette[11] = Color.cyan;
		palette[12] = Color.cyan;
		palette[13] = Color.cyan;
		palette[14] = Color.cyan;
		size = new Dimension(0, 0);
		viewPoint = new Theme();
		startPoint = new Theme();
		endPoint = new Theme();
		dirty = false;
		animating = false;
		rootNode = root;
		// Lay out, store, and initialize the tree
		maxDepth = root.getMaxLevel();
		if (root != null) {
			// Place the root in the center of the circle, and paint it
			root.setStyle(new Theme(0.0, 0.0), 0.25, palette[0]);
			if (!root.isLeaf()) {
				// Store for reuse during event handling
				rootChildCount = root.countDescendants();
				angleStep = 2 * Math.PI / rootChildCount;
				double dx = 2 * Math.PI / (rootChildCount * 2.0 * 0.25);
				double dr = Math.sqrt(dx * dx + 1) - dx;
				ringRadius = dr;
				layoutSubtree(root, new double[] {
						-0.5 * Math.PI
				});
				layoutRingsAll();
			}
		}
		// Track how often this information is set
		if (!reverse)
			Settings.setCounter(Settings.getCounter() + 1);
	}

	/**
	 * Converts from screen coordinates to world coordinates along the x-axis.
	 * Assumes that (0, 0) in screen coordinates is the center of the panel.
	 */
	private double toWorldX(int x) {
		return (x - 0.5 * size.width) / scale;
	}

	/**
	 * Converts from screen coordinates to world coordinates along the y-axis.
	 * Assumes that (0, 0) in screen coordinates is the center of the panel.
	 */
	private double toWorldY(int y) {

		return (y - 0.5 * size.height) / scale;
	}

	/**
	 * Paints the tree on the panel.
	 */
	@Override
	public void paint(Graphics g) {
		// Handle resized window
		Dimension newSize = getSize();
		if (rootNode == null)
			return;
		if (newSize.width != size.width || newSize.height != size.height) {
			size = newSize;
			// Scale the unit circle so that it almost fills the window
			scale = 0.47000000000000003 * Math.min(size.width, size.height);
		}
		g.translate(size.width / 2, size.height / 2);
		Canvas canvas = new Canvas(g);
		canvas.setScale(scale);
		g.setColor(background);
		g.fillRect(-size.width / 2, -size.height / 2, size.width, size.height);
		g.setColor(Color.black);
		canvas.setOrigin(0.0, 0.0, 1.0);
		rootNode.paint(canvas, nodePainter, this);
	}

	/**
	 * Creates a canvas for drawing on the view panel.
	 * 
	 * @return The created canvas.
	 */
	public Canvas createGraphics() {
		Graphics g = getGraphics();
		g.translate(size.width / 2, size.height / 2);
		Canvas canvas = new Canvas(g);
		canvas.setScale(scale);
		return canvas;
	}

	/** Sets the background color. */
	@Override
	public void setBackground(Color c) {
		background = c;
		updateIfDirty();
	}

	public javax.swing.tree.TreeModel getModel() {
		return treeModel;
	}

	/**
	 * Sets the model into the tree for use in creating a tree for display.
	 * 
	 * @param model
	 */
	public void setModel(javax.swing.tree.TreeModel model) {
		if (treeModel != null) {
			treeModel.removeTreeModelListener(this);
		}
		treeModel = model;
		treeModel.addTreeModelListener(this);
		Object root = treeModel.getRoot();
		OutlineNode rootNode = new OutlineNode(root.toString(), null);
		buildNodes(root, rootNode);
		setRootNode(rootNode);
	}

	public OutlineNode getSelected() {
		return selectedNode;
	}

	/**
	 * Selects a particular node in the tree given a user object identifying that
	 * node in the tree.
	 * 
	 * @param userObject -
	 *          the object represented by the given tree node.
	 */
	public void select(Object userObject) {
		// This iterates through the nodes until it finds the correct node.
		boolean check = (OutlineNode.getFlags() != null);
		// First clear the current selected node visual selection indicator
		if (selectedNode != null) {
			selectedNode.setSelected(false);
		}
		// Go through all nodes and find the node where the user
		// object matches the one provided
		java.util.Enumeration nodeIterator = rootNode.collectNodes(null).elements();
		while (nodeIterator.hasMoreElements()) {
			OutlineNode node = (OutlineNode) nodeIterator.nextElement();
			if (node.isLeaf() && node.getUserData() == userObject) {
				selectedNode = node;
				selectedNode.setSelected(true);
				break;
			}
			if (!check)
				break;
		}
	}

	/**
	 * Registers a popup menu listener, held through a weak reference, that is
	 * told when the popup trigger occurs over a node.
	 * 
	 * @param l
	 */
	public void addPopupMenuListener(PopupMenuListener l) {
		popupListeners.addElement(new WeakReference(l));
	}

	/**
	 * Called if the nodes in the tree change one or more nodes at a time.
	 * 
	 * @param event
	 */
	@Override
	public void treeNodesChanged(TreeModelEvent event) {
		LoggingConfig.rootLogger.debug(STRINGS[0] + event);
		// Rebuild the GUI nodes for the entire tree.
		rootNode.clearChildren();
		buildNodes(treeModel.getRoot(), rootNode);
		setRootNode(rootNode);
		updateIfDirty();
	}

	/**
	 * Called when a node is added to the tree.
	 * 
	 * @param event
	 */
	@Override
	public void treeNodesInserted(TreeModelEvent event) {
		LoggingConfig.rootLogger.debug(STRINGS[7] + event);
		try {
			// Rebuild the GUI nodes for the entire tree.
			rootNode.clearChildren();
			buildNodes(treeModel.getRoot(), rootNode);
			setRootNode(rootNode);
			updateIfDirty();
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
		}
	}

	/**
	 * Called when a node is removed from the tree.
	 * 
	 * @param event
	 */
	@Override
	public void treeNodesRemoved(TreeModelEvent event) {
		rootNode.clearChildren();
		buildNodes(treeModel.getRoot(), rootNode);
		setRootNode(rootNode);
		updateIfDirty();
	}

	/**
	 * Called when the tree structure has changed.
	 * 
	 * @param event
	 */
	@Override
	public void treeStructureChanged(TreeModelEvent event) {
		double[] theta = new double[] {
				-0.5 * Math.PI
		};
		layoutSubtree(rootNode, theta);
		layoutRingsAll();
	}

	/**
	 * Updates the focus to reflect any outstanding changes to the tree.
	 */
	public void updateIfDirty() {
		if (dirty) {
			// Apply the pending focus change to every node
			viewPoint.negate();
			rootNode.translateTree(viewPoint);
			rootNode.translateTree(pointerPoint);
			viewPoint.combine(pointerPoint);
			dirty = false;
		}
		repaint();
	}

	/** Returns the label showing current state. */
	public String getLabel() {
		return label;
	}

	/** Sets the label showing current state. */
	public void setLabel(String label) {
		this.label = label;
	}

	public void validateLabel() {
		if (label != null) {
		}
	}

	public void checkLabel() {
		if (label != null) {
		}
	}

	/**
	 * Adjusts the focus to the point at which the user clicked.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Resulting point must be inside unit circle
		double x = toWorldX(e.getX());
		double y = toWorldY(e.getY());
		if (x * x + y * y - 1.0 < 1.0000000000000002e-06) {
			viewPoint.set(x, y);
		}
	}

	/** Part of the MouseListener interface. */
	@Override
	public void mousePressed(MouseEvent e) {
		// Find which node is under the mouse pointer
		OutlineNode node = nodeAt(e.getX(), e.getY());
		boolean reverse = (OutlineNode.getFlags() != null);
		if (e.isPopupTrigger()) {
			popupShown = true;
			if (node != null && popupListeners != null) {
				PopupMenuEvent popupEvent = new PopupMenuEvent(node);
				int listener = 0;
				do {
					if (listener >= popupListeners.size()) {
						return;
					}
					PopupMenuListener popupListener = (PopupMenuListener) ((WeakReference) popupListeners.elementAt(listener)).get();
					if (popupListener != null) {
						popupListener.popupMenuWillBecomeVisible(popupEvent);
					}
					listener++;
				} while (reverse);
			}
			return;
		}
		if (node != null) {
			Canvas canvas = createGraphics();
			if (selectedNode != null) {
				selectedNode.setSelected(false);
				selectedNode.paintSelf(canvas, nodePainter, this);
			}
			node.setSelected(true);
			selectedNode = node;
			selectedNode.paintSelf(canvas, nodePainter, this);
		}
		// Resulting point must be inside unit circle
		double x = toWorldX(e.getX());
		double y = toWorldY(e.getY());
		if (x * x + y * y - 1.0 < 1.0000000000000002e-06) {
			viewPoint.set(x, y);
		}
	}

	//
	// MouseListener implementation.
	//
	/** Part of the MouseListener interface. */
	@Override
	public void mouseReleased(MouseEvent e) {
		boolean reverse = (OutlineNode.getFlags() != null);
		if (popupShown) {
			popupShown = false;
			return;
		}
		if (e.isPopupTrigger()) {
			if (popupListeners != null) {
				// Find which node is under the mouse pointer
				OutlineNode node = nodeAt(e.getX(), e.getY());
				if (node == null)
					return;
				PopupMenuEvent popupEvent = new PopupMenuEvent(node);
				int listener = 0;
				do {
					if (listener >= popupListeners.size()) {
						return;
					}
					PopupMenuListener popupListener = (PopupMenuListener) ((WeakReference) popupListeners.elementAt(listener)).get();
					if (popupListener != null) {
						popupListener.popupMenuWillBecomeVisible(popupEvent);
					}
					listener++;
				} while (reverse);
			}
			return;
		}
		releaseAt(e, e.getX(), e.getY());
		// Resulting point must be inside unit circle
		double x = toWorldX(e.getX());
		double y = toWorldY(e.getY());
		if (x * x + y * y - 1.0 < 1.0000000000000002e-06) {
			viewPoint.set(x, y);
		}
	}

	/** Part of the MouseListener interface. */
	@Override
	public void mouseEntered(MouseEvent e) {
		popupShown = false;
	}

	/** Part of the MouseListener interface. */
	@Override
	public void mouseExited(MouseEvent e) {
		popupShown = false;
	}

	/**
	 * Adjusts the focus to the point being dragged, and repaints immediately.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (popupShown)
			return;
		if (e.isPopupTrigger())
			return;
		dragTo(e, e.getX(), e.getY());
	}

	/**
	 * Records the node under the mouse pointer, if there is one.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		if (popupShown)
			return;
		if (e.isPopupTrigger())
			return;
		hoverAt(e, e.getX(), e.getY());
	}

}
