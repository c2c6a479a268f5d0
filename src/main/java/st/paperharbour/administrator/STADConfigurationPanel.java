/*
 * Administrator panel holding a single setting, whether documents are always encrypted, stored
 * under the ALWAYS_ENCRYPT configuration key. On construction the checkbox is set from the stored
 * value. The Update button writes the checkbox state back as "ON" or "OFF".
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STADConfigurationPanel extends JPanel {

	// Declare all the controls.
	JLabel lbTitle;
	JCheckBox ckAlwaysEncrypt;
	String imagePath;
	JButton bUpdate;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbMargin = new JLabel();
	JLabel lbFiller = new JLabel();

	public STADConfigurationPanel() {
		super(new GridBagLayout());

		// Create the components.
		lbTitle = new JLabel();
		bUpdate = new JButton();
		ckAlwaysEncrypt = new JCheckBox();
		initActionHandlers();

		// These three steps share one try block, so if reading the configuration throws,
		// setLanguage is skipped and the English defaults from jbInit remain.
		try { // Exception catching stuff.
			jbInit();
			displayConfiguration();
			setLanguage();
		} catch(Exception e) {
			e.printStackTrace();
		} // End try - catch
	} // STADConfigurationPanel
	
	public void displayConfiguration() throws SQLException {
		// Only the exact text "ON" ticks the box; any other stored value leaves it unticked.
		boolean encrypt = (SQLHandler.queryGetConfig("ALWAYS_ENCRYPT").compareTo("ON") == 0);
		ckAlwaysEncrypt.setSelected(encrypt);
	}

	public void initActionHandlers() {
		bUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateConfiguration();
			} // End actionPerformed().
		}); // end actionListener().
	} // end initActionHandlers().

	//Set up the layout manager and the user interface.
	private void jbInit() throws Exception {

		// set up title.
		lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
		lbTitle.setText("Paper Harbour Configuration");

		// Replaces the layout given to the superclass constructor with the field layout that the
		// constraints below are meant for.
		this.setLayout(gridBagLayout1);
		// The margin is fixed at 10 pixels wide so that it indents everything in the columns to
		// its right.
		lbMargin.setMaximumSize(new Dimension(10, 0));
		lbMargin.setMinimumSize(new Dimension(10, 0));
		lbMargin.setPreferredSize(new Dimension(10, 0));
		lbMargin.setText("");

		lbFiller.setText("");
		
		bUpdate.setText("Update");
		
		ckAlwaysEncrypt.setOpaque(false);
		ckAlwaysEncrypt.setText("Always Encrypt Documents");

    this.add(lbTitle, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    this.add(lbMargin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The weighted filler in row 3 takes all spare space and pushes the Update button to the
    // bottom row; row 1 is left empty.
    this.add(lbFiller, new GridBagConstraints(1, 3, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bUpdate, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(ckAlwaysEncrypt, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
	}

	private void setLanguage() {
		lbTitle.setText(STGlobal.strLabel("PHAL_CONFIG_TITLE"));
		bUpdate.setText(STGlobal.strButton("PHAB_UPDATE"));
		ckAlwaysEncrypt.setText(STGlobal.strButton("PHAB_ALWAYS_ENCRYPT"));
	} // end setLanguage().
	
	public void updateConfiguration() {
		// The value is written at once on each click, and the checkbox is not refreshed from the
		// stored value afterwards.
		SQLHandler.querySetConfigurationAttribute("ALWAYS_ENCRYPT", ckAlwaysEncrypt.isSelected()?"ON":"OFF");
	}
} // end STADConfigurationPanel
