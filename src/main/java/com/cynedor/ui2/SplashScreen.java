package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

/**
 * Splash window with a progress bar and status labels
 */

public class SplashScreen {
   /** parent MainFrame reference */
   private MainFrame parent;

   /** Shared user settings */
   protected static Settings settings;

   /** window holding the splash image */
   private JWindow window;

   /** label holding the splash image */
   private JLabel iconLabel;

   /** progress bar */
   private JProgressBar progressBar;
   private int barX, barY, barWidth, barHeight;

   /** detail label */
   private JLabel detailLabel;
   private int detailX, detailY, detailWidth, detailHeight;

   /** screen label */
   private JLabel messageLabel;
   private int messageX, messageY, messageWidth, messageHeight;

   /** footer text label */
   private JLabel footerLabel;
   private int footerX, footerY, footerWidth, footerHeight;

   /**
    * Construct class splash screen
    *
    * @param owner MainFrame reference
    */
   public SplashScreen(MainFrame owner) {
      parent = owner;

      // retrieve settings
      settings = Settings.getInstance();

      // initialize window
      window = new JWindow();

      // create label for image
      JPanel imagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,
         0));
      ImageIcon imageIcon = settings.getIcon(STRINGS[8]);
      iconLabel = new JLabel(imageIcon);
      iconLabel.setLayout(null);
      String language = BaseDialog.getLanguage();
      imagePanel.add(iconLabel);
      window.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
      window.getContentPane().add(imagePanel);

      // center image on screen
      Rectangle screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
         .getDefaultConfiguration().getBounds();
      Dimension splashDimension = iconLabel.getPreferredSize();
      window.setBounds(screenSize.x + (screenSize.width - splashDimension.width) / 2,
            screenSize.y + (screenSize.height - splashDimension.height) / 2, splashDimension.width,
            splashDimension.height
      );

      // create progress bar
      progressBar = new JProgressBar(0, 100);
      progressBar.setBorderPainted(false);
      progressBar.setOpaque(false);
      iconLabel.add(progressBar);

      // create detail label
      detailLabel = new JLabel();
      detailLabel.setHorizontalAlignment(SwingConstants.CENTER);
      detailLabel.setOpaque(false);
      detailLabel.setForeground(Color.darkGray);
      detailLabel.setFont(new Font(STRINGS[2], Font.PLAIN, 12));
      iconLabel.add(detailLabel);

      // create screen label
      messageLabel = new JLabel();
      messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
      messageLabel.setOpaque(false);
      messageLabel.setForeground(Color.black);
      messageLabel.setFont(new Font(STRINGS[9], Font.PLAIN, 14));
      iconLabel.add(messageLabel);

      // create footer label
      footerLabel = new JLabel();
      footerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      footerLabel.setOpaque(false);
      footerLabel.setForeground(Color.black);
      footerLabel.setFont(new Font(STRINGS[9], Font.PLAIN, 14));
      iconLabel.add(footerLabel);

      if (language != null) {
         MainFrame.setArguments(new String[2]);
      }
   }

   /**
    * Display window
    *
    * @param visible display window if true
    */
   public void setWindowVisible(boolean visible) {
      window.setVisible(visible);

      // Repaint graphic if window visible
      if (visible == true) {
         iconLabel.paint(iconLabel.getGraphics());
         // request focus
         window.toFront();
      }
   }

   /**
    * Increment progress monitor and set label text.
    * <p>
    *
    * @param current Index/number of items completed
    * @param note    General progress information
    */
   public void setProgress(int current, String note) {
      messageLabel.setText(settings.getString(note));
      progressBar.setValue(current);
   }

   /**
    * Remove splash screen
    */
   public void close() {
      setProgress(100, STRINGS[10]);
      window.setVisible(false);
      parent.toFront();
      parent.requestFocus();
   }

   /** Manual Window Repainting */
   public void repaint() {
      iconLabel.update(iconLabel.getGraphics());
   }

   /**
    * Configure progress bar to specified bounds
    *
    * @param x      x-position of progress bar
    * @param y      y-position of progress bar
    * @param width  width of progress bar
    * @param height height of progress bar
    */
   public void setBarBounds(int x, int y, int width, int height) {
      String language = BaseDialog.getLanguage();
      barX = x;
      barY = y;
      barWidth = width;
      barHeight = height;

      adjust:
      {
         // adjust for the platform display mode
         if (settings.getPlatform() == 3) {
            switch (settings.getPlatform()) {
            case 2:
               barY += 3;
               if (language == null)
                  break adjust;
            case 4:
               if (language == null)
                  break adjust;
            case 5:
               barY--;
               if (language == null)
                  break adjust;
            case 6:
               barY--;
               if (language == null)
                  break adjust;
            case 7:
               barY--;
               if (language == null)
                  break adjust;
            default:
               barY++;
               if (language == null)
                  break adjust;
            }
         }

         // adjust for the current look and feel
         String currentLookAndFeel = UIManager.getLookAndFeel().getClass().getName();

         LoggingConfig.rootLogger.debug(STRINGS[4] + currentLookAndFeel);

         if (currentLookAndFeel.equals(STRINGS[7])) {
            barY--;
            barX--;
            if (language == null)
               break adjust;
         }
         if (currentLookAndFeel.equals(STRINGS[5])) {
            barY--;
            barX--;
            if (language == null)
               break adjust;
         }
         if (currentLookAndFeel.equals(STRINGS[1])) {
            barY--;
            barX--;
            if (language == null)
               break adjust;
         }
         if (currentLookAndFeel.equals(STRINGS[0])) {
            barY--;
            barX--;
            if (language == null)
               break adjust;
         }
         if (currentLookAndFeel.equals(STRINGS[6])) {
            barY--;
            barX--;
            if (language == null)
               break adjust;
         }
         if (currentLookAndFeel.equals(STRINGS[3])) {
            barX--;
         }
      }
      progressBar.setBounds(barX, barY, barWidth, barHeight);
   }

   /**
    * Configure detail label to specified bounds
    *
    * @param x      x-position of detail label
    * @param y      y-position of detail label
    * @param width  width of detail label
    * @param height height of detail label
    */
   public void setDetailBounds(int x, int y, int width, int height) {
      detailX = x;
      detailY = y;
      detailWidth = width;
      detailHeight = height;
      detailLabel.setBounds(detailX, detailY, detailWidth, detailHeight);
   }

   /**
    * Set text of detail label
    *
    * @param text Description of operations within current state
    */
   public void setDetailText(String text) {
      detailLabel.setText(text);
   }

   /**
    * Configure screen label to specified bounds
    *
    * @param x      x-position of screen label
    * @param y      y-position of screen label
    * @param width  width of screen label
    * @param height height of screen label
    */
   public void setMessageBounds(int x, int y, int width, int height) {
      messageX = x;
      messageY = y;
      messageWidth = width;
      messageHeight = height;
      messageLabel.setBounds(messageX, messageY, messageWidth, messageHeight);
   }

   /**
    * Configure footer label to specified bounds
    *
    * @param x      x-position of footer label
    * @param y      y-position of footer label
    * @param width  width of footer label
    * @param height height of footer label
    */
   public void setFooterBounds(int x, int y, int width, int height) {
      footerX = x;
      footerY = y;
      footerWidth = width;
      footerHeight = height;
      footerLabel.setBounds(footerX, footerY, footerWidth, footerHeight);
   }

   /**
    * Set text of footer label
    *
    * @param text Footer text
    */
   public void setFooterText(String text) {
      footerLabel.setText(text);
      repaint();
   }

   private static final String[] STRINGS;
   static {
      // decode the string table
      String[] decoded = new String[11];
      int decodedCount = 0;
      String encoded = "";
      int encodedLength = "".length();
      char segmentLength = 41;
      int position = -1;
      int key = 60;
      boolean secondBlock = false;
      while (true) {
         position++;
         if (encoded.isEmpty()) break;
         char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ (key ^ ((index % 7) == 0 ? 50 : ((index % 7) == 1 ? 51 : ((index % 7) == 2 ? 66 : ((index % 7) == 3 ? 43 : ((index % 7) == 4 ? 39 : ((index % 7) == 5 ? 87 : 114))))))));
            index++;
         } while (index < chars.length);
         decoded[decodedCount++] = new String(chars).intern();
         position += segmentLength;
         if (position < encodedLength) {
            segmentLength = encoded.charAt(position);
            continue;
         }
         if (secondBlock)
            break;
         // continue with the second block
         encoded = "";
         encodedLength = "".length();
         segmentLength = 5;
         position = -1;
         key = 104;
         secondBlock = true;
      }
      STRINGS = decoded;
   }
}
