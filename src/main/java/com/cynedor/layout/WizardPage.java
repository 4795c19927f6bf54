package com.cynedor.layout;

import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.Settings;
import com.cynedor.util.StringUtils2;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;

public abstract class WizardPage extends JPanel implements PageControls { 

    protected LocalizedLabel title; 
    protected LocalizedLabel body;

    protected boolean nextEnabled = false;
    protected boolean backEnabled = true;
    protected boolean helpEnabled = false;

    public WizardPage( String title, String body ) {

        String chatEnabled = getSharedKey();
        setLayout( new BorderLayout() );

        JPanel topPanel = new JPanel();
        topPanel.setLayout( new BorderLayout() );
        this.title = new LocalizedLabel(title);  
        this.title.setFont( new Font( WizardPage.strings[ 5 ], Font.PLAIN, 24 ) ); 
        this.title.setBorder( new SideBevelBorder( SideBevelBorder.SOUTH ) );

        topPanel.add( WizardPage.strings[ 2 ], this.title ); 

        this.body = new LocalizedLabel();

        setBody( body );

        topPanel.add( WizardPage.strings[ 4 ], this.body ); 
        add( WizardPage.strings[ 3 ], topPanel ); 

        if (MainFrame.getArguments() != null)
            setSharedKey("");
    }

    public void setTitle( String key ) {

        if (key != null) {
            String s = resources.getString( key, key );
            title.setText( s );
        }
    }


     public void setBody( String key ) {

        if (key != null) {
            String text = resources.getString( key, key );
            if (resources.getLevel() <= 3) {
                if (text.endsWith( WizardPage.strings[ 1 ] ) ) 
                    text = StringUtils2.replaceAllOccurrences( text, WizardPage.strings[ 0 ], WizardPage.strings[ 6 ] ); 
            }

            body.setText( text );
        }
    }

    public void onShow() {

    }

    public boolean canFinish() {
        return true;
    }

    public boolean canCancel() {
        return true;
    }

    public String getHelpTopic() {
        return null;
    }

    public boolean isNextEnabled() {
        return nextEnabled;
    }


    public boolean isBackEnabled() {
        return backEnabled;
    }


    public boolean isHelpEnabled() {
        return helpEnabled;
    }


    public boolean canMove( boolean next ) {
        return true;
    }


public ValueStore getStore() {
    return ((SettingsPanel)getParent().getParent()).getHandler();
}

    // the name the 001 pages use (their FormPanel)
    public ValueStore getSettings() {
        return getStore();
    }

    private static Settings resources;
    private static String sharedKey;
    private static final String[] strings;

    static
    {
        // the strings are kept XOR-encoded in two packed blocks of length-prefixed chunks
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        setSharedKey(null);
        int key = 51;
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
                    case 0: mask = 80; break;
                    case 1: mask = 125; break;
                    case 2: mask = 66; break;
                    case 3: mask = 55; break;
                    case 4: mask = 39; break;
                    case 5: mask = 105; break;
                    default: mask = 44; break;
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
            chunkLength = '\t';
            offset = -1;
            key = 117;
            lastBlock = true;
        }
        strings = decoded;
        resources = Settings.getInstance();
    }

    public static void setSharedKey(String key)
    {
        sharedKey = key;
    }

    public static String getSharedKey()
    {
        return sharedKey;
    }

}
