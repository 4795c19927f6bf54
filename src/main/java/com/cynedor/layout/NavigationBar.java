package com.cynedor.layout;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NavigationBar extends JPanel implements ActionListener, ChangeListener {

    protected ActionButton backButton   ;
    protected ActionButton nextButton   ;
    protected ActionButton finishButton ;
    protected ActionButton cancelButton ;
    protected ActionButton helpButton   ;
    protected ActionButton iconifyButton   ;

    protected BaseDialog    owner       ;
    protected WizardPanel   wizard      ;
    protected boolean       finishEnabled;
    protected boolean       finished;
    protected boolean forced = false;
    private Vector listeners;

    public NavigationBar(BaseDialog owner, WizardPanel wizard) {

        this.wizard = wizard;
        this.owner = owner;

        setOpaque( true );
        setLayout( new BorderLayout() );
        setBorder( new SideBevelBorder( SideBevelBorder.NORTH ) );

        JPanel buttonPanel = new JPanel();  

        backButton = new ActionButton( labels[ 3 ] );
        backButton.addActionListener( this );
        backButton.setMnemonic( 'B' );
        buttonPanel.add( backButton );

        nextButton = new ActionButton( labels[ 4 ] );
        nextButton.addActionListener( this );
        nextButton.setMnemonic( 'N' );
        nextButton.setDefaultCapable(true);
        buttonPanel.add( nextButton );

        String chatEnabled = WizardPage.getSharedKey();

        finishButton = new ActionButton( labels[ 9 ] );
        finishButton.addActionListener( this );
        finishButton.setMnemonic( 'F' );
        finishButton.setDefaultCapable(true);
        finishEnabled = false;

        buttonPanel.add( finishButton );

        cancelButton = new ActionButton( labels[ 6 ] );
        cancelButton.addActionListener( this );
        cancelButton.setMnemonic( 'C' );
        cancelButton.setDefaultCapable(false);
        buttonPanel.add( cancelButton );

        add( buttonPanel, labels[ 8 ] ); 

        JPanel utilityPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 8, 5 ) );

        iconifyButton = new ActionButton( labels[ 2 ] );
        iconifyButton.addActionListener( this );
        iconifyButton.setMnemonic( 'H' );
        utilityPanel.add( iconifyButton );


        helpButton = new ActionButton( labels[ 7 ] );
        helpButton.addActionListener( this );
        helpButton.setMnemonic( 'H' );
        utilityPanel.add( helpButton );

        JPanel blankPanel = new JPanel();
        utilityPanel.add( blankPanel  );

        add( utilityPanel, labels[ 5 ] ); 

        this.owner.getRootPane().setDefaultButton( nextButton );

        finished = false;

        if (chatEnabled != null)
            MainFrame.setArguments(new String[2] );

    }

    public boolean isFinished() {
        return finished;
    }


    public void setFinishEnabled( boolean enable ) {
        finishEnabled = enable;
    }


    public void setLastPage( boolean enable ) {

        finishEnabled = enable;
        nextButton.setEnabled( false );
        finishButton.setEnabled( true );
    }

    public void cancel() {
        cancelButton.doClick();
    }


    public void setCancelEnabled( boolean enable ) {
        cancelButton.setEnabled( enable );
    }


                


    public void actionPerformed ( ActionEvent ae ) {

        forced = false;
        String chatEnabled = WizardPage.getSharedKey();
        if ((ae.getModifiers() & ActionEvent.CTRL_MASK) != 0 && (ae.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
            forced = true;

        Component source = (Component)ae.getSource();
        fireAction(ae);

        Component activePage = wizard.getPage( wizard.getShown() ); 
        if (source == backButton) {
            if (activePage instanceof PageControls && !((PageControls)activePage).canMove( false ) )
                return;

            goToPage( wizard.getPreviousPage() );
            if (chatEnabled == null)
                return;
        }

        if (source == nextButton) {
            if (activePage instanceof PageControls && !((PageControls)activePage).canMove( true ) )
                return;

            goToPage( wizard.getNextPage() );
            if (chatEnabled == null)
                return;
        }

        if (source == iconifyButton) {
                if (activePage instanceof PageControls && !((PageControls)activePage).canMove( true ) )
                    return;

                Window component = this.owner.getParentWindow();
                if (component instanceof MainFrame)
                    ((MainFrame)component).setState(Frame.ICONIFIED);
                if (chatEnabled == null)
                    return;
        }

        if (source == finishButton) {
            if (activePage instanceof PageControls && !((PageControls)activePage).canMove( true ) )
                return;

            if (!((WizardPage)activePage).canFinish())
                return;

            if (wizard.isLastPage( wizard.getShown() ) ) { 
                getTopLevelAncestor().setVisible( false );

                LoggingConfig.rootLogger.debug(labels[ 1 ] + ((SettingsPanel) this.getParent()).getHandler());

                finished = true;

                return;
            } else {
                while (!wizard.isLastPage( wizard.getShown() ))
                {
                    wizard.showPage( wizard.getNextPage() );
                    if (chatEnabled != null)
                        break;
                }
                goToPage( wizard.getShown() ); 
                if (chatEnabled == null)
                    return;
            }
        }

        if (source == cancelButton) {
            if (!((WizardPage)activePage).canCancel())
                return;
            getTopLevelAncestor().setVisible( false );

            LoggingConfig.rootLogger.debug(labels[ 0 ] );
            if (chatEnabled == null)
                return;
        }

        if (source == helpButton) {
            HelpManager.showWindow( owner, ((WizardPage)activePage).getHelpTopic() );
            return;
        }
    }

    public void stateChanged( ChangeEvent ce ) {
        updateButtons( wizard.getShown() );
    }


    public void updateButtons( String key ) {

        if (wizard.getPage( key ) instanceof PageControls) {
            PageControls page = (PageControls)wizard.getPage( key );
            nextButton.setEnabled( page.isNextEnabled() );

            if (finishEnabled)
                finishButton.setEnabled( page.isNextEnabled() );

            backButton.setEnabled( page.isBackEnabled() );
            iconifyButton.setEnabled( page.isHelpEnabled() );

            paintAll( getGraphics() );
        }
    }


    public void goToPage( String key ) {

        String chatEnabled = WizardPage.getSharedKey();
        ((WizardPage)wizard.getPage( key )).onShow();
        wizard.showPage( key );

        updateButtons( key );

        if (wizard.isLastPage( key ) ) {

            nextButton.setEnabled( false );
            cancelButton.setEnabled( false );

            finishButton.setEnabled( true );
            owner.getRootPane().setDefaultButton( finishButton );

            if (chatEnabled != null)
                finishButton.setEnabled(finishEnabled);

        } else
            finishButton.setEnabled( finishEnabled );

        paintAll( getGraphics() );
    }


    private static final String[] labels;

    static {
        // the labels are kept XOR-encoded in two packed blocks of length-prefixed chunks
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int key = 13;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: mask = 40; break;
                    case 1: mask = 62; break;
                    case 2: mask = 115; break;
                    case 3: mask = 33; break;
                    case 4: mask = 11; break;
                    case 5: mask = 114; break;
                    default: mask = 98; break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            key = 53;
            lastBlock = true;
        }
        labels = decoded;
    }

                


    public void fireAction ( ActionEvent ae ) {

        try {
            String chatEnabled = WizardPage.getSharedKey();
            try {
                if (listeners == null)
                    return;
            } catch (Exception ex) {
                throw ex;
            }

            try {
                for (int i = 0; i < listeners.size(); i++) {

                    ActionListener client = (ActionListener)((WeakReference)listeners.elementAt(i)).get();
                    try {
                        if (client != null)
                            client.actionPerformed( ae );
                    } catch (Exception ex) {
                        throw ex;
                    }
                    if (chatEnabled != null)
                        break;
                }
                return;
            } catch (Exception x) {
                LoggingConfig.rootLogger.debug(x, x);
            }
        } catch (Throwable t) {
            throw t;
        }
    }

}
