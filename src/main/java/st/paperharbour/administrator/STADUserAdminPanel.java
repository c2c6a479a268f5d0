package st.paperharbour.administrator;

import java.awt.Dimension;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

/**
 * User list on the left and the selected user's details on the right; every row selection reloads
 * that user from the database.
 */
public class STADUserAdminPanel extends JPanel
	{
	protected JScrollPane scrollPane;
	protected STTable tabUser;
	protected STTableModel tmUser;
	protected STADUserDataPanel userDataPanel;

	/**
	 * Order matters: the handlers attach to tabUser, so it must exist first. updateUserTable swaps
	 * only the table model, so the listener stays attached.
	 */
	public STADUserAdminPanel()
		{
		super();
		initComponents();
		initActionHandlers();

		// Load the users.
		updateUserTable();
		}

	/* 
	 * Add the user to the user table.
	 */
	public void addUser(STUserData user)
		{
		// Clearing the selection first makes the detail panel show no selection while the row is
		// added. Column order must match updateUserTable: user name, then real name.
		STTableModel tm = (STTableModel) tabUser.getModel();

		tabUser.clearSelection();
		tm.addRow(new Object[]
			{
				user.getUserName(),
				user.getRealName(),
			});
		
		tabUser.repaint();
		}

	// Gets the selected user name and retrieves the data for the user.
	public STUserData getSelectedItem() throws Exception
		{
		// Requires a selected row, because getSelectedRow returns -1 when nothing is selected.
		String userName = (String) tabUser.getModel().getValueAt(tabUser.getSelectedRow(), 0);
		STUserData userData = new STUserData(userName);

		userData.retrieveData();
		return(userData);
		}

	public STTable getUserTable()
		{
		return(tabUser);
		}
	
	// Attach handlers to the controls.
	private void initActionHandlers()
		{
		// Set up the list selection handler.
		tabUser.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
			public void valueChanged(ListSelectionEvent e)
				{
				STUserData user;
				
				// -1 also comes up when rows are removed or the whole table model is replaced.
				if(tabUser.getSelectedRow() == -1)
					{
					// No selection.
					userDataPanel.noSelection();
					return;
					}
				
				// Show the user data.
				userDataPanel.validSelection();
				String name = (String) tabUser.getModel().getValueAt(tabUser.getSelectedRow(), 0);
				
				try
					{
					user = new STUserData(name);
					user.retrieveData();
					
					userDataPanel.updatePanel(user);
					}
				catch (Exception excp)
					{
					STGlobal.showException(excp);
					return;
					}
				}
			});
		}

	private void initComponents()
		{
		// Create the table and scroll pane.
		tabUser = new STTable();
		scrollPane = new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(250, 500));
		scrollPane.setPreferredSize(new Dimension(250, 500));
		this.add(scrollPane);
		scrollPane.getViewport().add(tabUser, null);

		// Add the user data panel.
		userDataPanel = new STADUserDataPanel(this);
		userDataPanel.setMinimumSize(new Dimension(400, 500));
		userDataPanel.setPreferredSize(new Dimension(400, 500));
		this.add(userDataPanel);
		}
	
	/* 
	 * Remove the currently selected user from the table.
	 */
	public void removeSelectedUser()
		{
		STTableModel model = (STTableModel) tabUser.getModel();
		int row = tabUser.getSelectedRow();

		// Deselecting before the removal makes the listener switch the detail panel to no
		// selection. Requires a selected row.
		tabUser.removeRowSelectionInterval(row, row);
		model.removeRow(row);
		tabUser.repaint();
		}

	/* 
	 * Basically reselect the row and repaint.
	 */
	public void reselectItem()
		{
		int row = tabUser.getSelectedRow();

		tabUser.clearSelection();
		tabUser.setRowSelectionInterval(row, row);
		tabUser.repaint();
		}

	/* 
	 * Select the row of the given user, if found.
	 *
	 * @param user
	 * @param exact
	 */
	public void selectUser(String user, boolean exact)
		{
		int row = tabUser.findData(user, 0, exact);

		if(row < 0)
			return;

		tabUser.setRowSelectionInterval(row, row);
		}
		
	/* 
	 * Load up the table of users.
	 */
	public void updateUserTable()
		{
		try
			{
			// A fresh model on every call replaces all rows. Column 0 must stay the user name
			// because selection lookups read it.
			this.tmUser = new STTableModel();
			
			tmUser.addColumn(STGlobal.strLabel("PHAL_USER_TABLE_C1"));
			tmUser.addColumn(STGlobal.strLabel("PHAL_USER_TABLE_C2"));
			
			Statement statement = SQLHandler.openNewStatement();
			ResultSet rs = SQLHandler.queryGetUserNames(statement);
			
			String userName;
			String realName;
			while(rs.next())
				{
				Vector row = new Vector();

				userName = rs.getString("USER_NAME");
				realName = rs.getString("REAL_NAME");
				
				row.add(userName);
				row.add(realName);

				tmUser.addRow(row);
				}
			tabUser.setModel(tmUser);
			tabUser.repaint();
				
			statement.close();
			}
		catch (Exception excp)
			{
			STGlobal.showException(excp);	
			}
		}
	}
