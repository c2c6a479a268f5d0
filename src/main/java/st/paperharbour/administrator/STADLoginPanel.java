/*
 * Shows the administrator login form and carries out the login. Pressing Enter in the password
 * field or clicking Login calls loginUser. loginUser authenticates against the server, opens the
 * database using phserver.cfg from the data directory, loads the user's record and admits only a
 * user whose trimmed rights are exactly ALL. On success it sets the current user on the security
 * handler, writes a login audit record and tells the owning STADMainInterface to switch to its
 * admin tabs. Each denial writes a failed-login audit record and throws an STException, which the
 * listeners show to the user.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import st.common.database.DatabaseHandler;
import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.file.STArchive;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STSecurityHandler;

public class STADLoginPanel extends JPanel
{
	protected JButton bExit;
	protected JButton bLogin;
	private ImageIcon iconLogo;
	protected JPanel jpButtons;
	private JLabel lbLogo = new JLabel();
	protected JLabel lbPanelTitle;
	protected JLabel lbPassword;
	protected JLabel lbUserName;
	private JLabel lbVersion = new JLabel();
	/**
	 * Owning main interface, which is told to switch to admin state once a login succeeds.
	 */
	private STADMainInterface parent;
	protected JPasswordField tfPassword;
	protected JTextField tfUserName;

	/**
	 * Creates a new User LoginScreen.
	 */
	public STADLoginPanel(STADMainInterface mainInterface)
	{
		super(new GridBagLayout());
		this.parent = mainInterface;
		// These calls must run in this order because the handlers and the localized texts need the
		// components that initComponents creates. setLanguage also replaces the placeholder
		// English texts set there.
		this.initComponents();
		this.initActionHandlers();
		this.setLanguage();

		// The logo is loaded here from a classpath resource, after initComponents has cleared the
		// label. The label is two pixels wider than the image, so a 200x60 image gives a 202x60
		// label.
		this.iconLogo = new ImageIcon(getClass().getResource("/images/PaperHarbour_logo.jpg"));
		lbLogo.setPreferredSize(new Dimension(iconLogo.getIconWidth() + 2, iconLogo.getIconHeight()));
		lbLogo.setIcon(iconLogo);
		lbLogo.setText("");
		lbVersion.setText(STGlobal.getVersion());
	}

	/**
	 * Reads the driver class name from phserver.cfg and takes the URL, user and password from the
	 * server interface. It then connects and registers the connection as the shared SQLHandler
	 * handle before connecting the archive encryptor. SQL errors and driver-class errors become
	 * STExceptions with localized messages.
	 */
	private void connectToDatabase() throws STException
	{
		STGlobal.debugOut("Connecting to database.....");
		Properties props = new Properties();
		try
		{
			props.load(new FileInputStream(STGlobal.getDataDir() + "/phserver.cfg"));
		} catch (IOException e)
		{
			// A read failure is shown to the user but does not stop the method. The driver
			// property is then looked up in whatever was loaded, possibly nothing.
			STGlobal.showException(e);

		}

		STGlobal.debugOut("Processing url.....");
		STGlobal.debugOut("Data directory (" + STGlobal.getDataDir() + ")...[OK]");
		STGlobal.debugOut("Database Driver (" + props.getProperty("DATABASE_DRIVER") + ")...[OK]");

		DatabaseHandler dbh = new DatabaseHandler();

		try
		{
			dbh.connectToDatabase(STGlobal.getServerInterface().getDBUrl(), props.getProperty("DATABASE_DRIVER"), STGlobal.getServerInterface().getDBUser(), STGlobal.getServerInterface()
					.getDBPassword());
		} catch (SQLException ex)
		{
			throw new STException(STGlobal.strError("DATABASE_CONNECT_ERROR"));
		} catch (ClassNotFoundException ex)
		{
			throw new STException(STGlobal.strError("DATABASE_DRIVER_CLASS_ERROR"));
		}

		// The handle is registered only after a successful connect, so later SQL code sees a live
		// connection.
		SQLHandler.setDatabaseHandle(dbh);

		STGlobal.debugOut("Started Database...[OK]");
		STArchive.connectToEncryptor();
		STGlobal.debugOut("Setup Archive...[OK]");
	}

	private void initActionHandlers()
	{
		// Enter in the password field logs in the same way as the Login button. STExceptions show
		// their own error dialog, while any other exception is only written to the debug output.
		this.tfPassword.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					try
					{
						loginUser();
					} catch (STException ex)
					{
						ex.showError();
					} catch (Exception ex)
					{
						STGlobal.debugOut(ex.toString());
					}
				}
			});
		this.bLogin.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					try
					{
						loginUser();
					} catch (STException ex)
					{
						ex.showError();
					} catch (Exception ex)
					{
						STGlobal.debugOut(ex.toString());
					}

				}
			});
		// Closes the database through SQLHandler and then ends the process with status 0.
		this.bExit.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// Exit program;
					SQLHandler.closeDatabase();
					System.exit(0);
				}
			});
	}

	/**
	 * Lays out five grid rows: logo with version, title, user name, password and buttons. Labels
	 * sit in column 0, the fields start at column 1 and span eight columns, and the full-width
	 * rows span columns 0 to 7.
	 */
	private void initComponents()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		int rowCount = 0;

		this.lbPanelTitle = new JLabel("PLEASE LOGIN:                          ");
		lbPanelTitle.setFont(new Font("SansSerif", Font.BOLD, 14));

		lbVersion.setBorder(BorderFactory.createRaisedBevelBorder());
		lbLogo.setBorder(BorderFactory.createRaisedBevelBorder());

		// The icon is set later by the constructor once the image has been loaded.
		lbLogo.setIcon(null);
		lbLogo.setText("");

		JPanel logoPanel = new JPanel();
		logoPanel.add(lbLogo, null);
		logoPanel.add(lbVersion, null);
		gbc = new GridBagConstraints(0, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		this.add(logoPanel, gbc);
		rowCount++;

		gbc = new GridBagConstraints(0, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		this.add(lbPanelTitle, gbc);
		rowCount++;

		this.lbUserName = new JLabel("User Name:");
		gbc = new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.add(lbUserName, gbc);

		this.tfUserName = new JTextField();
		gbc = new GridBagConstraints(1, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		this.add(tfUserName, gbc);
		rowCount++;

		this.lbPassword = new JLabel("Password:");
		gbc = new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.add(lbPassword, gbc);

		this.tfPassword = new JPasswordField();
		gbc = new GridBagConstraints(1, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		this.add(tfPassword, gbc);
		rowCount++;

		this.jpButtons = new JPanel();
		this.bLogin = new JButton("Login");
		this.jpButtons.add(bLogin);
		this.bExit = new JButton("Exit");
		this.jpButtons.add(bExit);
		gbc = new GridBagConstraints(0, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.add(jpButtons, gbc);
	}

	/**
	 * Runs in a fixed order: server authentication, then the database connection, then the user
	 * record lookup. The lookup runs only after the database handle has been registered with
	 * SQLHandler.
	 */
	public void loginUser() throws STException, Exception
	{
		// The password char array is turned into a String for the server call.
		boolean loggedIn = STGlobal.getServerInterface().connectToServer(STGlobal.getServerName(), STGlobal.getServerPort(), this.tfUserName.getText(), new String(this.tfPassword.getPassword()));

		// A server refusal is audited and reported before the database is touched.
		if (!loggedIn)
		{
			STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_LOGIN_FAIL, this.tfUserName.getText());
			throw new STException(STGlobal.strError("USR_LOGIN_DENIED"));
		}

		// Connect to database
		this.connectToDatabase();

		// Check for ALL user rights
		STUserData user = new STUserData(this.tfUserName.getText());
		user.retrieveData();
		// Rights are compared after trimming, so " ALL " passes but "ALL EDIT" does not. The
		// server session opened above is closed before the denial is thrown.
		if (user.getUserRights().trim().compareTo("ALL") != 0)
		{
			STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_LOGIN_FAIL, this.tfUserName.getText());
			STGlobal.getServerInterface().disconnectFromServer();
			throw new STException(STGlobal.strError("USR_ADMIN_LOGIN_DENIED"));
		}
		// Only a user who passed every check becomes the current user. After that the success is
		// audited and the parent swaps the login tab for the admin tabs.
		STSecurityHandler hSecurity = STGlobal.getSecurityHandler();
		hSecurity.setCurrentUser(user);

		STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_LOGIN, this.tfUserName.getText());
		parent.setAdminState();
	}

	/**
	 * Replaces the default English texts with localized label and button texts looked up by key.
	 */
	private void setLanguage()
	{
		this.lbPanelTitle.setText(STGlobal.strLabel("PHAL_LOGIN_MESSAGE"));
		this.lbUserName.setText(STGlobal.strLabel("PHAL_LOGIN_USERNAME"));
		this.lbPassword.setText(STGlobal.strLabel("PHAL_LOGIN_PASSWORD"));
		this.bLogin.setText(STGlobal.strButton("PHAB_LOGIN"));
		this.bExit.setText(STGlobal.strButton("PHAB_LOGIN_EXIT"));
	}
}
