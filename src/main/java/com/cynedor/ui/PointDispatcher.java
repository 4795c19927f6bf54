package com.cynedor.ui;

import com.cynedor.ui3.PasteButton;
import java.awt.Point;

// deferred call that shows the button's menu at a point
public class PointDispatcher implements Runnable {
  final PasteButton target;
  final Point point;
  public PointDispatcher(PasteButton button,Point point) {
    this.target=button;
    this.point=point;
  }
    
  @Override
  public void run() {
    target.showMenu(point);
  }
};
