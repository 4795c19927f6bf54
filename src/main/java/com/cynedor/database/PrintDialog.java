package com.cynedor.database;

import com.cynedor.print.PrintSetupDialog;
import com.cynedor.print.TablePrinter;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.PanelListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * The print window of the music window, open beside the frame: prints the albums of the
 * results as the table shows them, after the page setup. Its title and the text of its
 * button are not in the code.
 */
public class PrintDialog extends JDialog implements ActionListener {

    final MainFrame frame;
    // the panels that listen to the window; what the window told them is not in the code
    private final Vector listeners = new Vector();
    private final JButton printButton;

    public PrintDialog(MainFrame frame) {
        super(frame, false);
        this.frame = frame;
        printButton = new JButton();
        printButton.addActionListener(this);
        getContentPane().add(printButton, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(frame);
    }

    public void addListener(PanelListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Puts the focus on the print button.
     */
    public void activate() {
        printButton.requestFocusInWindow();
    }

    /**
     * Prints the albums of the results shown.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        ItemList list = frame.getItemList();
        if (list == null || list.getRowCount() == 0) {
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        PrintSetupDialog setup = new PrintSetupDialog(frame, job, null);
        setup.setVisible(true);
        // the page setup sets its accepted flag on OK (once it has kept the margins): print then
        if (!setup.isAccepted()) {
            return;
        }
        new TablePrinter(job, list).start();
    }
}
