/*
 * A compound picker control: a read-only text field and a toggle button that opens a borderless
 * popup window holding a multi-selection list, with a JComboBox kept alongside as a second
 * backing. The useList flag chooses which backing the getters, the selection cursor and
 * setPopupShown consult. setItems and clearItems fill both backings while the updating flag is
 * raised, so changes made in code reach no listeners. A change of list selection rewrites the text
 * field and forwards a plain ActionEvent to weakly held listeners. Callers walk the selected rows
 * with resetSelectionCursor and nextSelection, and the selection is saved and restored through the
 * shared Settings instance under keys built from the component name.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

public class ComboListBox extends JComponent implements ActionListener,FocusListener, ListSelectionListener
{
 /**
  * Shared Settings instance, reassigned by initComponents on every construction and used for icons
  * and saved values.
  */
 protected static Settings resources; 
 private JComboBox comboBox;   
 private JPanel panel;
 private JTextField textField;
 private ActionButton button;
 private DeletableList list;
 private JScrollPane scrollPane;
 /**
  * Cursor for nextSelection in list mode; -1 means before the first row, and setSelectedIndex also
  * writes it.
  */
 private int selectedIndex=-1;
 private JWindow popup;
 /**
  * popupVisible records whether this box's own popup is up, set by setPopupVisible and
  * setPopupShown.
  */
 private boolean useList=true,popupVisible;
 /**
  * Time in milliseconds when focusLost last closed the popup; actionPerformed ignores button
  * presses within 300 ms of it.
  */
 private long lastClosedTime;
 /**
  * focusLost closes the popup only while this is true; it is set through setKeepOpen and cleared
  * whenever the popup hides.
  */
 private boolean keepOpen;
 /**
  * Holds WeakReference wrappers, so a listener not referenced elsewhere can be collected and is
  * then skipped during dispatch.
  */
 private  Vector actionListeners; 
 /**
  * True while items or selection are changed in code; while it is set, combo and list events are
  * not forwarded to listeners.
  */
 private boolean updating;
 private static final String[] strings;

 // the string table is stored encoded in two blocks, each part prefixed by its length
 static
 { String[] table=new String[10];
   int count=0;
   String[] data={"",""};
   int[] keys={40,83};
   int[] firstLengths={8,10};
   for( int block=0;block<data.length;block++)
   { int partLength=firstLengths[block];
     int pos=-1;
     while (true)
     { pos++;
       if (data[block].isEmpty()) break;
       // Each part is read from pos with the current part length; the char right after a part then
       // gives the length of the next part.
       char[] chars=data[block].substring(pos,pos+partLength).toCharArray();
       for( int index=0;index<chars.length;index++)
       { int mask;
         switch (index%7)
         { case 0: mask=85; break;
           case 1: mask=53; break;
           case 2: mask=46; break;
           case 3: mask=83; break;
           case 4: mask=71; break;
           case 5: mask=74; break;
           default: mask=122; break;
         }
         // XOR with the block key combined with a mask that cycles every seven chars; applying the
         // same XOR again restores the input.
         chars[index]=(char)(chars[index]^(keys[block]^mask));
       }
       // intern makes each table entry share one instance with any equal interned string.
       table[count++]=new String(chars).intern();
       pos+=partLength;
       if (pos>=data[block].length()) break;
       partLength=data[block].charAt(pos);
     }
   }
   strings=table;
 }

    
 public ComboListBox()
  {initComponents();
  }
 private void initComponents()
    { resources=Settings.getInstance();
      setLayout(new FlowLayout(FlowLayout.LEFT,0,0));     
      
       panel=new JPanel();    
       panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
       textField=new JTextField();
       textField.setEditable(false); 
       panel.add(textField);
       // The button toggles the popup; setPopupShown swaps its icon on each open and close.
       button=new ActionButton(resources.getIcon(strings[3]));
       button.putClientProperty(strings[9], strings[6]);
       button.setIconTextGap(0);
       button.setMargin(new Insets(0,0,0,0));
       button.setFocusPainted(false);
       button.setDefaultCapable(false);
       button.addActionListener(this);
       panel.add(button);
       add(panel);
       list= new DeletableList();
       // The list takes the text field's background so the popup looks like a continuation of the
       // field.
       list.setBackground(textField.getBackground());     
       list.addListSelectionListener(this);
       scrollPane=new JScrollPane(list);
       popupVisible=false;
       keepOpen=false;
    comboBox= new JComboBox();
    comboBox.addActionListener(this);
    list.setFont(comboBox.getFont());     
    actionListeners=new Vector();
    updating=false;
    // Registers an AncestorBoundsListener built with this box, so bound changes of ancestor
    // containers reach it.
    addHierarchyBoundsListener(new AncestorBoundsListener(this));
    }
    public String getText()
      { return textField.getText();
       }
    public int getItemCount()
      { if (useList) return list.getModel().getSize();
       else return comboBox.getItemCount();
      }
    @Override
    public void setBounds( Rectangle rect)
      { super.setBounds(rect);
      }
    @Override
    public void setBounds( int x,int y,int w,int h)
    { 
      // The text field gets whatever width remains after the button's preferred width, e.g. w=200
      // with a 22 px button gives a 178 px field, one pixel shorter than the button.
      panel.setBounds(x,y,w,h);
      Dimension d1=button.getPreferredSize();
      Dimension d=new Dimension();
      d.width=w-d1.width;
      d.height=d1.height-1;
      textField.setPreferredSize(d);        
     comboBox.setBounds(x,y,w,h);
     comboBox.setPreferredSize(new Dimension(w,h));
     super.setBounds(x,y,w,h);     
    }
    @Override
    public Dimension getPreferredSize()
    { Dimension d1=button.getPreferredSize();
      Dimension d2=comboBox.getPreferredSize();
      Dimension d;
      // The result takes its width from the combo box and its height from whichever of the button
      // and combo box is taller.
      if (d1.height>d2.height) d2.height=d1.height;
      d=d2;
      return d;
    }
    public void setEditable( boolean editable)
    { textField.setEditable(editable)  ;    
      comboBox.setEditable(editable);
     }
    public void setPopupVisible( boolean visible)
      { popupVisible=visible;
        setPopupShown(visible);
        }
    public boolean isPopupVisible()
      { return popupVisible;
       }
    @Override
    public void setToolTipText( String tt)
      { textField.setToolTipText(tt);
        super.setToolTipText(tt);
       }
    public void setItems( Vector items)
      { updating=true; 
        // Both backings receive the same items, so either mode shows the same entries.
        list.setListData(items);             
        comboBox.setModel(new DefaultComboBoxModel(items));
        updating=false;
       }
    public void clearItems()
      {  updating=true;       
        comboBox.removeAllItems();
        list.setModel(new DefaultListModel());
        updating=false;
       }
    public int getSelectedCount()
      { if (useList) return list.getSelectedIndices().length;
        if (comboBox.getSelectedIndex()!=-1) return 1;        
        return 0;
       }
    public int getSelectedIndex()
      { if (useList) return selectedIndex;
        return comboBox.getSelectedIndex();
       }
    public void setSelectedIndex( int index)
     { this.selectedIndex=index;  
       if (!useList)
       { updating=true;
         comboBox.setSelectedIndex(index);
         updating=false;
       } 
     }
    public void setSelectedValue(Object value)
    { list.setSelectedValue(value,false); //do not scroll to the value
      setSelectedIndex(list.getSelectedIndex());
      }
    public void resetSelectionCursor()
      { selectedIndex=-1;
        }    
        /**
         * @return true if another item in the list is selected after the current item
        */
    public boolean nextSelection()
     { if (useList)
       {  selectedIndex++;
          // The scan stops at the highest selected index; with rows 1 and 4 selected and the
          // cursor at -1, calls return true at 1, true at 4, then false with the cursor back at
          // -1.
          while (selectedIndex<=list.getMaxSelectionIndex())
            {  if (list.isSelectedIndex(selectedIndex)) return true;             
              selectedIndex++;
            }
          selectedIndex=-1;
          return false;
        }  
      // Combo mode yields at most one selection: the first call returns the combo's index, the
      // next resets the cursor and returns false.
      if (selectedIndex==-1) 
        { selectedIndex=comboBox.getSelectedIndex();
          return true;
         }
      else {selectedIndex = -1; return false; }
      }
    public  void setPopupShown( boolean shown)
    { if (useList)
      {              
          if (shown)
          { if (popup==null)
            {  popup=new JWindow(MainFrame.windowOf(this));
               popup.getContentPane().setLayout(new BorderLayout());             
               popup.getContentPane().add(scrollPane, strings[5]);
              list.addFocusListener(this); //allows popup to be closed when it loses focus
            }
                              
            Point p=textField.getLocation();              
            SwingUtilities.convertPointToScreen(p, this);
            Rectangle r=getBounds();
            // The popup sits directly under the component, at its full width and as tall as the
            // list prefers.
            r=new Rectangle(p.x,p.y+r.height,r.width,list.getPreferredSize().height);
            Dimension desktopSize= ScreenSize.getDesktopSize();           
            int desktopRight=r.y+r.height;
            // Despite its name, desktopRight is the popup's bottom edge; e.g. y=700, height 200
            // and desktop height 768 trims the height to 68.
            if (desktopRight>desktopSize.height) r.height-=(desktopRight-desktopSize.height);
            if (list.getModel().getSize()>0)
            { //make height a whole number of rows
            int itemHeight=list.getCellBounds(0,0).height;
            // Integer division rounds down: a 68 px height with 20 px rows becomes 60, three rows.
            r.height=r.height/itemHeight*itemHeight;            
             }         
            popup.setBounds(r);          
            button.setIcon(resources.getIcon(strings[1]));                        
            popup.setVisible(true);                
            popupVisible=true;
            // Focus is requested now and once more through FocusRequester after pending events
            // run.
            popup.requestFocus();
            SwingUtilities.invokeLater(new FocusRequester(this));
          }
          else
          { keepOpen=false;
            popupVisible=false;
            button.setIcon(resources.getIcon(strings[8]));
            if (popup!=null) //can be null if the popup was never opened
              popup.setVisible(false);
          }
      }  
    else 
    {if (shown) comboBox.showPopup(); 
    else comboBox.hidePopup();
    }
  }
    /**
    *Resets the selection from the saved state.
    */
public void loadSavedValue()
    {if (getName()==null) return;
      // The index falls back to 0 when nothing is stored and when the stored index is past the end
      // of the combo's items.
      int sel=resources.getInt(strings[2]+getName()+strings[4],0);
      if (sel>=comboBox.getItemCount())
      { sel=0; 
       }
    if (comboBox.getItemCount()>0) 
    { updating=true;
      comboBox.setSelectedIndex(sel);
      updating=false;
     }
     String selection=resources.getString(strings[0]+getName());
     // With no saved text, the first list item is chosen by default, or nothing when the list is
     // empty.
     if (selection==null||selection.equals("")) 
     { if (list.getModel().getSize()>0)
        selection=(String)list.getModel().getElementAt(0); 
       else selection="";
       }
     textField.setText("");      
     int n=0;         
     if (!selection.equals(""))
      {n=1;
       int index=0;        
       do
       { index=selection.indexOf("",index);
          if (index==-1) break;
          n++;
          index++;
       }
          while (true);
       }
       list.clearSelection();
       int selectedIndices[]=new int[n];
       for( int i=0;i<n;i++)
       { int pos=selection.indexOf("");
           String val=null;
           if (pos==-1)
             val=selection;
           else
            { val=selection.substring(0,pos);
               selection=selection.substring(pos+1);
             }
            // A value matching no list item keeps -1 in its slot.
            selectedIndices[i]=-1;
            for( int j=0;j<getItemCount();j++) 
              if (list.getModel().getElementAt(j).equals(val))
              { selectedIndices[i]=j;
                break;
              }
        }
       // This selection change fires valueChanged, which rebuilds the text and notifies listeners,
       // since updating is false.
       list.setSelectedIndices(selectedIndices);
    }
      
      public void saveValue()
    {if (getName()!=null) 
      { resources.setString(strings[0]+getName(),textField.getText());
         resources.setInt(strings[0]+getName()+strings[7],comboBox.getSelectedIndex());
       }
   }
    public void selectAll()
      { list.setSelectionInterval(0,getItemCount()-1);
       }
    public void addActionListener( ActionListener al)
      { actionListeners.addElement(new WeakReference(al));
       }
    @Override
    public void actionPerformed( ActionEvent actionEvent)
     { actionEvent.getActionCommand();                 
      Component source = (Component) actionEvent.getSource();
      if (source==button) 
      { if (isPopupVisible()) 
        { setPopupShown(false);
          return;
          }
         // Clicking the button while the popup has focus first closes it through focusLost; this
         // 300 ms guard keeps the same click from reopening it.
         if ((new Date()).getTime()-lastClosedTime>300) //prevent popup from reopening right after it was closed by losing focus
          setPopupShown(true);
       }         
     else if (source==comboBox)      
       { if (updating) return;
         if (actionListeners.size()>0)
          { ActionEvent a=new ActionEvent(this,actionEvent.getID(),"");                       
            for( int i=0;i<actionListeners.size();i++) 
              { ActionListener al=(ActionListener)((WeakReference)actionListeners.elementAt(i)).get();
                if (al!=null) al.actionPerformed(a);
               }
             }
       }
  }
  protected void updateText()
    { String text="";
      if (list.getModel().getSize()>0)
       {  Object selections[]=list.getSelectedItems();
         int n=selections.length;
         for( int i=0;i<n;i++)
         { if (i>0) text+="";
            text+=selections[i];
          }
        }
      textField.setText(text);
      // Caret and scroll offset go back to 0 so the start of a long text stays visible.
      textField.setCaretPosition(0);
      textField.setScrollOffset(0); 
     }
  @Override
  public  void  focusGained(  FocusEvent  e)
    {
     }
  @Override
  public  void  focusLost(  FocusEvent  e)
    { if (!keepOpen) return;
       if (e.isTemporary()&&isPopupVisible())
      { setPopupShown(false);
         lastClosedTime=(new Date()).getTime();
       } 
     }
  @Override
  public void  valueChanged(  ListSelectionEvent e)
    { updateText();
      if (!updating) 
      { if (actionListeners.size()>0)
          { ActionEvent actionEvent=new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"");            
            for( int i=0;i<actionListeners.size();i++) 
              { ActionListener al=(ActionListener)((WeakReference)actionListeners.elementAt(i)).get();
                if (al!=null) al.actionPerformed(actionEvent);
               }
            }
       }
    }

  /**
   * Package-level accessors expose the list and keepOpen; setKeepOpen returns the value it stored.
   */
  static DeletableList getList( ComboListBox box) { return box.list; }

  static boolean setKeepOpen( ComboListBox box, boolean keepOpen) { box.keepOpen=keepOpen; return keepOpen; }
 
}
