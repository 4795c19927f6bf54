/*
 * Shows a modal dialog with a read-only field, filled through setOutput, and an editable field
 * capped at 8 characters. The input is accepted only when it is a non-blank whole number of 3 to 8
 * characters. buildLayout places two labelled rows in a GridBagLayout and wires the OK, cancel and
 * close buttons to actionPerformed, which records the command in action. On the OK command
 * validateInput runs, and the dialog is disposed only if it passes. Callers afterwards read
 * getInput together with isAccepted or isCancelled, which are both derived from the last recorded
 * command.
 */
package com.cynedor.util;

import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class InputDialog extends ButtonDialog implements ActionListener
{

	private JPanel panel;
	protected TextField outputField;
	protected TextField inputField;
	/**
	 * Holds the last action command received; isAccepted returns true while it is blank.
	 */
	private String action;
	/**
	 * Set in the static initializer, which runs before either constructor passes settings.get to
	 * super.
	 */
	private static Settings settings;
    private static final String[] strings61;
	/**
	 * Uses the same chunked XOR scheme as ErrorDialog, with a different mask cycle, keys 36 then
	 * 116 and starting chunk lengths 18 then 2.
	 */
	static
	{
		 // Decode the string table, chunk by chunk
		 String[] s = new String[17];
		 int sI = 0;
		 String encoded = "";
		 int encodedLength = encoded.length();
		 int chunkLength = 18;
		 int position = -1;
		 int key = 36;
		 boolean lastPart = false;
		 while ( true )
		 {
				position++;
				if (encoded.isEmpty()) break;
				char[] c = encoded.substring( position, position + chunkLength ).toCharArray();
				int j = 0;
				do
				{
					 int mask;
					 switch ( j % 7 )
					 {
						case 0 :
							 mask = 2;
							 break;
						case 1 :
							 mask = 24;
							 break;
						case 2 :
							 mask = 42;
							 break;
						case 3 :
							 mask = 17;
							 break;
						case 4 :
							 mask = 85;
							 break;
						case 5 :
							 mask = 58;
							 break;
						default :
							 mask = 42;
							 break;
					 }
					 c[ j ] = (char) ( c[ j ] ^ ( key ^ mask ) );
					 j++;
				}
				while ( j < c.length );
				s[sI++] = new String( c ).intern();
				position += chunkLength;
				if ( position < encodedLength )
				{
					 chunkLength = encoded.charAt( position );
					 continue;
				}
				if ( lastPart )
					 break;
				// The second part uses another key
				encoded = "";
				encodedLength = encoded.length();
				chunkLength = 2;
				position = -1;
				key = 116;
				lastPart = true;
		 }
		 strings61 = s;
		 settings = Settings.instance();
	}



	public InputDialog(MainFrame frame)
	{
		super(frame, settings.get(strings61[10]), true);
		buildLayout();
	}

	public InputDialog(BaseDialog dialog)
	{
		super(dialog, settings.get(strings61[8]), true);
		buildLayout();
	}

	private void buildLayout()
	{
		centerOnOwner(475, 200);
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel = new JPanel(layout);

        final String[] strings = strings61;
        LocalizedLabel label = new LocalizedLabel(strings[5]);
        label.setVerticalAlignment(SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        // REMAINDER makes the header label span both columns above the two field rows.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0D;
        constraints.insets = new Insets(0, 10, 10, 10);
        layout.setConstraints(label, constraints);
        panel.add(label, constraints);

        label = new LocalizedLabel(strings[6]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0D;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(label, constraints);
        panel.add(label, constraints);

        outputField = new TextField();
        outputField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0D;
        constraints.gridheight = 1;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(outputField, constraints);
        // The field is added without a constraints argument; GridBagLayout still uses the
        // constraints registered for it by setConstraints just above.
        panel.add(outputField);

        label = new LocalizedLabel(strings[12]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0D;
        constraints.insets = new Insets(5, 10, 10, 10);
        layout.setConstraints(label, constraints);
        panel.add(label, constraints);

        inputField = new TextField();
        inputField.setInputType(1);
        // The 8-character cap matches the upper length bound that validateInput checks.
        inputField.setMaxLength(8);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0D;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 10, 10, 10);
        layout.setConstraints(inputField, constraints);
        panel.add(inputField);
        getContentPane().add(panel, strings[2]);

        okButton.setActionCommand(strings[1]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(strings[3]);
        cancelButton.addActionListener(this);
        closeButton.setActionCommand(strings[7]);
        closeButton.addActionListener(this);

	}

	@Override
	public void setVisible(boolean show)
	{
		// Re-centres on the parent only when showing, and packs on both paths before delegating.
		if(show)
			new CenterOnParent(this).apply();
		pack();
		super.setVisible(show);
	}

	public String getInput()
	{
		return inputField.getText();
	}

	public void setOutput(String title)
	{
		outputField.setText(title);
	}

	/**
	 * Checks run in order and stop at the first failure, each showing an error whose title and
	 * text come from resource keys. The checks are blank text, then text that Long.parseLong
	 * rejects, then a length outside 3 to 8. For example, "12" parses but fails the length check,
	 * "12a4" fails parsing, and "-123" passes because the sign counts toward its 4 characters.
	 */
	public boolean validateInput()
	{
		String text= inputField.getText();

        if (TextUtils.isBlank(text))
        {
            Dialogs.showError(null,
                    null,
                    resources.get(strings61[4]),
                    resources.get(strings61[9]));
            return false;
        }
        try
        {
            // we don't need the result, just test to see if it can be converted
            Long.parseLong(text);
        }
        catch (NumberFormatException e)
        {
            Dialogs.showError(null,
                    null,
                    resources.get(strings61[0]),
                    resources.get(strings61[13]));
            return false;
        }
        if (text.length() < 3 || text.length() > 8)
        {
            Dialogs.showError(null,
                    null,
                    resources.get(strings61[0]),
                    resources.get(strings61[13]));
            return false;
        }

		return true;
	}

	@Override
	public boolean isCancelled()
	{
        // True only when a non-blank command equal to table entry 15 was recorded.
        return (!TextUtils.isBlank(action)) && (action.equals(strings61[15]));
	}

	@Override
	public boolean isAccepted()
	{
        // True while no command is recorded or when the last one equals table entry 3.
        return (TextUtils.isBlank(action)) || (action.equals(strings61[3]));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The command is stored before branching, so isAccepted and isCancelled reflect it even
		// when validation keeps the dialog open.
		action = e.getActionCommand();
        final String[] strings = strings61;
        if (action.equals(strings[1])) {
            if (validateInput()) {
                dispose();
            } else {
                // Returning without dispose leaves the dialog open so the input can be corrected
                // and OK pressed again.
                return;
            }
        } else if (action.equals(strings[11])) {
            dispose();
        } else if (action.equals(strings[14])) {
            com.cynedor.help.HelpManager.showWindow(this, strings[16]);
        }

	}

}
