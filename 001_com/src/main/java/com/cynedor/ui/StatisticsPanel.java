/*
 * Shows a summary page: a grid of caption labels on the left with bold value labels on the right,
 * and a read-only wrapping text area in a scroll pane for a description. The constructor only
 * builds this layout, marks the page modified and writes a value into the owner's section model.
 * onActivated refills the values each time the page is shown, choosing a caption and a count from
 * the frame's counters by an integer setting. The settings act as the channel between steps:
 * onActivated writes the count there and then reads it back for display, along with a name stored
 * by other code.
 */
package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextArea;

class StatisticsPanel extends FormPanel
{
    final AppContext2 frame;
    /**
     * Bold value labels, filled only in onActivated, so they stay empty until the page is first
     * shown.
     */
    private LocalizedLabel sizeValue,nameValue,countValue;
    private TextArea descriptionArea;
    public StatisticsPanel(AppContext2 frame)
    {
        super(Messages.getInstance().getString(S[16]),
            Messages.getInstance().getString(S[0]));
        this.frame=frame;
        GridBagLayout layout=new GridBagLayout();
        GridBagConstraints c=new GridBagConstraints();
        JPanel panel=new JPanel(layout);
        // Leaves 25 px above the grid and 10, 10 and 5 px on the other sides.
        panel.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));
        int row=0;
        LocalizedLabel label=new LocalizedLabel(S[17]);
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=0;
        c.gridy=row;
        c.gridwidth=1;
        c.gridheight=1;
        c.fill=GridBagConstraints.NONE;
        c.insets=new Insets(0,0,3,20);
        // Captions use weightx 0 and a 20 px right inset, so the value column with weightx .1
        // takes all extra width.
        c.weightx=0;
        c.weighty=0;
        layout.setConstraints(label,c);
        panel.add(label);

        sizeValue=new LocalizedLabel();
        sizeValue.setFont(ComponentUtils.toBold(sizeValue.getFont()));
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=1;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(0,0,5,0);
        c.weightx=.1;
        c.weighty=0;
        layout.setConstraints(sizeValue,c);
        panel.add(sizeValue);
        row++;

        label=new LocalizedLabel(S[6]);
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=0;
        c.gridy=row;
        c.gridwidth=1;
        c.gridheight=1;
        c.fill=GridBagConstraints.NONE;
        c.insets=new Insets(0,0,3,20);
        c.weightx=0;
        c.weighty=0;
        layout.setConstraints(label,c);
        panel.add(label);

        nameValue=new LocalizedLabel();
        nameValue.setFont(ComponentUtils.toBold(nameValue.getFont()));
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=1;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(0,0,3,0);
        c.weightx=.1;
        c.weighty=0;
        layout.setConstraints(nameValue,c);
        panel.add(nameValue);
        row++;

        label=new LocalizedLabel(S[12]);
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=0;
        c.gridy=row;
        c.gridwidth=1;
        c.gridheight=1;
        c.fill=GridBagConstraints.NONE;
        c.insets=new Insets(0,0,3,20);
        c.weightx=0;
        c.weighty=0;
        layout.setConstraints(label,c);
        panel.add(label);

        countValue=new LocalizedLabel();
        countValue.setFont(ComponentUtils.toBold(countValue.getFont()));
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=1;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(0,0,3,0);
        c.weightx=.1;
        c.weighty=0;
        layout.setConstraints(countValue,c);
        panel.add(countValue);
        row++;

        label=new LocalizedLabel(S[1]);
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=0;
        c.gridy=row;
        c.gridwidth=1;
        c.gridheight=1;
        // This last row is the only one with weighty above 0, so the caption and the scroll pane
        // beside it share all spare height.
        c.fill=GridBagConstraints.VERTICAL;
        c.insets=new Insets(0,0,3,20);
        c.weightx=0;
        c.weighty=.1;
        layout.setConstraints(label,c);
        panel.add(label);

        descriptionArea=new TextArea();
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        // Matches the panel background so the read-only text looks like part of the form rather
        // than an input field.
        descriptionArea.setBackground(getBackground());
        JScrollPane scrollpane=new JScrollPane(descriptionArea);
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=1;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.BOTH;
        c.insets=new Insets(0,0,3,0);
        c.weightx=.1;
        c.weighty=.1;
        layout.setConstraints(scrollpane,c);
        panel.add(scrollpane);
        add(panel,S[14]);
        // Marked modified from the start, unlike a page that waits for user input.
        modified=true;
        AppContext2.ownerOf(frame).getSectionModel().putValue(S[15],S[7]);
    }
    @Override
    public void onActivated()
    {
        String s=AppContext3.getStatus();
        // Unboxing a null setting throws NullPointerException; values outside 1 to 4 match no
        // case, leaving the caption and the count setting untouched.
        switch((Integer)getSettings().getValue(S[4]))
        {
            // With a null status each case stops at its own break; with a status set the cases
            // fall through, so a value of 2 runs cases 2, 3 and 4 and ends showing the case-4
            // caption and the result list size.
            case 1:
                // Case 1 writes its count under a different key than cases 2 to 4, while the count
                // label below reads the key those three write.
                getSettings().setValue(S[19],""+frame.itemCount);
                sizeValue.setLocalizedText(S[9]);
                if(s==null)
                    break;
            case 2:
                getSettings().setValue(S[11],""+frame.addedCount);
                sizeValue.setLocalizedText(S[5]);
                if(s==null)
                    break;
            case 3:
                getSettings().setValue(S[11],""+frame.changedCount);
                sizeValue.setLocalizedText(S[3]);
                if(s==null)
                    break;
            case 4:
                getSettings().setValue(S[11],""+frame.resultList.getModel().getSize());
                sizeValue.setLocalizedText(S[2]);
                break;
        }
        // Both labels are read back from the settings, so the count shown is whatever the switch
        // wrote last.
        nameValue.setText((String)getSettings().getValue(S[18]));
        countValue.setText((String)getSettings().getValue(S[11]));
        // Each entry is cast to String, so a registry holding any other type throws
        // ClassCastException here.
        Vector env=frame.registry.getEntries();
        int numEnvs=env.size();
        int count=0;
        String description="";
        String find=S[8];
        for(int i=0;i<numEnvs;i++)
        {
            String s1=(String)env.elementAt(i);
            if(s1.endsWith(find))
            {
                int index=s1.indexOf("");
                // The separator goes only between matches, so two matches give one separator and a
                // single match gives none.
                if(count>0)
                    description+=S[10];
                description+=s1.substring(0,index);
                count++;
            }
            // With a status set the loop stops after the first entry, whether or not it matched.
            if(s!=null)
                break;
        }
        // Replaced on every activation, so text from an earlier showing never accumulates.
        descriptionArea.setText(description);
    }
    @Override
    public String getHelpText()
    {
        return S[13];
    }
    @Override
    public boolean isCancellable()
    {
        // Delegates to the frame, so every page sharing this context gives the same answer.
        return frame.isCancelAllowed();
    }
    private static final String[] S;
    // Decodes the encrypted string table of this class.
    static{
    // Twenty slots, matching the highest index 19 used above; the decoding follows the same
    // chunked XOR scheme with a position-modulo-7 value, using its own keys.
    String[] strings=new String[20];
    int count=0;
    String data="";
    int length=data.length();
    char size=14;
    int pos=-1;
    outer:
    while(true)
    {
        int key=99;
        if (data.isEmpty()) break;
        String chunk=data.substring(++pos,pos+size);
        int mode=-1;
        while(true)
        {
            char[] cs=chunk.toCharArray();
            int x=0;
            do
            {
                cs[x]=(char)(cs[x]^(key^((x%7==0)?29:((x%7==1)?50:((x%7==2)?3:((x%7==3)?48:((x%7==4)?113:((x%7==5)?42:27))))))));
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
                size=5;
                pos=-1;
            }
            key=20;
            chunk=data.substring(++pos,pos+size);
            mode=0;
        }
    }
    S=strings;
    }
}
