package com.cynedor.ui3;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.Dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * 
 * Dialog to enter due date.
 * 
 */
public class DueDateDialog extends ButtonDialog implements ActionListener
{

	private JPanel panel;
	protected LocalizedLabel messageLabel;
	protected DateField startDate;
	protected DateField dueDate;

	private ActionButton extendButton;
	
	private static final String[] strings8;

	// decodes the string table
	static
	{
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\u0006';
		int pos = -1;
		boolean secondPart = false;
		while(true)
		{
			int key = secondPart ? 31 : 26;
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch(j % 7)
				{
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 102;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 126;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while(j < chars.length);
			decoded[count++] = new String(chars).intern();
			if((pos += partLength) < length)
			{
				partLength = data.charAt(pos);
				continue;
			}
			if(secondPart)
				break;
			data = "";
			length = data.length();
			partLength = '\u000f';
			pos = -1;
			secondPart = true;
		}
		strings8 = decoded;
	}
    
	/**
	 * 
	 * Creates new instance.
	 * 
	 * @param c context
	 */
	public DueDateDialog(AppContext c)
	{
        super(c,strings8[1], true);
        GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));
		messageLabel = new LocalizedLabel();
		messageLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// set up the layout, with column spanning
		// the panel and empty space at the bottom.
		int row = 0;
		int column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER; // end of row
		constraints.gridheight = 1; // one row
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(messageLabel, constraints);
		panel.add(messageLabel);

		
		
		
		// row 1:
		// start date
		LocalizedLabel startLabel = new LocalizedLabel(strings8[2]);
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1; // one col
		constraints.gridheight = 1; // one row
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(startLabel, constraints);
		panel.add(startLabel);

		startDate = new DateField(true);
		column++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER; // end of row
		constraints.gridheight = 1; // one row
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(startDate, constraints);
		panel.add(startDate);
		
		
		
		// row 2: Due date
		LocalizedLabel dueLabel = new LocalizedLabel(strings8[5]);
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1; // one col
		constraints.gridheight = 1; // one row
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(dueLabel, constraints);
		panel.add(dueLabel);

		dueDate = new DateField(true);
		
		Date d = new Date();
		Date due = new Date(d.getTime()+resources.getNumber(strings8[11])*24L*60*60*1000);
		dueDate.setDate(due);
		column++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER; // end of row
		constraints.gridheight = 1; // one row
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(dueDate, constraints);
		panel.add(dueDate);
		

		// spacer at bottom of dialog
		LocalizedLabel spacer = new LocalizedLabel();
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1; // one col
		constraints.gridheight = 1; // one row
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(spacer, constraints);
		panel.add(spacer);

        getContentPane().add(panel,strings8[0]);
		// register action listener
		this.okButton.addActionListener(this);
		this.extendButton = this.addButton(strings8[8]);
		this.extendButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.closeButton.addActionListener(this);
		// center over owner
		this.centerOnOwner(400, 300);
	}
	public void setMessage(String s)
	{
		Object[] temp = {s};
		this.messageLabel.setText(resources.format(strings8[10], temp));
	}
	/**
	 * Gives the focus to the due date field.
	 */
	public void focusDueDate()
	{
		this.dueDate.focus();	
		this.dueDate.requestFocus();
	}
	public void setVisible(boolean b)
	{
		if(b)
		{
			DelayedCloseTask task = new DelayedCloseTask(this);
			task.start();
		}
		super.setVisible(b);
	}
	/**
	 * Returns the start date.
	 */
	public Date getStartDate()
	{
		return this.startDate.getDate();
	}
	/**
	 * Returns the due date.
	 */
	public Date getDueDate()
	{
		return this.dueDate.getDate();
	}
	
	/**
	 * Validates dates.
	 * @return true if valid.
	 */
	public boolean validateDates()
	{
		Date s = this.startDate.getDate();
		if(s == null)
		{
			Dialogs.showError(this, null, 
					resources.getString(strings8[9]), resources.getString(strings8[3]));
			this.startDate.requestFocus();
			return false;
		}
		Date d = this.dueDate.getDate();
		if(d == null)
		{
			Dialogs.showError(this, null, 
					resources.getString(strings8[7]), resources.getString(strings8[12]));
			this.dueDate.requestFocus();
			return false;
		}
		
		return true;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Component source = (Component) e.getSource();
		if (source == this.okButton)
		{
			if (!validateDates())
				return;
			this.setVisible(false);
			return;
		}
		if (source == this.extendButton)
		{
			Date d = new Date();
			Date due = new Date(d.getTime() + (resources.getNumber(strings8[4])*24L*60*60*1000));
			this.dueDate.setDate(due);
			return;
		}
		if (source == this.cancelButton)
		{
			Date d = new Date();
			this.startDate.setDate(d);

			Date due = new Date(d.getTime() + (resources.getNumber(strings8[11])*24L*60*60*1000));
			this.dueDate.setDate(due);

			
			
			this.setVisible(false);
			return;
		}
		if(source == this.closeButton)
		{
			HelpManager.showWindow(this, strings8[6]);
			return;
		}
	}

}
