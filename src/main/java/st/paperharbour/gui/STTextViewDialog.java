/*
 * A modal dialog shows either a read-only text area in a scroll pane or a credits image in a
 * label, one at a time. Each of loadText, setErrorText and setCreditsText fills its own view,
 * hides the other one, then packs and centres the dialog, so callers pick the content before
 * showing it. The close button disposes the dialog.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import st.paperharbour.global.STGlobal;

/** Dialog for viewing larger text files.
    load a new file everytime with loadText
    also used for the credits with setCreditsText
  */       
public class STTextViewDialog extends JDialog {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  JTextArea tfDisplay = new JTextArea();
  JButton bClose = new JButton();
  JScrollPane scrollPane = new JScrollPane();
  JLabel lbCredits = new JLabel();

  public STTextViewDialog() {
    try {
      jbInit();
      initActionHandlers();
      setLanguage();
      this.setModal(true);
      // This fixed size lasts only until a content method calls pack, which resizes the dialog
      // from the components' preferred sizes.
      this.setSize(400,400);
      tfDisplay.setEditable(false);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

    /** centers the dialog to the center of the users primary screen */
  private void centerScreen() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle frame = getBounds();
    // Example: a 1920x1080 screen and a 400x400 dialog give a location of (760, 340).
    setLocation((screen.width - frame.width)/2,(screen.height - frame.height)/2);    
  }
  
  /** create action handlers */
  private void initActionHandlers() {
    bClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Disposing a modal dialog also returns control to the code that made it visible.
        STTextViewDialog.this.dispose();
      }
    });
  }
  
  /** method for setting up gui components */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(gridBagLayout1);
    bClose.setText("Close");
    tfDisplay.setBorder(null);
    tfDisplay.setOpaque(false);
    tfDisplay.setText("");
    // The layout that pack runs sizes the text view from this preferred size, not from the setSize
    // calls made later.
    scrollPane.setMinimumSize(new Dimension(380, 340));
    scrollPane.setPreferredSize(new Dimension(380, 340));
    lbCredits.setText("Credits");
    this.getContentPane().add(bClose, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
    this.getContentPane().add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    this.getContentPane().add(lbCredits, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    scrollPane.getViewport().add(tfDisplay, null);
  }

  /** load the contents of the given file into the window */
  public void loadText(String filename) {
    try {
      File f= new File(filename);
      FileInputStream in= new FileInputStream(f);
      String text = "";      
      // Each byte read is appended as one char, so bytes are not decoded as a character set, and
      // the string grows by one concatenation per byte.
      while(in.available() > 0) {
        text = text + (char)in.read();
      }
      in.close();
      tfDisplay.setText(text);
      // The layout that pack runs below sets the scroll pane's bounds again from its preferred
      // size.
      scrollPane.setSize(300,350);
      scrollPane.setVisible(true);
      lbCredits.setVisible(false);
      this.pack();
      this.centerScreen();
    }
    catch(Exception e) {
      // On any failure, including a missing file, only the text is replaced; visibility, packing
      // and centring are not redone.
      tfDisplay.setText("ERROR: Could not load " + filename + " .");
    }
  }
  
  /** set the credits text */
  public void setCreditsText() {
    // The leading slash makes getResource look from the classpath root.
    ImageIcon credits = new ImageIcon(this.getClass().getResource("/images/credits_small.jpg"));    
    lbCredits.setPreferredSize(new Dimension(credits.getIconWidth(),credits.getIconHeight()));
    lbCredits.setIcon(credits);
    lbCredits.setText("");
    lbCredits.setVisible(true);
    scrollPane.setVisible(false);
    this.pack();
    this.centerScreen();
  }

  /** display an error message and adjust size accordingly */
  public void setErrorText(String error) {
    tfDisplay.setText(error);
    scrollPane.setSize(200,150);
    tfDisplay.setWrapStyleWord(false);
    scrollPane.setVisible(true);
    lbCredits.setVisible(false);
    this.pack();
    this.centerScreen();
  }
  
  /** set gui label texts according to language */
  private void setLanguage() {
    bClose.setText(STGlobal.strButton("PHCB_CLOSE"));
  }
  
}
