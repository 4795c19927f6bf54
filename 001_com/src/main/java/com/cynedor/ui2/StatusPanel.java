package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

import com.cynedor.core.Messages;

/**
 * Panel which displays a shade 3D border, color, background color and text.
 */
public class StatusPanel extends JPanel {
//-------------------------------------------------------------------------
// Attributes
//-------------------------------------------------------------------------

    /**
     * Resources for localizing strings.
     */
    private static Messages resources;

    /**
     * Message which is displayed.
     */
    private String message;

    /**
     * Border for the panel
     */
    private Border border;

    /**
     * Flag to track if the panel is in busy state.
     */
    private boolean busy;

    /**
     * Cached size used for painting.
     */
    private Dimension size;

//-------------------------------------------------------------------------
// Methods
//-------------------------------------------------------------------------

    /**
     * Empty constructor
     */
    public StatusPanel() {
        super();
        initialize();
    }

    /**
     * Do initialization.
     */
    public void initialize() {

        resources = Messages.getInstance();

        // 3D-Shaded border
        border = BorderFactory.createLoweredBevelBorder();
        setBorder(border);
        setPreferredSize(new Dimension(100, 20));
        size = getSize();

        // start in non-busy state
        busy = false;
    }

    /**
     * Show the specified message in the panel. If there is no translated text for the specified key, default to
     * showing the key itself.
     *
     * @param key key to a localized string
     */
    public synchronized void showMessage(String key) {

        // ignore if the busy indicator is set on
        if (busy)
            return;

        // assign new localized message to be displayed in the panel.
        message = resources.getString(key, key);

        // reuse the cached size
        size = getSize(size);
        paintImmediately(0, 0, size.width, size.height);
    }

    /**
     * Show the specified formatted message in the panel.
     *
     * @param key        key to a localized string
     * @param parameters array of parameters for the formatted string
     */
    public synchronized void showFormattedMessage(String key, Object parameters[]) {

        // ignore if the busy indicator is set on
        if (busy)
            return;

        // assign new localized message to be displayed in the panel.
        message = resources.getFormattedString(key, parameters);

        // reuse the cached size
        size = getSize(size);
        paintImmediately(0, 0, size.width, size.height);
    }

    /**
     * Show a persistent "busy-state" message.
     *
     * @param key                      key to a localized string
     * @param onDurationMilliSeconds   amount of time in milliseconds to show the message
     * @param deactivateAfterCountDown true if the busy state is deactivated at the end of the count down
     */
    public synchronized void showBusy(String key, long onDurationMilliSeconds, boolean deactivateAfterCountDown) {

        // assign new localized message to be displayed in the panel.
        message = resources.getString(key, key);

        // update the panel
        size = getSize(size);
        paintImmediately(0, 0, size.width, size.height);

        // set busy flag
        busy = true;

        // start the delayed update
        DelayedUpdateTask clearTask = new DelayedUpdateTask(this, onDurationMilliSeconds, deactivateAfterCountDown);
        clearTask.schedule();
    }

    /**
     * Paint the panel.
     *
     * @param graphic Graphics context to draw on
     */
    @Override
    public void paintComponent(Graphics graphic) {

        if (graphic == null)
            return;

        Graphics2D graphic2D = (Graphics2D)graphic;

        // fill background
        graphic2D.setColor(this.getBackground());
        size = getSize(size);
        Rectangle rectangle = AbstractBorder.getInteriorRectangle(this, border, 0, 0, size.width, size.height);
        graphic2D.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

        // draw text over background
        graphic2D.setColor(this.getForeground());
        if (message != null) {

            // turn on anti-aliasing
            RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphic2D.setRenderingHints(renderingHints);
            graphic2D.drawString(message, 5, graphic2D.getFontMetrics().getAscent() + 2);
        }
    }

    static boolean setBusy(StatusPanel statusPanel, boolean b) {
        return statusPanel.busy = b;
    }

    static String setMessage(StatusPanel statusPanel, String string) {
        return statusPanel.message = string;
    }

    static Messages getResources() {
        return resources;
    }

    static Dimension setCachedSize(StatusPanel statusPanel, Dimension dimension) {
        return statusPanel.size = dimension;
    }

    static Dimension getCachedSize(StatusPanel statusPanel) {
        return statusPanel.size;
    }
}
