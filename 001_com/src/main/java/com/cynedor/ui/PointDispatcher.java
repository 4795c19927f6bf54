package com.cynedor.ui;

import java.awt.Point;

// deferred call that shows the button's menu at a point
class PointDispatcher implements Runnable {
  final ClipboardDropButton target;
  final Point point;
  PointDispatcher(ClipboardDropButton button,Point point) {
    this.target=button;
    this.point=point;
  }
    
  @Override
  public void run() {
    target.showMenu(point);
  }
};
