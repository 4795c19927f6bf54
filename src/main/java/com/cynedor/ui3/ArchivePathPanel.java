package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class ArchivePathPanel extends WizardPage
    implements ActionListener, DocumentListener
{
    protected TextField pathField;
    protected ActionButton browseButton;
    final OptionsDialog owner;
    public ArchivePathPanel(OptionsDialog optionsFrame)
    {
        super(Settings.getInstance().getString(strings[6]), Settings.getInstance().getString(strings[7]));
        owner = optionsFrame;
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        JPanel jpanel = new JPanel(gridbaglayout);
        LocalizedLabel localizedlabel = new LocalizedLabel(strings[4]);
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.insets = new Insets(0, 10, 0, 10);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(localizedlabel, gridbagconstraints);
        jpanel.add(localizedlabel);
        pathField = new TextField(20);
        pathField.getDocument().addDocumentListener(this);
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.insets = new Insets(0, 10, 0, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(pathField, gridbagconstraints);
        jpanel.add(pathField);
        browseButton = new ActionButton(OptionsDialog.browseBundle().getString(strings[20]));
        browseButton.addActionListener(this);
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.insets = new Insets(0, 5, 0, 10);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(browseButton, gridbagconstraints);
        jpanel.add(browseButton);
        JPanel jpanel1 = new JPanel(new BorderLayout());
        jpanel1.add(jpanel, strings[17]);
        add(jpanel1, strings[8]);
        resetPath();
        OptionsDialog.getWizard(owner).getProvider().bind(strings[21], strings[0]);
    }

    @Override
    public void onShow()
    {
        OptionsDialog.getWizard(owner).getNavigationBar().setFinishEnabled(false);
        backEnabled = false;
    }

    @Override
    public String getHelpTopic()
    {
        return strings[14];
    }

    public void resetPath()
    {
        pathField.setText(OptionsDialog.preferences().getValue(strings[16], OptionsDialog.defaultFolder().getPath()));
    }

    @Override
    public boolean canMove(boolean forward)
    {
        if(!forward)
            return true;
        String path = pathField.getText();
        File file = new File(path);
        if(file.isDirectory())
        {
            Dialogs.showError(OptionsDialog.directoryDialogOwner(owner), null, OptionsDialog.directoryMessageBundle().getString(strings[18]), OptionsDialog.directoryTitleBundle().getString(strings[12]));
            return false;
        }
        if(path.lastIndexOf("") == -1)
        {
            path += "" + FileChooser.getTypeLabel(19);
            pathField.setText(path);
        }
        File archiveFile = new File(pathField.getText());
        if(!archiveFile.exists())
        {
            Dialogs.showError(OptionsDialog.missingDialogOwner(owner), null, OptionsDialog.missingMessageBundle().getString(strings[9]), OptionsDialog.missingTitleBundle().getString(strings[2]));
            return false;
        }
        try
        {
            ZipFile zipfile = new ZipFile(path);
            owner.modal = false;
            ZipEntry zipentry = zipfile.getEntry(OptionsDialog.entryBundle().getString(strings[13]));
            if(zipentry == null)
            {
                // an archive holding only the alternate entry is accepted after confirmation
                ZipEntry alternateEntry = zipfile.getEntry(OptionsDialog.alternateEntryBundle().getString(strings[1]));
                if(alternateEntry == null)
                {
                    Dialogs.showError(OptionsDialog.invalidDialogOwner(owner), null, OptionsDialog.invalidMessageBundle().getString(strings[3]), OptionsDialog.invalidTitleBundle().getString(strings[2]));
                    return false;
                }
                if(!Dialogs.confirmYesNo(OptionsDialog.confirmDialogOwner(owner), true, OptionsDialog.confirmMessageBundle().getString(strings[11]), OptionsDialog.confirmTitleBundle().getString(strings[10])))
                    return false;
                owner.modal = true;
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            Dialogs.showError(OptionsDialog.readErrorDialogOwner(owner), null, OptionsDialog.readErrorMessageBundle().getString(strings[15]), OptionsDialog.readErrorTitleBundle().getString(strings[2]));
            return false;
        }
        owner.title = pathField.getText();
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        MainFrame frames[] = AppContext.frames();
        Object source = actionevent.getSource();
        do
        {
            if(source != browseButton)
                break;
            FileChooser filechooser = new FileChooser(OptionsDialog.chooserOwner(owner), OptionsDialog.chooserBundle().getString(strings[19]), null);
            filechooser.setCheckSelection(false);
            filechooser.setTitle(OptionsDialog.chooserTitleBundle().getString(strings[5]));
            filechooser.resetFilters();
            filechooser.applyPlatformMode(19);
            filechooser.setDialogType(1);
            String path = pathField.getText();
            startLocation:
            {
                if(TextUtils.isBlank(path))
                {
                    path = OptionsDialog.startFolder().getPath();
                    filechooser.setDirectory(path);
                    if(frames == null)
                        break startLocation;
                }
                File file = new File(path);
                if(file.isDirectory())
                {
                    filechooser.setDirectory(file);
                    if(frames != null)
                        filechooser.setSelectedFile(file);
                } else
                {
                    filechooser.setSelectedFile(file);
                }
            }
            filechooser.showDialog();
            String selectedPath = filechooser.getSelectedPath();
            if(selectedPath == null)
                break;
            pathField.setText(selectedPath);
        } while(false);
    }

    @Override
    public void changedUpdate(DocumentEvent documentevent)
    {
        MainFrame frames[] = AppContext.frames();
        Document document = documentevent.getDocument();
        do
        {
            if(document != pathField.getDocument())
                break;
            if(TextUtils.isBlank(pathField.getText()))
            {
                nextEnabled = false;
                if(frames == null)
                    break;
            }
            nextEnabled = true;
        } while(false);
    }

    @Override
    public void insertUpdate(DocumentEvent documentevent)
    {
        changedUpdate(documentevent);
    }

    @Override
    public void removeUpdate(DocumentEvent documentevent)
    {
        changedUpdate(documentevent);
    }

    private static final String strings[];
    // decodes the string table, stored as two length-prefixed parts
    static
    {
        String as[] = new String[22];
        int count = 0;
        String s = "";
        int length = s.length();
        char chunk = '\u0007';
        int pos = -1;
        int key = 112;
        boolean secondPart = false;
        while(true)
        {
            pos++;
            if (s.isEmpty()) break;
            char ac[] = s.substring(pos, pos + chunk).toCharArray();
            int n = 0;
            do
            {
                int mask;
                switch(n % 7)
                {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 56;
                    break;
                }
                ac[n] = (char)(ac[n] ^ (key ^ mask));
                n++;
            } while(n < ac.length);
            as[count++] = new String(ac).intern();
            pos += chunk;
            if(pos < length)
            {
                chunk = s.charAt(pos);
                continue;
            }
            if(secondPart)
                break;
            s = "";
            length = s.length();
            chunk = '\u000e';
            pos = -1;
            key = 70;
            secondPart = true;
        }
        strings = as;
    }
}
