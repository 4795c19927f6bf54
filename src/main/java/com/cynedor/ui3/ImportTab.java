package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui.PrintRangePanel;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Wizard page that shows the list of items to import.
 */
class ImportTab extends WizardPage implements ActionListener, ViewListener
{
	// Private
	private JScrollPane scrollPane;
	private ItemList list; // the list of items to import
	private ActionButton button; // the button that opens the file chooser
	private Task loader; // a task to load the list of items to import
	private int number, increment; // next sequence number
	private String prefix, suffix; // sequence mask
	private int width; // sequence number width
	private boolean loading;
	final ImportListDialog frame;


	/**
	 * Constructor. Instantiates a new tab
	 */
	public ImportTab(ImportListDialog owner)
	{
		super(Settings.getInstance().getString(strings[15]), Settings.getInstance().getString(strings[9]));
		frame = owner;
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout()); // BorderLayout main pane
		frame.progressBar = new ProgressPanel2();
		frame.progressBar.setMessage(strings[7]);
		panel.add(frame.progressBar, strings[8]);
		// Create the list with highlights
		list = new ItemList(frame.itemList.getModel());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setItems(frame.initialItems);
		// Stick it in a scroller
		scrollPane = new JScrollPane(list);
		panel.add(scrollPane, strings[17]);
		// Button
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		button = new ActionButton(ImportListDialog.getLabels().getString(strings[5]));
		button.addActionListener(this);
		buttonPanel.add(button);
		panel.add(buttonPanel, strings[14]);
		add(panel, strings[0]);
		// Setup the buttons
		backEnabled = false;
		nextEnabled = false;
		ImportListDialog.getWizard(frame).getProvider().bind(strings[12], strings[10]);
	}


	/**
	 * Do any necessary preparations when this page becomes the active page
	 */
	@Override
	public void onShow()
	{
		boolean flagged = (AppContext.getFlags() != null);
		// Nothing to do if the store already holds this value
		if(getStore().get2(strings[3]) != null) return;
		// Get the mode
		int mode = ((Integer)getStore().get2(strings[16])).intValue();
		switch(mode)
		{
		case 1:
			frame.itemList = new ItemList(AppContext.getLibrary().getAllLoans(), 1);
			if(!flagged) break;
		case 2:
			frame.itemList = new ItemList(((AppContext)ImportListDialog.getLibraryContext(frame)).getItemList().getSelectedRowKeys(), 1);
			if(!flagged) break;
		case 3:
			frame.itemList = new ItemList(((AppContext)ImportListDialog.getImportContext(frame)).getItemList().getRowKeys(), 1);
		}
		// Update the list
		list.setModel(frame.itemList.getModel());
		// Setup the progress bar to show the number of items in the list
		frame.progressBar.setMaximum(frame.itemList.getModel().getSize());
		// Load the list of items to import
		loader = new ListImportTask(this, mode);
		loading = false;
		loader.addListener(this);
		loader.start();
	}


	/**
	 * Return this tab's help topic
	 */
	@Override
	public String getHelpTopic()
	{
		String topic = strings[2];
		return topic;
	}


	/**
	 * Return the text for the specified field of the specified item.
	 * 
	 * @param id - id of the item
	 * @param key - the field name
	 * @param object - the text options
	 */
	public String formatText(long id, String key, StringAccessor object)
	{
		String value;
		int type = object.getMode();
		if(type == 1) return object.getText(); // return the literal string
		value = AppContext.getLibrary().readField(id, key); // retrieve the string value of the field
		switch(type)
		{
		case 2:
			if(value != null) value = TextUtils.moveLeadingArticleToEnd(value);
			break;
		case 3:
			if(value != null) value = value.toUpperCase();
		}
		// done
		return value;
	}


	/**
	 * Return the value to be used in 'sequential' mode
	 * 
	 * @param options - the sequence options
	 */
	public String formatSequence(PrintRangePanel options)
	{
		String digits, name;
		boolean flagged = (AppContext.getFlags() != null);
		int type = options.getSelectedMode();
		if(type == 1) return options.getListValue(); // return the literal string
		if(prefix == null)
		{
			try
			{
				number = Integer.parseInt(options.getFromPage());
			}
			catch(NumberFormatException e)
			{/* ignore */
			}
			number = Math.max(number, 1);
			try
			{
				increment = Integer.parseInt(options.getToPage());
			}
			catch(NumberFormatException e)
			{/* ignore */
			}
			increment = Math.max(increment, 1);
			name = options.getListValue();
			// Split the name into three parts: prefix, number, and suffix
			int start = name.indexOf("");
			if(start == -1) return name;
			prefix = "";
			if(start > 0) prefix = name.substring(0, start);
			suffix = "";
			if(start < name.length()) suffix = name.substring(start);
			// Get the width of the number
			int last = suffix.lastIndexOf("");
			if(last < suffix.length() - 1 && !flagged) suffix = suffix.substring(last + 1);
			else suffix = "";
			width = last + 1;
		}
		// Pad the number to the required width
		digits = "" + number;
		while(digits.length() < width)
		{
			digits = "" + digits;
			if(flagged) break;
		}
		number += increment;
		// done
		return prefix + digits + suffix;
	}


	/**
	 * Return the value to be used in 'currency' mode using the specified field of the specified item.
	 * 
	 * @param id - id of the item
	 * @param key - the field name
	 * @param amount - the amount entered by the user
	 */
	public String formatCurrency(long id, String key, String amount)
	{
		if(!amount.endsWith("")) return amount;
		String value = AppContext.getLibrary().readField(id, key);
		String currency = null;
		double base = frame.parseAmount(value);
		if(base != 0)
		{
			// Apply the amount as a percentage of the field's value
			double percent = frame.parseAmount(amount);
			return NumberFormat.getCurrencyInstance().format(base * percent / 100);
		}
		return value;
	}


	/**
	 * Return the value to be used in 'counter' mode using the specified field of the specified item.
	 * 
	 * @param id - id of the item
	 * @param key - the field name
	 * @param options - the counter options
	 */
	public String formatCounter(long id, String key, SpinnerOptionPanel options)
	{
		int mode = options.getSelectedMode();
		String text;
		int count, amount = 0;
		// Extract the amount from the user input
		try
		{
			amount = Integer.parseInt(options.getListValue());
		}
		catch(NumberFormatException e)
		{/* ignore */
		}
		if(mode == 1) return "" + amount;
		// Retrieve the string value of 'key'
		text = AppContext.getLibrary().readField(id, key);
		try
		{
			count = Integer.parseInt(text);
		}
		catch(NumberFormatException e)
		{/* set count to 0 if an exception occurs */
			count = 0;
		}
		if(mode == 2) count += amount;
		if(mode == 3)
		{
			count -= amount;
			if(count < 0) count = 0;
		}
		// Return result as a string
		text = "" + count;
		// done
		return text;
	}


	/**
	 * Return the value of the specified field of the specified item.
	 * 
	 * @param id - id of the item
	 * @param key - the field name
	 */
	public String fetchValue(long id, String key)
	{
		String value = AppContext.getLibrary().readField(id, key);
		return value;
	}


	/**
	 * Handles a status event from the loader on the event dispatch thread.
	 */
	@Override
	public void statusChanged(StatusEvent e)
	{
		StatusNotifier notifier = new StatusNotifier(this, e);
		try
		{
			SwingUtilities.invokeAndWait(notifier);
		}
		catch(Exception ex)
		{/* ignore */
		}
	}


	/**
	 * Shows the message of the event in an error dialog.
	 */
	@Override
	public void errorOccurred(StatusEvent e)
	{
		Dialogs.showError(frame.getDialog(), null, e.getMessage(), ImportListDialog.getMessages().getString(strings[11]));
	}


	/**
	 * Return the top-level component used by this listener.
	 */
	@Override
	public Component getComponent()
	{
		return frame.getDialog();
	}


	/**
	 * Called when an action occurs. @param ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean flagged = (AppContext.getFlags() != null);
		Component component = (Component)e.getSource();
		if(component == button)
		{
			ImportListDialog dialog = frame.getDialog();
			FileChooser chooser = new FileChooser(dialog, ImportListDialog.getTitles().getString(strings[13]), ImportListDialog.getPrompts().getString(strings[1]));
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setDialogType(2);
			chooser.showDialog();
			if(chooser.getSelectedPath() == null) return;
			String path = chooser.getSelectedPath();
			ImportListDialog.getPreferences().setString(strings[4], chooser.getCurrentDirectory().getPath());
			if(flagged) return;
			frame.saveList(list, path);
		}
	}


	/**
	 * Stops the loader once the user confirms the cancellation.
	 */
	@Override
	public boolean canCancel()
	{
		if(frame.pendingTasks != 0) return true;
		if(!frame.confirmCancel()) return false;
		frame.progressBar.setMessage(strings[6]);
		frame.progressBar.increment();
		if(loader == null) return true;
		loader.cancel();
		return true;
	}


	// Static accessors
	static String setPrefix(ImportTab tab, String prefix)
	{
		tab.prefix = prefix;
		return prefix;
	}


	static ItemList getList(ImportTab tab)
	{
		return tab.list;
	}


	static int getNumber(ImportTab tab)
	{
		return tab.number;
	}


	static int getIncrement(ImportTab tab)
	{
		return tab.increment;
	}


	static boolean setNextEnabled(ImportTab tab, boolean nextEnabled)
	{
		tab.nextEnabled = nextEnabled;
		return nextEnabled;
	}


	static boolean setLoading(ImportTab tab, boolean loading)
	{
		tab.loading = loading;
		return loading;
	}


	static boolean isLoading(ImportTab tab)
	{
		return tab.loading;
	}

	private static final String strings[];


	static
	{
		String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while(true)
		{
			int key = 111;
			pos++;
			if (data.isEmpty()) { strings = decoded; break; }
			String chunk = data.substring(pos, pos + chunkLength);
			int part = -1;
			while(true)
			{
				char[] chars = chunk.toCharArray();
				int size = chars.length;
				int index = 0;
				boolean checkEnd = (size > 1);
				while(true)
				{
					if(checkEnd)
					{
						if(size <= index)
						{
							String value = new String(chars).intern();
							switch(part)
							{
							case 0:
								decoded[count++] = value;
								if((pos += chunkLength) < dataLength)
								{
									chunkLength = data.charAt(pos);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if((pos += chunkLength) < dataLength)
								{
									chunkLength = data.charAt(pos);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\u0006';
								pos = -1;
								break;
							}
							key = 80;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							part = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int mixKey = key;
					int target = index;
					while(true)
					{
						char c = chars[target];
						int mask;
						switch(index % 7)
						{
						case 0:
							mask = 52;
							break;
						case 1:
							mask = 77;
							break;
						case 2:
							mask = 90;
							break;
						case 3:
							mask = 20;
							break;
						case 4:
							mask = 108;
							break;
						case 5:
							mask = 126;
							break;
						default:
							mask = 51;
							break;
						}
						chars[target] = (char)(c ^ (mixKey ^ mask));
						index++;
						if(key != 0)
						{
							checkEnd = true;
							break;
						}
						mixKey = key;
						target = key;
					}
				}
			}
		}
	}
}
