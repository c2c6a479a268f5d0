package st.extras;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A borderless window that shows an image from the class path in the middle of the screen.
 */
public class SplashScreen extends JWindow {
  private final String imageResource;

  public SplashScreen(String imageResource) {
    this.imageResource = imageResource;
  }

  /**
   * Shows the window with the image.
   */
  public void splash() {
    URL url = getClass().getResource(imageResource);
    if (url != null) {
      getContentPane().add(new JLabel(new ImageIcon(url)));
    }
    pack();
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
    setVisible(true);
  }
}
