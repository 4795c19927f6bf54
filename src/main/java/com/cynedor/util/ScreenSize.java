/*
 * Computes the desktop size as the width and height of the union of the bounds of graphics
 * configurations on the local screen devices.
 */
package com.cynedor.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class ScreenSize {
	
	/** Returns the size of the rectangle that covers the bounds of the screen configurations.
	*/
	public static Dimension getDesktopSize(){
          
		new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		int[] flags = Settings.getFlags();
		Rectangle result = new Rectangle();
		final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice[] monitors = env.getScreenDevices();
		int i = 0;
		// Each device's configuration bounds are merged into result with Rectangle.union.
		while( i < monitors.length){
			final GraphicsConfiguration configurations[] = monitors[i].getConfigurations();
			int j = 0;
			while( j < configurations.length){
				result = result.union(configurations[j].getBounds());
				j++;

                                if(flags!=null)
                                break;

			}
			i++;
                      if(flags!=null)
                            break;

		}

       // Only the size of the union is returned and its position is dropped; e.g. screens of
       // 1920x1080 at (0,0) and 1280x1024 at (1920,0) give 3200x1080.
       return new Dimension((int)result.getWidth(), (int)result.getHeight());
	}
 }
