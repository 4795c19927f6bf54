package com.cynedor.ui;

import com.cynedor.core.KeyValuePair;
import com.cynedor.core.Messages;
import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui.dialog.FormPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class SummaryPanel extends FormPanel
{
	private LocalizedLabel		pageValue;
	private LocalizedLabel		copiesValue;
	private LocalizedLabel		sizeValue;
	private LocalizedLabel		descriptionValue;


	final MainFrame owner;

	private static final String[] strings;

	public SummaryPanel( MainFrame owner )
	{
		super(Messages.getInstance().getString(strings[13]), Messages.getInstance().getString(strings[0]));
		this.owner = owner;
		final String[] m = strings;


		final GridBagLayout gb = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		JPanel form = new JPanel( gb );

		form.setBorder( BorderFactory.createEmptyBorder( 25, 10, 10, 5 ) );

		int row = 0;

		// One row for each item ( label + value )
		LocalizedLabel label = new LocalizedLabel( m[8] );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 0, 0, 3, 20 );
		gbc.weightx = 0;
		gbc.weighty = 0;
		gb.setConstraints( label, gbc );
		form.add( label );

		pageValue = new LocalizedLabel();
		pageValue.setFont( ComponentUtils.deriveFont( pageValue.getFont() ) );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.gridwidth = 0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets( 0, 0, 3, 0 );
		gbc.weightx = .1;
		gbc.weighty = 0;
		gb.setConstraints( pageValue, gbc );
		form.add( pageValue );
		row++;

		label = new LocalizedLabel( m[3] );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 0, 0, 3, 20 );
		gbc.weightx = 0;
		gbc.weighty = 0;
		gb.setConstraints( label, gbc );
		form.add( label );

		copiesValue = new LocalizedLabel();
		copiesValue.setFont( ComponentUtils.deriveFont( copiesValue.getFont() ) );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.gridwidth = 0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets( 0, 0, 3, 0 );
		gbc.weightx = .1;
		gbc.weighty = 0;
		gb.setConstraints( copiesValue, gbc );
		form.add( copiesValue );
		row++;

		label = new LocalizedLabel( m[7] );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 0, 0, 3, 20 );
		gbc.weightx = 0;
		gbc.weighty = 0;
		gb.setConstraints( label, gbc );
		form.add( label );

		sizeValue = new LocalizedLabel();
		sizeValue.setFont( ComponentUtils.deriveFont( sizeValue.getFont() ) );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.gridwidth = 0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets( 0, 0, 3, 0 );
		gbc.weightx = .1;
		gbc.weighty = 0;
		gb.setConstraints( sizeValue, gbc );
		form.add( sizeValue );
		row++;

		label = new LocalizedLabel( m[9] );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 0, 0, 3, 20 );
		gbc.weightx = 0;
		gbc.weighty = 0;
		gb.setConstraints( label, gbc );
		form.add( label );

		descriptionValue = new LocalizedLabel();
		descriptionValue.setFont( ComponentUtils.deriveFont( descriptionValue.getFont() ) );
		descriptionValue.setVerticalAlignment( SwingConstants.TOP );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.gridwidth = 0;
		gbc.gridheight = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets( 0, 0, 3, 0 );
		gbc.weightx = .1;
		gbc.weighty = 0;
		gb.setConstraints( descriptionValue, gbc );
		form.add( descriptionValue );
		row++;

		// add glue
		label = new LocalizedLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridwidth = 0;
		gbc.gridheight = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets( 0, 0, 0, 0 );
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gb.setConstraints( label, gbc );
		form.add( label );

		add( form, m[5]);
		modified = true;

		MainFrame.getWizard(owner).getSectionModel().putValue(m[11], m[14] );
	}


	@Override
	public void onActivated()
	{
		final String marker = AppContext3.getMarker();
		final String[] m = strings;

		final int mode = ((Integer) getSettings().getValue(m[4] )).intValue();
		// a non-null marker lets each case run on into the next one
		switch( mode )
		{
			case 1:
				getSettings().setValue(m[1], "" + owner.startPage);
				pageValue.setLocalizedText( m[16] );
				if( marker == null )
					break;

			case 2:
				getSettings().setValue(m[17], "" + owner.endPage);
				pageValue.setLocalizedText( m[2] );
				if( marker == null )
					break;

			case 3:
				getSettings().setValue(m[17], "" + owner.pageCount);
				pageValue.setLocalizedText( m[15] );
				if( marker == null )
					break;

			case 4:
				getSettings().setValue(m[17], "" + owner.itemList.getModel().getSize() );
				pageValue.setLocalizedText( m[6] );
				break;

			default:
				break;
		}
		copiesValue.setText( ( String ) getSettings().getValue(m[17]));
		sizeValue.setText( ( String ) ( ( KeyValuePair )
				getSettings().getValue(m[12])).getKey());
		descriptionValue.setText(owner.description.getText());
	}


   @Override
   public String getHelpText()
   {
      return strings[10];
   }

	@Override
	public boolean isCancellable()
	{
		return owner.canCancel();
	}


	static
	{
		// Decodes the string table.
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u000e';
		int position = -1;
		outer: while (true) {
			int seed = 80;
			position++;
			if (encoded.isEmpty()) { strings = decoded; break; }
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int checking;
				if (charCount <= 1) {
					checking = 0;
				} else {
					checking = 1;
				}
				while (true) {
					if (checking != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int limitValue = limit;
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\u0011';
									position = -1;
									break;
							}
							seed = 99;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checking = 0;
						continue;
					}
					int mixKey = key;
					char[] target = buffer;
					int targetIndex = index;
					while (true) {
						char[] output = target;
						int outputIndex = targetIndex;
						int mix = mixKey;
						char original = target[targetIndex];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 9;
								break;
							case 1:
								salt = 97;
								break;
							case 2:
								salt = 48;
								break;
							case 3:
								salt = 33;
								break;
							case 4:
								salt = 13;
								break;
							case 5:
								salt = 4;
								break;
							default:
								salt = 84;
								break;
						}
						output[outputIndex] = (char) (original ^ (mix ^ salt));
						index++;
						if (key != 0) {
							checking = 1;
							break;
						}
						mixKey = key;
						target = buffer;
						targetIndex = key;
					}
				}
			}
		}
	}
}
