package com.cynedor.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cynedor.core.Messages;
import com.cynedor.ui2.ClipboardImageLabel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.StatusPanel;

// panel showing the small and large images of a media object with their buttons
public class ImagePanel extends JPanel implements ActionListener, ChangeListener
{

  public final static Insets firstColumnInsets=new Insets(5,0,0,5);
  public final static Insets secondColumnInsets=new Insets(5,5,0,0);
  public final static Insets firstButtonInsets=new Insets(5,0,10,5);
  public final static Insets secondButtonInsets=new Insets(5,5,10,0);
  public final static Insets imageRowInsets=new Insets(5,0,0,0);
  public final static Insets buttonRowInsets=new Insets(5,0,10,0);
  
  // shared resource instance
  protected static Messages resources;
  protected Session controller;
  protected StatusPanel settings;

  protected GridBagLayout layout;
  protected GridBagConstraints constraints;
  protected boolean changed[];
  protected ClipboardImageLabel imageLabels[];
  protected LocalizedButton loadButtons[],removeButtons[],editButtons[];
  protected boolean canEdit;
  protected boolean showButtons;

  public ImagePanel(Session controller,
    boolean showButtons)
  {
    this.controller=controller;
    this.showButtons=showButtons;
    buildUi();
  }
  
  private void buildUi()
  {
    
    resources=Messages.getInstance();
    canEdit=true;
    if(Session.getCurrent().getAccessMode()!=0) {
      canEdit=false;
    }
    settings=controller.getStatusPanel();
    layout=new GridBagLayout();
    constraints=new GridBagConstraints();
    // set the layout to our customized grid bag layout
    this.setLayout(layout);
    // set the background to white
    this.setBackground(Color.white);
    int row=0, column=0;
    final int COLUMNS=2;
    
    // maintain a boolean array of changed status for each image label
    changed=new boolean[COLUMNS*2];
    changed[0]=false;
    changed[1]=false;
    changed[2]=false;
    changed[3]=false;
    // allocate image labels and their buttons
    imageLabels=new ClipboardImageLabel[COLUMNS*2];
    loadButtons=new LocalizedButton[COLUMNS*2];
    removeButtons=new LocalizedButton[COLUMNS*2];
    editButtons=new LocalizedButton[COLUMNS*2];
    
    // create the gridbag layout for the two enclosed panels within the panel
    GridBagLayout gridBag=new GridBagLayout();
    GridBagConstraints innerConstraints=new GridBagConstraints();
    JPanel imageRow=new JPanel(gridBag);
    imageRow.setBackground(Color.white);
    int cursorRow=0,cursorColumn=0;
    
    // add a small image label for the first image
    imageLabels[0]=new ClipboardImageLabel();
    imageLabels[0].setImage2(MediaObject.getSmallDefaultImage().
      getImage());
    imageLabels[0].setHorizontalAlignment(JLabel.RIGHT);
    imageLabels[0].setEditable(canEdit);
    imageLabels[0].setLocked(true);
    imageLabels[0].setMaxSize(64*1024);
    imageLabels[0].setTitle(resources.getString(strings[30]));
    imageLabels[0].setDescription(resources.getDescription(strings[11]));
    imageLabels[0].updateToolTip(strings[18],strings[10]);
    imageLabels[0].addChangeListener(this);
    // add the label at the current cursorRow and cursorColumn of the inner panel
    innerConstraints.anchor=GridBagConstraints.NORTH;
    innerConstraints.gridx=cursorColumn;
    innerConstraints.gridy=cursorRow;
    innerConstraints.gridwidth=1;
    innerConstraints.gridheight=1;
    innerConstraints.fill=GridBagConstraints.NONE;
    innerConstraints.weightx=0.0;
    innerConstraints.weighty=0.0;
    innerConstraints.insets=firstColumnInsets;
    gridBag.setConstraints(imageLabels[0],innerConstraints);
    imageRow.add(imageLabels[0]);
    cursorColumn++;
    
    imageLabels[2]=new ClipboardImageLabel();
    imageLabels[2].setImage2(MediaObject.getSmallDefaultImage().
      getImage());
    imageLabels[2].setHorizontalAlignment(JLabel.LEFT);
    imageLabels[2].setEditable(canEdit);
    imageLabels[2].setLocked(true);
    imageLabels[2].setMaxSize(64*1024);
    imageLabels[2].setTitle(resources.getString(strings[32]));
    imageLabels[2].setDescription(resources.getDescription(strings[2]));
    imageLabels[2].updateToolTip(strings[28],strings[17]);
    imageLabels[2].addChangeListener(this);
    // add the label at the current cursorRow and cursorColumn of the inner panel
    innerConstraints.anchor=GridBagConstraints.NORTH;
    innerConstraints.gridx=cursorColumn;
    innerConstraints.gridy=cursorRow;
    innerConstraints.gridwidth=1;
    innerConstraints.gridheight=1;
    innerConstraints.fill=GridBagConstraints.NONE;
    innerConstraints.weightx=0.0;
    innerConstraints.weighty=0.0;
    innerConstraints.insets=secondColumnInsets;
    gridBag.setConstraints(imageLabels[2],innerConstraints);
    imageRow.add(imageLabels[2]);
    cursorRow++;
    
    int buttonColumn=0;
    JPanel buttonRow=new JPanel(new GridLayout(1,3));
    loadButtons[0]=new LocalizedButton(strings[1]);
    loadButtons[0].setActionCommand(strings[8]);
    loadButtons[0].addActionListener(this);
    loadButtons[0].setEnabled(canEdit);
    buttonRow.add(loadButtons[0]);
    
    removeButtons[0]=new LocalizedButton(strings[24]);
    removeButtons[0].setActionCommand(strings[27]);
    removeButtons[0].addActionListener(this);
    removeButtons[0].setEnabled(false);
    buttonRow.add(removeButtons[0]);
    
    editButtons[0]=new LocalizedButton(strings[13]);
    editButtons[0].setActionCommand(strings[5]);
    editButtons[0].addActionListener(this);
    editButtons[0].setEnabled(false);
    buttonRow.add(editButtons[0]);
    
    innerConstraints.anchor=GridBagConstraints.NORTH;
    innerConstraints.gridx=buttonColumn;
    innerConstraints.gridy=cursorRow;
    innerConstraints.gridwidth=1;
    innerConstraints.gridheight=1;
    innerConstraints.fill=GridBagConstraints.NONE;
    innerConstraints.weightx=0.0;
    innerConstraints.weighty=0.0;
    innerConstraints.insets=firstButtonInsets;
    gridBag.setConstraints(buttonRow,innerConstraints);
    if(showButtons) {
      imageRow.add(buttonRow);
    }
    buttonColumn++;
    
    buttonRow=new JPanel(new GridLayout(1,3));
    loadButtons[2]=new LocalizedButton(strings[25]);
    loadButtons[2].setActionCommand(strings[23]);
    loadButtons[2].addActionListener(this);
    loadButtons[2].setEnabled(canEdit);
    buttonRow.add(loadButtons[2]);
    
    removeButtons[2]=new LocalizedButton(strings[3]);
    removeButtons[2].setActionCommand(strings[14]);
    removeButtons[2].addActionListener(this);
    removeButtons[2].setEnabled(false);
    buttonRow.add(removeButtons[2]);
    
    editButtons[2]=new LocalizedButton(strings[20]);
    editButtons[2].setActionCommand(strings[9]);
    editButtons[2].addActionListener(this);
    editButtons[2].setEnabled(false);
    buttonRow.add(editButtons[2]);
    
    innerConstraints.anchor=GridBagConstraints.NORTH;
    innerConstraints.gridx=buttonColumn;
    innerConstraints.gridy=cursorRow;
    innerConstraints.gridwidth=1;
    innerConstraints.gridheight=1;
    innerConstraints.fill=GridBagConstraints.NONE;
    innerConstraints.weightx=0.0;
    innerConstraints.weighty=0.0;
    innerConstraints.insets=secondButtonInsets;
    gridBag.setConstraints(buttonRow,innerConstraints);
    if(showButtons) {
      imageRow.add(buttonRow);
    }
    
    // add the image row to our outer panel
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.gridx=column;
    constraints.gridy=row;
    constraints.gridwidth=GridBagConstraints.REMAINDER;
    constraints.gridheight=1;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    constraints.weightx=0.0;
    constraints.weighty=0.0;
    constraints.insets=imageRowInsets;
    layout.setConstraints(imageRow,constraints);
    this.add(imageRow);
    row++;
    
    column=0;
    // add a large image label for the first image
    imageLabels[1]=new ClipboardImageLabel();
    imageLabels[1].setImage2(MediaObject.getLargeDefaultImage().
      getImage());
    imageLabels[1].setEditable(canEdit);
    imageLabels[1].setLocked(true);
    imageLabels[1].setMaxSize(256*1024);
    imageLabels[1].setTitle(resources.getString(strings[29]));
    imageLabels[1].setDescription(resources.getDescription(strings[16]));
    imageLabels[1].updateToolTip(strings[28],strings[17]);
    imageLabels[1].addChangeListener(this);
    
    // add the next image to the next row
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.gridx=column;
    constraints.gridy=row;
    constraints.gridwidth=GridBagConstraints.REMAINDER;
    constraints.gridheight=1;
    constraints.fill=GridBagConstraints.NONE;
    constraints.weightx=0.0;
    constraints.weighty=0.0;
    constraints.insets=imageRowInsets;
    layout.setConstraints(imageLabels[1],constraints);
    this.add(imageLabels[1]);
    row++;
    
    column=0;
    buttonRow=new JPanel(new GridLayout(1,3));
    loadButtons[1]=new LocalizedButton(strings[25]);
    loadButtons[1].setActionCommand(strings[21]);
    loadButtons[1].addActionListener(this);
    loadButtons[1].setEnabled(canEdit);
    buttonRow.add(loadButtons[1]);
    
    removeButtons[1]=new LocalizedButton(strings[3]);
    removeButtons[1].setActionCommand(strings[12]);
    removeButtons[1].addActionListener(this);
    removeButtons[1].setEnabled(false);
    buttonRow.add(removeButtons[1]);
    
    editButtons[1]=new LocalizedButton(strings[20]);
    editButtons[1].setActionCommand(strings[19]);
    editButtons[1].addActionListener(this);
    editButtons[1].setEnabled(false);
    buttonRow.add(editButtons[1]);
    
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.gridx=column;
    constraints.gridy=row;
    constraints.gridwidth=GridBagConstraints.REMAINDER;
    constraints.gridheight=1;
    constraints.fill=GridBagConstraints.NONE;
    constraints.weightx=0.0;
    constraints.weighty=0.0;
    constraints.insets=buttonRowInsets;
    layout.setConstraints(buttonRow,constraints);
    if(showButtons) {
      add(buttonRow);
    }
    row++;
    
    column=0;
    // add a large image label for the second image
    imageLabels[3]=new ClipboardImageLabel();
    imageLabels[3].setImage2(MediaObject.getLargeDefaultImage().
      getImage());
    imageLabels[3].setEditable(canEdit);
    imageLabels[3].setLocked(true);
    imageLabels[3].setMaxSize(256*1024);
    imageLabels[3].setTitle(resources.getString(strings[0]));
    imageLabels[3].setDescription(resources.getDescription(strings[6]));
    imageLabels[3].updateToolTip(strings[28],strings[17]);
    imageLabels[3].addChangeListener(this);
    
    // add the next image to the next row
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.gridx=column;
    constraints.gridy=row;
    constraints.gridwidth=GridBagConstraints.REMAINDER;
    constraints.gridheight=1;
    constraints.fill=GridBagConstraints.NONE;
    constraints.weightx=0.0;
    constraints.weighty=0.0;
    constraints.insets=imageRowInsets;
    layout.setConstraints(imageLabels[3],constraints);
    this.add(imageLabels[3]);
    row++;
    
    column=0;
    buttonRow=new JPanel(new GridLayout(1,3));
    loadButtons[3]=new LocalizedButton(strings[25]);
    loadButtons[3].setActionCommand(strings[4]);
    loadButtons[3].addActionListener(this);
    loadButtons[3].setEnabled(canEdit);
    buttonRow.add(loadButtons[3]);
    
    removeButtons[3]=new LocalizedButton(strings[3]);
    removeButtons[3].setActionCommand(strings[31]);
    removeButtons[3].addActionListener(this);
    removeButtons[3].setEnabled(false);
    buttonRow.add(removeButtons[3]);
    
    editButtons[3]=new LocalizedButton(strings[20]);
    editButtons[3].setActionCommand(strings[26]);
    editButtons[3].addActionListener(this);
    editButtons[3].setEnabled(false);
    buttonRow.add(editButtons[3]);
    
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.gridx=column;
    constraints.gridy=row;
    constraints.gridwidth=GridBagConstraints.REMAINDER;
    constraints.gridheight=1;
    constraints.fill=GridBagConstraints.NONE;
    constraints.weightx=0.0;
    constraints.weighty=0.0;
    constraints.insets=buttonRowInsets;
    layout.setConstraints(buttonRow,constraints);
    if(showButtons) {
      add(buttonRow);
    }
    row++;
    
    column=0;
    // just add an empty label to take up any balance of space
    LocalizedLabel filler=new LocalizedLabel();
    constraints.anchor=GridBagConstraints.NORTHWEST;
    constraints.gridx=column;
    constraints.gridy=row;
    constraints.gridwidth=1;
    constraints.gridheight=1;
    constraints.fill=GridBagConstraints.VERTICAL;
    constraints.weightx=0.0;
    constraints.weighty=0.50;
    constraints.insets=new Insets(0,0,0,0);
    layout.setConstraints(filler,constraints);
    this.add(filler);
    
  }
  

  // update the image for a specific image index
  public void setImageIcon(int index,ImageIcon image) 
  {
    
    imageLabels[index].setIcon(image);
    changed[index]=false;
    if(MediaObject.isMediaImage(image)) {
      removeButtons[index].setEnabled(true);
      editButtons[index].setEnabled(true);
    } else {
      removeButtons[index].setEnabled(false);
      editButtons[index].setEnabled(false);
    }
    
  }
  
  // show the images from the supplied media object
  public void showMediaObject(MediaObject mediaObject){
    
    ImageIcon image1=mediaObject.getImage1();
    imageLabels[0].setIcon(image1);
    changed[0]=false;
    removeButtons[0].setEnabled(false);
    editButtons[0].setEnabled(false);
    if(MediaObject.isMediaImage(image1)) {
      if(canEdit) {
        removeButtons[0].setEnabled(true);
      }
      editButtons[0].setEnabled(true);
    }
    
    ImageIcon largeImage1=mediaObject.getLargeImage1();
    imageLabels[1].setIcon(largeImage1);
    changed[1]=false;
    removeButtons[1].setEnabled(false);
    editButtons[1].setEnabled(false);
    if(MediaObject.isMediaImage(largeImage1)) {
      if(canEdit) {
        removeButtons[1].setEnabled(true);
      }
      editButtons[1].setEnabled(true);
    }

    ImageIcon image2=mediaObject.getImage2();
    imageLabels[2].setIcon(image2);
    changed[2]=false;
    removeButtons[2].setEnabled(false);
    editButtons[2].setEnabled(false);
    if(MediaObject.isMediaImage(image2)) {
      if(canEdit) {
        removeButtons[2].setEnabled(true);
      }
      editButtons[2].setEnabled(true);
    }

    ImageIcon largeImage2=mediaObject.getLargeImage2();
    imageLabels[3].setIcon(largeImage2);
    changed[3]=false;
    removeButtons[3].setEnabled(false);
    editButtons[3].setEnabled(false);
    if(MediaObject.isMediaImage(largeImage2)) {
      if(canEdit) {
        removeButtons[3].setEnabled(true);
      }
      editButtons[3].setEnabled(true);
    }
  }
  
  // copy only those images which have changed into the media object
  public void copyChangedImages(MediaObject mediaObject)
  {
    
    if(changed[0]) {
      mediaObject.setImage1(((ImageIcon)imageLabels[0].getIcon()).getImage());
    }
    if(changed[1]) {
      mediaObject.setLargeImage1(((ImageIcon)imageLabels[1].getIcon()).getImage());
    }
    if(changed[2]) {
      mediaObject.setImage2(((ImageIcon)imageLabels[2].getIcon()).getImage());
    }
    if(changed[3]) {
      mediaObject.setLargeImage2(((ImageIcon)imageLabels[3].getIcon()).getImage());
    }
    
  }
  
  // copy all images into the media object
  public void copyAllImages(MediaObject mediaObject)
  {
    
    mediaObject.setImage1(((ImageIcon)imageLabels[0].getIcon()).getImage());
    mediaObject.setLargeImage1(((ImageIcon)imageLabels[1].getIcon()).getImage());
    mediaObject.setImage2(((ImageIcon)imageLabels[2].getIcon()).getImage());
    mediaObject.setLargeImage2(((ImageIcon)imageLabels[3].getIcon()).getImage());
      
  }

  // copy the image at the given index
  public void copyImage(int index)
  {
    
    imageLabels[index].reset();
      
  }
  
  // paste an image into the given index
  public void pasteImage(int index)
  {
    
    imageLabels[index].saveFile();
        
  }
    
  // cut the image from the given index
  public void cutImage(int index)
  {
    
    imageLabels[index].openFile();
        
  }
    
  // returns true if there are any unsaved changes
  public boolean hasChanges()
  {
    
    if(changed[0]||changed[1]||changed[2]||changed[3]) {
      return true;
    }
    return false;
  }
    
  // force any changes to be set for the next save
  public void setAllChanged(boolean changed)
  {
    
    this.changed[0]=changed;
    this.changed[1]=changed;
    this.changed[2]=changed;
    this.changed[3]=changed;

  }
  
  // allow the changed flags to be set individually
  public void setChanged(int index,boolean value)
  {
    this.changed[index]=value;
  }
  
  // return the index of a specific clipboard image label
  public int indexOf(ClipboardImageLabel label)
  {
   
    if(label==this.imageLabels[0]) {
      return 0;
    }
    if(label==this.imageLabels[1]) {
      return 1;
    }
    if(label==this.imageLabels[2]) {
      return 2;
    }
    if(label==this.imageLabels[3]) {
      return 3;
    }
    return -1;
  }
  
  // handles cut, copy, and paste of images
  @Override
  public void actionPerformed(ActionEvent event)
  {
    
    String command=event.getActionCommand();
    if(command.startsWith(strings[7])) {
      cutImage(Integer.parseInt(command.substring(2)));
    } else if(command.startsWith(strings[15])) {
      copyImage(Integer.parseInt(command.substring(2)));
    } else if(command.startsWith(strings[22])) {
      pasteImage(Integer.parseInt(command.substring(2)));
    }
    
  }

  // allow an external listener to be added to image labels
  public void addChangeListener(ChangeListener listener)
  {
    imageLabels[0].addChangeListener(listener);
    imageLabels[1].addChangeListener(listener);
    imageLabels[2].addChangeListener(listener);
    imageLabels[3].addChangeListener(listener);
  }
  
  // mark the changed label and enable its remove and edit buttons when it holds an image
  @Override
  public void stateChanged(ChangeEvent event)
  {
    
    ClipboardImageLabel label=(ClipboardImageLabel)event.getSource();
    boolean canLock=false;
    if(MediaObject.isMediaImage((ImageIcon)label.getIcon())) {
      canLock=true;
    }
    if(label==imageLabels[0]) {
      changed[0]=true;
      removeButtons[0].setEnabled(canLock);
      editButtons[0].setEnabled(canLock);
    }
    if(label==imageLabels[1]) {
      changed[1]=true;
      removeButtons[1].setEnabled(canLock);
      editButtons[1].setEnabled(canLock);
    }
    if(label==imageLabels[2]) {
      changed[2]=true;
      removeButtons[2].setEnabled(canLock);
      editButtons[2].setEnabled(canLock);
    }
    if(label==imageLabels[3]) {
      changed[3]=true;
      removeButtons[3].setEnabled(canLock);
      editButtons[3].setEnabled(canLock);
    }
  }
  
  private static final String strings[];
  
  // decode the packed string table
  static {
    String s[]=new String[33];
    int count=0;
    String packed="";
    int packedLength=packed.length();
    char chunkLength='\u000e';
    int offset=-1;
    int key=25;
    boolean lastBlock=false;
    while(true) {
      offset++;
      if (packed.isEmpty()) break;
      char buffer[]=packed.substring(offset,offset+chunkLength).toCharArray();
      int index=0;
      // a buffer of at most one character is decoded before the bounds check
      boolean decodeFirst=buffer.length<=1;
      while(decodeFirst||index<buffer.length) {
        decodeFirst=false;
        int mask;
        switch(index%7){
          case 0: mask=77; break;
          case 1: mask=109; break;
          case 2: mask=14; break;
          case 3: mask=4; break;
          case 4: mask=15; break;
          case 5: mask=113; break;
          default: mask=27; break;
        }
        buffer[index]=(char)(buffer[index]^(key^mask));
        index++;
      }
      s[count++]=new String(buffer).intern();
      offset+=chunkLength;
      if(offset<packedLength) {
        chunkLength=packed.charAt(offset);
        continue;
      }
      if(lastBlock) {
        break;
      }
      // continue with the second packed block
      packed="";
      packedLength=packed.length();
      chunkLength='\u0003';
      offset=-1;
      key=68;
      lastBlock=true;
    }
    strings=s;
  }// end of strings
}
