/*
 * Builds a form page with a choice box across the top and a label filling the space below, laid
 * out with GridBagLayout. The choice box is stored on the shared AppContext2, so the constructor,
 * actionPerformed and confirmClose all reach it through frame. The constructor fills the box,
 * makes this panel its listener, sets modified from any selection already present and writes a
 * value into the wizard's section model. Each action from the box recomputes modified and copies
 * the current selection into the settings.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui2.ChoiceBox;
import com.cynedor.ui2.LocalizedLabel;

class OptionsPanel extends FormPanel implements ActionListener
{
    /**
     * Shared context whose choiceBox field the constructor overwrites, so the most recently built
     * OptionsPanel is the one wired to that box.
     */
    final AppContext2 frame;
    public OptionsPanel(AppContext2 frame)
    {
        super(Messages.getInstance().getString(S[5]),
            Messages.getInstance().getString(S[2]));
        this.frame=frame;
        JPanel panel=new JPanel();
        GridBagLayout layout=new GridBagLayout();
        GridBagConstraints c=new GridBagConstraints();
        panel.setLayout(layout);
        int row=0;
        frame.choiceBox=new ChoiceBox(S[6]);
        frame.choiceBox.setName(S[1]);
        frame.choiceBox.populate();
        // Routes the box's actions to actionPerformed below.
        frame.choiceBox.setListener(this);
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=0;
        c.gridy=row;
        // REMAINDER spans the whole row; HORIZONTAL fill with weightx .1 stretches the box to the
        // panel width, with 10 px top and left and 15 px right inset.
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(10,10,0,15);
        c.weightx=.1;
        c.weighty=0;
        layout.setConstraints(frame.choiceBox,c);
        panel.add(frame.choiceBox);
        row++;
        LocalizedLabel cl=new LocalizedLabel();
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=0;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        // A gridheight of 0 equals GridBagConstraints.REMAINDER, so the label takes the remaining
        // rows, and its weighty .1 gives it all spare height because the box row has weighty 0.
        c.gridheight=0;
        c.fill=GridBagConstraints.BOTH;
        c.insets=new Insets(0,0,0,5);
        c.weightx=.1;
        c.weighty=.1;
        layout.setConstraints(cl,c);
        panel.add(cl);
        add(panel,S[4]);
        // The page starts invalid; modified is true only if populate left something selected.
        valid=false;
        modified=false;
        if(frame.choiceBox.getSelectionCount()!=0)
            modified=true;
        AppContext2.wizardOf(frame).getSectionModel().putValue(S[8],S[0]);
    }
    @Override
    public void onActivated()
    {
        // Disables the navigator's control while this page is shown.
        AppContext2.navigatorOf(frame).getControl().setActive(false);
    }
    @Override
    public boolean confirmClose(boolean b)
    {
        // Stops the box tracking on close; returning true means this page never blocks the close.
        frame.choiceBox.setTracking(false);
        return true;
    }
    @Override
    public String getHelpText()
    {
        return S[7];
    }
    @Override
    public boolean isCancellable()
    {
        return frame.isCancelAllowed();
    }
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Status is read once per event and matters only when the selection is empty.
        String s=AppContext3.getStatus();
        Component c=(Component)e.getSource();
        if(c==frame.choiceBox)
        {
            // No selection counts as modified only when a status is set, so clearing the box with
            // a null status sets modified false; any selection sets it true.
            if(frame.choiceBox.getSelectionCount()==0){
                modified=(s!=null);
            }else
            {
                modified=true;
            }
            // Written even for an empty selection, so the settings always match the box.
            getSettings().setValue(S[3],frame.choiceBox.getSelection());
        }
    }
    private static final String[] S;
    // Decodes the encrypted string table of this class.
    static{
    // Nine slots, matching the highest index 8 used above; each chunk's characters are XORed with
    // a key mixed with a value chosen by the character's position modulo 7, and a second pass uses
    // another key.
    String[] strings=new String[9];
    int count=0;
    String data="";
    int length=data.length();
    char size=3;
    int pos=-1;
    outer:
    while(true)
    {
        int key=110;
        if (data.isEmpty()) break;
        String chunk=data.substring(++pos,pos+size);
        int mode=-1;
        while(true)
        {
            char[] cs=chunk.toCharArray();
            int x=0;
            do
            {
                cs[x]=(char)(cs[x]^(key^((x%7==0)?125:((x%7==1)?92:((x%7==2)?9:((x%7==3)?82:((x%7==4)?48:((x%7==5)?11:28))))))));
                x++;
            }while(x<cs.length);
            strings[count++]=new String(cs).intern();
            pos+=size;
            if(mode==0)
            {
                if(pos>=length)
                    break outer;
                size=data.charAt(pos);
            }else
            {
                if(pos<length)
                {
                    size=data.charAt(pos);
                    continue outer;
                }
                data="";
                length=data.length();
                size=12;
                pos=-1;
            }
            key=7;
            chunk=data.substring(++pos,pos+size);
            mode=0;
        }
    }
    S=strings;
    }
}
