/*
 * Administrator panel that shows the audit trail read through SQLHandler and can export it to a
 * chosen file. The View button reads every record into the text area. Export writes the same
 * one-line-per-record format to disk, then clears the stored trail and logs the export. Each path
 * opens its own statement and closes it after reading. The constructor builds the layout with
 * English defaults and then replaces the texts with ones from the language pack.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import st.paperharbour.data.STAuditTrail;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STADAuditTrailDisplay extends JPanel{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbMargin;
	JTextArea tfAuditTrail = new JTextArea();
	JScrollPane jScrollPane1;
	JLabel lbTitle;
	JButton bExport;
    JButton bView;

	//Create the panel.
	public STADAuditTrailDisplay() {
		lbTitle = new JLabel();
		bExport = new JButton();
		jScrollPane1 = new JScrollPane();
		bView = new JButton();
		lbMargin = new JLabel();

		// Layout must run before setLanguage, because jbInit sets default English texts that
		// setLanguage then overwrites; any exception is only printed, which leaves the panel
		// partly set up.
		try {
			jbInit();
			initActionHandlers();
      setLanguage();
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	private void exportToFile() throws FileNotFoundException, IOException {
	  // Declare local variables.
	  JFileChooser fileChooser = new JFileChooser();
	  int returnValue = 0;
    fileChooser.setDialogTitle(STGlobal.strLabel("PHAL_EXPORT_AUDIT_TRAIL"));
    returnValue = fileChooser.showDialog(this, STGlobal.strButton("PHAB_SELECT"));
    // Nothing happens when the chooser is cancelled, and the output file is created only after a
    // file is approved.
    if (returnValue == JFileChooser.APPROVE_OPTION) {
    	File selectedFile = fileChooser.getSelectedFile();
    	FileOutputStream out = new FileOutputStream(selectedFile);
    	try {
 	      Statement s = SQLHandler.openNewStatement();
      	
 	      // Get the audit trail data.
 	      String auditTrail = "";
 	      ResultSet rs = SQLHandler.queryGetAuditTrail(s);
 	      
 	      // Write each record to the file.
 	      while (rs.next()) {
 	      	// Date and time both come from the TIME_STAMP column, so each line reads date, two
 	      	// spaces, time, two spaces, operation, " - ", description.
 	      	auditTrail = rs.getDate("TIME_STAMP") + "  " + rs.getTime("TIME_STAMP") + "  " + rs.getString("OPERATION") + " - " + rs.getString("DESCRIPTION") + "\n";
 	      	// The bytes use the platform default charset, as String.getBytes() with no argument
 	      	// does.
 	      	out.write(auditTrail.getBytes());
 	      } // end while
 	      out.close();
 	      // Clearing comes after the file is closed, so the trail is cleared only once every
 	      // record has been written; the export is logged afterwards, so its own record is not
 	      // among those exported.
 	      SQLHandler.clearAuditTrail();
 	      // Log the audit trail being exported.
 	      STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_AUDIT_TRAIL_EXPORT, STGlobal.getSecurityHandler().getCurrentUser().getUserName());
 	      s.close();
      } catch (SQLException ex) {
 	      STGlobal.showException(ex);
      }
    } // end if
	} // end exportToFile.
	
	private void initActionHandlers() {
		bView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
		      Statement s = SQLHandler.openNewStatement();
        	
		      // Get the audit trail data.
		      String auditTrail = "";
		      ResultSet rs = SQLHandler.queryGetAuditTrail(s);
		      
		      // Parse the data to append to the display.
		      while (rs.next()) {
		      	// Text is gathered for all rows and set once, which replaces whatever the area
		      	// showed before.
		      	auditTrail += rs.getDate("TIME_STAMP") + "  " + rs.getTime("TIME_STAMP") + "  " + rs.getString("OPERATION") + " - " + rs.getString("DESCRIPTION") + "\n";
		      } // end while
		      tfAuditTrail.setText(auditTrail);
		      s.close();
	      } catch (SQLException ex) {
		      STGlobal.showException(ex);
	      }

			} // end actionPerformed()
		}); // end bView.addActionListener()
    bExport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	try {
  	      exportToFile();
        } catch (FileNotFoundException ex) {
  	      STGlobal.showException(ex);
        } catch (IOException ex) {
  	      STGlobal.showException(ex);
        } // end try-catch
      } // end actionPerformed()
    }); // end bExport.addActionListener()
	}

	//Set up the layout manager and the user interface.
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);

		lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
		lbTitle.setPreferredSize(new Dimension(158, 15));
		lbTitle.setText("Paper Harbour Audit Trail");
		
		bExport.setText("Export to file...");

		bView.setText("View");
		this.setOpaque(false);

		lbMargin.setText("");
    // Column 0 holds an empty margin label with a 10-pixel left inset; the title and scroll pane
    // span columns 1 and 2, and the two buttons sit below them in row 2.
    this.add(lbTitle, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bExport, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Only the scroll pane has weight, so it takes all the extra space as the panel grows.
    this.add(jScrollPane1, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
    this.add(bView, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.add(lbMargin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.jScrollPane1.getViewport().add(tfAuditTrail, null);
	}
	
	private void setLanguage() {
    lbTitle.setText(STGlobal.strLabel("PHAL_AUDIT_TRAIL_TITLE"));
    bExport.setText(STGlobal.strButton("PHAB_EXPORT_TO_FILE"));
    bView.setText(STGlobal.strButton("PHAB_VIEW"));
	}
}
