/*
 * Loads data for the owner frame's source in the background, then applies any returned lookup to
 * that source and the item view's selection.
 */
package com.cynedor.ui3;

import com.cynedor.util.Task;

class DataLoadTask extends Task
 {
 final MainFrame owner;
 DataLoadTask( MainFrame mainFrame )
  {
  owner = mainFrame;
  }
 @Override
 public Object construct()
  {
  return owner.source.load( owner.getRequest(), owner.source );
  }
 @Override
 public void finished()
  {
  MetadataLookup lookup = (MetadataLookup) getValue();
  if (lookup != null)
   lookup.apply( owner.source, owner.itemView.getSelection() );
  }
 }
