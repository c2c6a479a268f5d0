/*
 * Shows one user's attributes (user name, real name, email) and security classes in two tables,
 * and switches between a browsing command mode and an editing mode used for both adding and
 * editing. The parent admin panel supplies the selected user, and this panel calls it back after a
 * commit, removal or cancel. panelMode is the shared state that ties this together: clearPanel and
 * updatePanel return at once unless the panel is in command mode, so the tables are only rebuilt
 * while nobody is editing. commitUserData builds the user from the three attribute rows and either
 * the class rows or "ALL", then updates or inserts the user and writes an audit record. Before
 * deleting a user, removeUser first reassigns the database references to that user.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STSecurityHandler;

// ---------------------------------------------------------------------------
public class STADUserDataPanel extends JPanel {
	/**
	 * Values for panelMode. Command mode is the only state in which clearPanel and updatePanel
	 * rebuild the tables.
	 */
	int			UDP_ADD_MODE = 1;
	int			UDP_EDIT_MODE = 2;
	int			UDP_COMMAND_MODE = 0;
	
	int			panelMode = UDP_COMMAND_MODE;
	STUserData	editingUser = null;
	
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbTitle = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	STTable tabUserData = new STTable();
	JPanel jpSecurity = new JPanel();
	JButton bSecurityAdd = new JButton();
	JComboBox cbSecurity = new JComboBox();
	JButton bSecurityRemove = new JButton();
	STTable tabSecurity = new STTable();
	JPanel jpCommit = new JPanel();
	JButton bCancel = new JButton();
	JButton bCommit = new JButton();
	JPanel jpUser = new JPanel();
	JButton bResetPassword = new JButton();
	JButton bUserRemove = new JButton();
	JButton bUserEdit = new JButton();
	JButton bUserAdd = new JButton();
	JLabel lbFind = new JLabel();
	JTextField tfFind = new JTextField();
	JButton bFind = new JButton();
	JPanel jpFind = new JPanel();
	JScrollPane jScrollPane2 = new JScrollPane();
	/**
	 * Parent that owns the user list. The constructor assigns it after clearPanel, which does not
	 * use it.
	 */
	STADUserAdminPanel	panelAdmin;
	JCheckBox cbAdministrator = new JCheckBox();
	
	/**
	 * Holds the user-name, real-name and email rows in that order, with values in column 1.
	 * commitUserData reads these rows by index 0, 1 and 2, so the row order must stay fixed.
	 */
	STTableModel tableData;
	/**
	 * Holds one row per security class: a numbered label in column 0 and the class name in column
	 * 1.
	 */
	STTableModel securityTableData;

	// --------------
	public STADUserDataPanel(STADUserAdminPanel	parent) {
		super(new GridBagLayout());
		try {
			try {
				// Layout failures are only written to the debug output, so construction continues
				// and the panel still gets its models and handlers.
				jbInit();
			}
			catch(Exception e) {
				STGlobal.debugOut(e.toString());
			}

			//--- Initialize action handlers.
			initActionHandlers();
			cbSecurity.setModel(STGlobal.getSecurityClassComboModel("ALL"));
			// tableData stays null until clearPanel creates it, and setCommandMode calls a method
			// on tableData, so this call must come first.
			clearPanel();
			panelAdmin = parent;
			setCommandMode();
			noSelection();
			// Replaces the English defaults set in jbInit with localized texts.
			setLanguage();
		}
		catch(Exception e) {
			STGlobal.showException(e);
		}
	}
	// --------------
	public void addSecurityClass() {
		Vector		newRow = new Vector();
		String		item = (String)cbSecurity.getSelectedItem();
	
		// If findData locates the selected class in column 1, the method returns without adding
		// it, which keeps duplicate classes out of the list.
		if (tabSecurity.findData(item, 1, true) != -1) return;
		
		// Rows are numbered from 1, so with two rows present the new label ends in "3:".
		newRow.add(STGlobal.strLabel("PHAL_SECURITY_INDEX") + " "
					+ (securityTableData.getRowCount() + 1) + ":");
		newRow.add(item);
		
		securityTableData.addRow(newRow);
		tabSecurity.repaint();
	}
	// --------------
	public void addUser() {
		// clearPanel still sees command mode here because setEditingMode does not change
		// panelMode. The blank tables are built first, and the add mode is set only afterward.
		lbTitle.setText(STGlobal.strLabel("PHAL_USER_ADD_TITLE"));
		clearPanel();
		setEditingMode();
		panelMode = UDP_ADD_MODE;
	}
	// --------------
	public void cancelEditMode() {
		// Command mode is restored before the parent reselects, because updatePanel ignores calls
		// while panelMode is an editing mode.
		setCommandMode();
		panelAdmin.reselectItem();
	}
	// --------------
	public void clearPanel() {
		// Returns during add or edit so that typed values are not wiped.
		if (panelMode != UDP_COMMAND_MODE) return;
		try {
			tableData = new STTableModel();
			tableData.addColumn(STGlobal.strLabel("PHAL_ATTR_TABLE_C1"));
			tableData.addColumn(STGlobal.strLabel("PHAL_ATTR_TABLE_C2"));
			// Each value starts as an empty string, and in add mode the user types into column 1.
			Vector	row = new Vector();
			row.add(STGlobal.strLabel("PHAL_ATTR_USERNAME"));
			row.add("");
			tableData.addRow(row);
			row = new Vector();
			row.add(STGlobal.strLabel("PHAL_ATTR_REALNAME"));
			row.add("");
			tableData.addRow(row);
			row = new Vector();
			row.add(STGlobal.strLabel("PHAL_ATTR_EMAIL"));
			row.add("");
			tableData.addRow(row);

			securityTableData = new STTableModel();
			securityTableData.addColumn(STGlobal.strLabel("PHAL_SEC_TABLE_C1"));
			securityTableData.addColumn(STGlobal.strLabel("PHAL_SEC_TABLE_C2"));
	
			tabUserData.setModel(tableData);
			tabUserData.repaint();
			tabSecurity.setModel(securityTableData);
			tabSecurity.repaint();
		}
		catch(Exception e) {
			STGlobal.showException(e);
		}
	}
	// --------------
	public boolean commitUserData() {
		STSecurityHandler	hSecurity = STGlobal.getSecurityHandler();
		int					count=0;
		String				accessRights = "";

		try {
			// Ends any open cell edit so that the text still being typed is stored in the model
			// before it is read below.
			if (tabUserData.getCellEditor() != null)
				tabUserData.getCellEditor().stopCellEditing();
			// A non-administrator needs at least one security class. Otherwise an STException is
			// raised and the method returns false.
			if (tabSecurity.getRowCount() < 1 && cbAdministrator.isSelected() == false)
				throw new STException(STGlobal.strError("USR_NO_SECURITY_CODE"));
			if (cbAdministrator.isSelected()==false) {
				// Builds a space-joined list with a leading space; for example, classes A and B
				// give " A B". updatePanel splits this on whitespace, so the leading space does no
				// harm.
				for (count = 0; count < tabSecurity.getRowCount(); count++) {
					String	data = (String)tabSecurity.getValueAt(count, 1);
					accessRights += " " + data.trim();
				}
			}
			else
				accessRights = "ALL";
			// Single quotes are removed from the user name and real name but not from the email,
			// so "O'Neil" is stored as "ONeil".
			STUserData newUser = new STUserData(((String)tableData.getValueAt(0, 1)).replaceAll("'", ""),
											accessRights,
											((String)tableData.getValueAt(1, 1)).replaceAll("'", ""),
											((String)tableData.getValueAt(2, 1)));
			// In edit mode the existing record is updated, the parent's table is refreshed and the
			// user is reselected. In add mode the name is first checked for duplicates.
			if (panelMode == UDP_EDIT_MODE) {
				//--- Update existing user...
				newUser.updateData();
				panelAdmin.updateUserTable();
				panelAdmin.selectUser(newUser.getUserName(), true);
				STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_USER_EDIT,
											STGlobal.getSecurityHandler()
												.getCurrentUser().getUserName()+"\t"+
											newUser.getUserName());
			}
			else {
				//--- Add new user to database...
				if (SQLHandler.queryUserExists(newUser.getUserName()))
					throw new STException(STGlobal.strError("USR_USER_EXISTS"));
				// A new user gets a default password before being registered with the security
				// handler and added to the parent's list.
				newUser.setDefaultPassword();
				hSecurity.addUser(newUser);
				panelAdmin.addUser(newUser);
				// Audit details are the acting user's name and the target user's name, separated
				// by a tab; the other audit calls use the same format.
				STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_USER_ADD,
											STGlobal.getSecurityHandler()
												.getCurrentUser().getUserName()+"\t"+
											newUser.getUserName());
			}
			// Returning true lets the commit handler switch back to command mode. Returning false
			// leaves the panel in editing mode so the input can be corrected.
			return(true);
		}
		catch(STException e) {
			e.showError();
			return(false);
		}
		catch(Exception e) {
			STGlobal.showException(e);
			return(false);
		}
	}
	// --------------
	public void editUser() throws Exception {
		// The tables are not rebuilt here; editing starts from the values that the last
		// updatePanel loaded.
		lbTitle.setText(STGlobal.strLabel("PHAL_USER_EDIT_TITLE"));

		STUserData	node = panelAdmin.getSelectedItem();

		editingUser = node;
		setEditingMode();
		// Comes after setEditingMode, which made column 1 editable, and then locks this single
		// cell again.
		tableData.setCellEditable(1, 0, false);
		// The account named ADMIN cannot have its Administrator box toggled.
		if (node.getUserName().compareTo("ADMIN")==0)
			cbAdministrator.setEnabled(false);
		panelMode = UDP_EDIT_MODE;
	}
	// --------------
	public void findUser() {
		String		userName = tfFind.getText();

		// Selection is delegated to the parent with false, whereas commitUserData passes true.
		panelAdmin.selectUser(userName, false);
	}
	// --------------
	public void initActionHandlers() {
		bUserAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addUser();
			}
		} );
		bUserRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					removeUser();
				}
				catch(Exception ex) {
					STGlobal.showException(ex);
				}
				
			}
		} );
		bUserEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					editUser();
				}
				catch(Exception ex) {
					STGlobal.showException(ex);
				}
			}
		} );
		tfFind.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findUser();
			}
		} );
		bFind.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findUser();
			}
		} );
		bCommit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If the commit fails, the panel stays in editing mode.
				if (commitUserData())
					setCommandMode();
			}
		} );
		bCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelEditMode();
			}
		} );
		bSecurityAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSecurityClass();
			}
		} );
		bSecurityRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSecurityClass();
			}
		} );
		bResetPassword.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					resetPassword();
				}
				catch(Exception ex) {
					STGlobal.showException(ex);
				}
			}
		} );
		// An administrator is stored as "ALL" instead of a class list, so the class controls are
		// hidden while the box is checked.
		cbAdministrator.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cbAdministrator.isSelected())
					jpSecurity.setVisible(false);
				else
					jpSecurity.setVisible(true);
			}
		} );
	}
	// --------------
	private void jbInit() throws Exception {
		lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
		lbTitle.setText("User Data"); //PHAL_USER_VIEW_TITLE
		this.setLayout(gridBagLayout1);
		bSecurityAdd.setText("Add");
		bSecurityRemove.setText("Remove");
		bCancel.setText("Cancel");
		bCommit.setText("Commit");
		bResetPassword.setText("Reset Password");
		bUserRemove.setText("Remove");
		bUserEdit.setText("Edit");
		bUserAdd.setText("Add");
		lbFind.setVerifyInputWhenFocusTarget(true);
		lbFind.setText("Find:"); //PHAL_FIND
		tfFind.setMaximumSize(new Dimension(150, Integer.MAX_VALUE));
		tfFind.setMinimumSize(new Dimension(150, 19));
		tfFind.setPreferredSize(new Dimension(150, 19));
		tfFind.setText("");
		bFind.setText("Find");
		jpSecurity.setOpaque(false);
		jpCommit.setOpaque(false);
		jpUser.setOpaque(false);
		jpFind.setOpaque(false);
		cbSecurity.setMaximumSize(new Dimension(100, 24));
		cbSecurity.setMinimumSize(new Dimension(100, 24));
		cbSecurity.setPreferredSize(new Dimension(100, 24));
		cbAdministrator.setText("Administrator");
		// Grid rows from top to bottom: title 0, attribute table 1, class controls 2, class table
		// 3, Administrator box 4, commit buttons 5, user buttons 6, find bar 7.
		this.add(lbTitle,
				new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		this.add(jScrollPane1,
				new GridBagConstraints(1, 1, 2, 1, 0.5, 0.5, GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jpSecurity,
				new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jpSecurity.add(bSecurityAdd, null);
		jpSecurity.add(cbSecurity, null);
		jpSecurity.add(bSecurityRemove, null);
		this.add(jpCommit,
				new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jpCommit.add(bCommit, null);
		jpCommit.add(bCancel, null);
		this.add(jpUser,
				new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jpUser.add(bUserAdd, null);
		jpUser.add(bUserEdit, null);
		jpUser.add(bUserRemove, null);
		jpUser.add(bResetPassword, null);
		this.add(jpFind,
				new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jpFind.add(lbFind, null);
		jpFind.add(tfFind, null);
		jpFind.add(bFind, null);
		this.add(jScrollPane2,
				new GridBagConstraints(1, 3, 3, 1, 0.5, 0.5, GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jScrollPane2.getViewport().add(tabSecurity, null);
		this.add(cbAdministrator,
				new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jScrollPane1.getViewport().add(tabUserData, null);
	}
	// --------------
	public void noSelection() {
		// Disables the actions that need a selected user and resets the tables; noUserSelected
		// does the same but leaves the tables unchanged.
		bUserEdit.setEnabled(false);
		bUserRemove.setEnabled(false);
		bResetPassword.setEnabled(false);
		clearPanel();
	}
	// --------------
	public void noUserSelected() {
		bUserRemove.setEnabled(false);
		bUserEdit.setEnabled(false);
		bResetPassword.setEnabled(false);
	}
	// --------------
	public void removeSecurityClass() {
		// Does nothing when no row is selected, in which case getSelectedRow returns -1.
		if (tabSecurity.getSelectedRow() < 0) return;
		securityTableData.removeRow(tabSecurity.getSelectedRow());
		tabSecurity.repaint();
	}
	// --------------
	public void removeUser() throws Exception {
		STUserData	user = panelAdmin.getSelectedItem();
		STSecurityHandler	hSecurity = STGlobal.getSecurityHandler();

		// Loads the stored record, so the real name used below for creator and author is filled
		// in.
		user.retrieveData();
		// The ADMIN account is refused with a message before any database change is made.
		if (user.getUserName().compareTo("ADMIN")==0) {
			JOptionPane.showMessageDialog(this, STGlobal.strError("USR_CANNOT_REMOVE_DEFAULT_ADMIN"));
			return;
		}
		try {
			//--- Check if the user is a reviewer.  If so,
			//--- make sure that replacement reviewer is entered. 
			if (SQLHandler.isUserReviewer(user.getUserName())) {
				STADReviewerReplaceDialog	rpd = new STADReviewerReplaceDialog(user);
					rpd.show();
				if (rpd.getReplacementUser().compareTo("")==0)
					return;
				SQLHandler.queryReplaceReviewer(user.getUserName(),
										rpd.getReplacementUser());
			}
			// The user is taken out of distribution and information, and the creator and author
			// references are replaced with the real name, before the account itself is removed.
			SQLHandler.queryRemoveUserFromDistribution(user.getUserName());
			SQLHandler.queryRemoveUserFromInformation(user.getUserName());
			SQLHandler.queryReplaceCreator(user.getUserName(), user.getRealName());
			SQLHandler.queryReplaceAuthor(user.getUserName(), user.getRealName());
			hSecurity.removeUser(user.getUserName());
			// UI and audit updates run only after every database step has succeeded; any exception
			// is shown and the rest is skipped.
			clearPanel();
			panelAdmin.removeSelectedUser();
			STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_USER_REMOVE,
										STGlobal.getSecurityHandler()
											.getCurrentUser().getUserName()+"\t"+
										user.getUserName());
		}
		catch(Exception e) {
			STGlobal.showException(e);
		}
	}
	// --------------
	private void resetPassword() throws Exception {
		STUserData node = panelAdmin.getSelectedItem();

		STGlobal.debugOut(node.toString());
		// The new password is returned and shown in the dialog below together with the user name.
		String password = node.resetPassword();
		JOptionPane.showMessageDialog(this, STGlobal.strLabel("PHAL_PASSWORD_RESET_T1")+" "
			+node.getUserName()+" "+STGlobal.strLabel("PHAL_PASSWORD_RESET_T2")+" "+password);
		STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_PASSWORD_RESET,
									STGlobal.getSecurityHandler().getCurrentUser().getUserName()+"\t"+
									node.getUserName());
	}
	// --------------
	void setCommandMode() {
		// Column 1 becomes read-only and the edit controls are hidden. The Administrator box stays
		// visible but is disabled, so it only displays the loaded state.
		tableData.setSingleColumnEditable(1, false);
		jpSecurity.setVisible(false);
		jpCommit.setVisible(false);
		cbAdministrator.setEnabled(false);

		jpUser.setVisible(true);
		jpFind.setVisible(true);
		lbTitle.setText(STGlobal.strLabel("PHAL_USER_VIEW_TITLE"));
		panelMode = UDP_COMMAND_MODE;
	}
	// --------------
	void setEditingMode() {
		// Does not change panelMode; the callers set it afterward.
		tableData.setSingleColumnEditable(1, true);
		// Class controls are shown only for a non-administrator, matching the checkbox handler.
		jpSecurity.setVisible(!cbAdministrator.isSelected());
		jpCommit.setVisible(true);
		cbAdministrator.setEnabled(true);

		try {
			// Reloads the class list so that newly defined classes appear. On an SQLException the
			// error is shown and the old model is kept.
			cbSecurity.setModel(STGlobal.getSecurityClassComboModel("ALL"));
		}
		catch(SQLException ex) {
			STGlobal.showException(ex);
		}
		jpUser.setVisible(false);
		jpFind.setVisible(false);
	}
	// --------------
	private void setLanguage() {
		lbTitle.setText(STGlobal.strLabel("PHAL_USER_VIEW_TITLE"));
		lbFind.setText(STGlobal.strLabel("PHAL_FIND"));
		bCancel.setText(STGlobal.strButton("PHAB_CANCEL"));
		bCommit.setText(STGlobal.strButton("PHAB_COMMIT"));
		bFind.setText(STGlobal.strButton("PHAB_FIND"));
		bResetPassword.setText(STGlobal.strButton("PHAB_RESET"));
		bSecurityAdd.setText(STGlobal.strButton("PHAB_ADD"));
		bSecurityRemove.setText(STGlobal.strButton("PHAB_REMOVE"));
		bUserAdd.setText(STGlobal.strButton("PHAB_ADD"));
		bUserEdit.setText(STGlobal.strButton("PHAB_EDIT"));
		bUserRemove.setText(STGlobal.strButton("PHAB_REMOVE"));
		cbAdministrator.setText(STGlobal.strButton("PHAB_ADMINISTRATOR"));
	}
	// --------------
	public void updatePanel(STUserData user) throws SQLException {
		// Ignored while adding or editing, so a selection change cannot overwrite input that has
		// not been committed.
		if (panelMode != UDP_COMMAND_MODE) return;

		tableData = new STTableModel();
		tableData.addColumn(STGlobal.strLabel("PHAL_ATTR_TABLE_C1"));
		tableData.addColumn(STGlobal.strLabel("PHAL_ATTR_TABLE_C2"));
		Vector	row = new Vector();
		row.add(STGlobal.strLabel("PHAL_ATTR_USERNAME"));
		row.add(user.getUserName());
		tableData.addRow(row);

		// The statement is closed at the end of the method.
		Statement	statement = SQLHandler.openNewStatement();
		
		ResultSet  rs = SQLHandler.queryGetUserData(statement, user.getUserName());

		rs.next();
		row = new Vector();
		row.add(STGlobal.strLabel("PHAL_ATTR_REALNAME"));
		row.add(user.getRealName());
		tableData.addRow(row);
		row = new Vector();
		row.add(STGlobal.strLabel("PHAL_ATTR_EMAIL"));
		row.add(user.getEmail());
		tableData.addRow(row);

		securityTableData = new STTableModel();
		securityTableData.addColumn(STGlobal.strLabel("PHAL_SEC_TABLE_C1"));
		securityTableData.addColumn(STGlobal.strLabel("PHAL_SEC_TABLE_C2"));
		// The model is attached before rows are added because the loop adds rows through
		// tabSecurity.getModel().
		tabSecurity.setModel(securityTableData);

		// Rights other than "ALL" are split on whitespace into numbered rows; for example, " A B"
		// gives label 1 with A and label 2 with B. "ALL" checks the Administrator box and leaves
		// the class table empty.
		if (user.getUserRights().compareTo("ALL")!=0) {
			cbAdministrator.setSelected(false);
			StringTokenizer st1 = new StringTokenizer(user.getUserRights());
			int				count=1;

			while(st1.hasMoreElements()) {
				row = new Vector();
				row.add(STGlobal.strLabel("PHAL_SECURITY_INDEX")+" "+count+":");
				row.add(st1.nextElement());
				((STTableModel)tabSecurity.getModel()).addRow(row);
				count++;
			}
		}
		else
			cbAdministrator.setSelected(true);
			
		tabUserData.setModel(tableData);
		tabUserData.repaint();
		repaint();
		statement.close();
	}
	// --------------
	public void userSelected() {
		// Enables the actions that need a selected user; validSelection does the same.
		bUserRemove.setEnabled(true);
		bUserEdit.setEnabled(true);
		bResetPassword.setEnabled(true);
	}
	// --------------
	public void validSelection() {
		bUserEdit.setEnabled(true);
		bUserRemove.setEnabled(true);
		bResetPassword.setEnabled(true);
	}
}
