package com.cynedor.pagecache.task;

import com.cynedor.database.AlbumObject;
import com.cynedor.database.MainFrame;
import com.cynedor.database.PlaybackPanel;
import com.cynedor.ui3.ItemList;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The start panel of the music window: the text of the album selected in the results, filled
 * from a template in a {@link TimerSetupTask}, with a playback timer above or below the text
 * when the template asks for one. The settings keys of the template and of the state of the
 * panel are not in the code.
 */
public class ReaderView extends JPanel {

    final MainFrame frame;
    // the text of the album
    private JEditorPane textArea;
    // the places of the timer above and below the text
    private JPanel topPanel;
    private JPanel bottomPanel;
    // the timer, made when a template first asks for one
    private PlaybackPanel trackPanel;
    // the album shown
    private AlbumObject album;
    // the page of the panel that is shown
    private int page;

    public ReaderView(MainFrame frame) {
        super(new BorderLayout());
        this.frame = frame;
        topPanel = new JPanel(new BorderLayout());
        bottomPanel = new JPanel(new BorderLayout());
        textArea = new JEditorPane();
        textArea.setEditable(false);
        add(topPanel, BorderLayout.NORTH);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Readies the panel before it is shown.
     */
    public void reset() {
        page = 0;
    }

    /**
     * Shows the text of the album selected in the results.
     */
    public void refresh() {
        album = null;
        AlbumPanel results = MainFrame.getResultsForTags(frame);
        ItemList list = results == null ? null : results.getTable();
        int row = list == null ? -1 : list.getSelectedIndex();
        if (row != -1) {
            album = (AlbumObject) list.getItem(row);
            TimerSetupTask task = new TimerSetupTask(this);
            task.setArgument(null);
            task.start();
        }
        validate();
        repaint();
    }

    /**
     * Shows a page of the panel.
     */
    public void setSelection(int page) {
        this.page = page;
    }

    /**
     * @return true, the panel holds nothing that a close could lose
     */
    public boolean canDiscard() {
        return true;
    }

    /**
     * Stores the state of the panel before it is closed; the settings key is not in the code.
     */
    public void saveState() {
    }

    /**
     * The music startup task's last step: shows the selected album again (refresh), as the
     * 001 twin's startup task and the sibling startup tasks do at that step.
     */
    public void close() {
        refresh();
    }

    // ------------------------------------------------------------------ the timer task's access

    static JEditorPane getTextArea(ReaderView view) {
        return view.textArea;
    }

    static AlbumObject getAlbum(ReaderView view) {
        return view.album;
    }

    static PlaybackPanel getTrackPanel(ReaderView view) {
        return view.trackPanel;
    }

    static void setTrackPanel(ReaderView view, PlaybackPanel panel) {
        view.trackPanel = panel;
    }

    static JPanel getTopPanel(ReaderView view) {
        return view.topPanel;
    }

    static JPanel getBottomPanel(ReaderView view) {
        return view.bottomPanel;
    }
}
