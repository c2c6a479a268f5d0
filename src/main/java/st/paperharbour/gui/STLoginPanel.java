/*
 * Presents the login form and, on a successful login, opens the server session, the database
 * connection and the encryptor before handing control to the client. Enter in the password field
 * and the Login button both run loginUser. It first asks the server interface to accept the user
 * name and password, then calls connectToDatabase, records the current user in the security
 * handler, writes an audit record and asks the parent client to show the main interface.
 * connectToDatabase reads the driver class from phclient.cfg in the data directory but takes URL,
 * user and password from the server interface, so it relies on connectToServer having succeeded
 * first. The Exit button goes to the parent client.
 */
package st.paperharbour.gui;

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
import javax.swing.SwingConstants;

import st.common.database.DatabaseHandler;
import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.file.STArchive;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STSecurityHandler;
import st.run.PaperHarbourClient;

/**********************************************************************
The STLoginPanel is a GUI component that presents the login form to
the user.
*/

public class STLoginPanel extends JPanel
{
   GridBagLayout gridBagLayout1 = new GridBagLayout(); 
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   JLabel lbLogin = new JLabel();
   JLabel lbUserName = new JLabel();
   JLabel lbPassword = new JLabel();
   JTextField tfUserName = new JTextField();
   JPasswordField tfPassword = new JPasswordField();
   JButton bLogin = new JButton();
   JButton bExit;
   /**
    * The client window that owns this panel; both a successful login and exit are routed to it.
    */
   PaperHarbourClient parent = null;

   JPanel jPanel1;
   STMainInterface mainInterface;
   ImageIcon iconLogo;
   JLabel lbVersion;
   JLabel lbLogo;

   /**
   constructor

   Parameters:
   parent the caller of this panel
   */   
   public STLoginPanel(PaperHarbourClient parent)
   {
      super( new GridBagLayout() );
      bExit = new JButton();
      jPanel1 = new JPanel();
      lbVersion = new JLabel();
      lbLogo = new JLabel();
      this.parent = parent;
      // Setup failures here are shown to the user, and the action handlers and logo below are
      // still installed, since they sit outside the try block.
      try
      {
         jbInit();
         setLanguage();
         setLoginView(true);
      }
      catch ( Exception e )
      {
        STGlobal.showException(e);
      }
      initActionHandlers();
      // The logo is loaded from the classpath and the label's preferred size becomes the icon size
      // plus 2 in width, e.g. 172 by 30 for a 170 by 30 image, replacing the placeholder size set
      // in jbInit.
      iconLogo = new ImageIcon(getClass().getResource("/images/PaperHarbour_logo.jpg"));
      lbLogo.setPreferredSize(new Dimension(iconLogo.getIconWidth()+2, iconLogo.getIconHeight()));
      lbLogo.setIcon(iconLogo);
      lbLogo.setText("");
      lbVersion.setText(STGlobal.getVersion());
   }

   /*
   calls this panel within the tabbed component
   
   */
   public void callPanel()
   {
      mainInterface.setTabbedComponent( STMainInterface.TAB_INFO, this );
      mainInterface.repaint();
   }

   /**
    * loginUser leaves the typed password in the field; this empties it.
    */
   public void clearPassword()
   {
      tfPassword.setText("");
   }

   /*
   creates a database session for the current user
   */
   private void connectToDatabase() throws STException
   {	
      STGlobal.debugOut("Connecting to database.....");

      // Only DATABASE_DRIVER is read from this file; a missing key gives null, which is printed in
      // the debug output and passed to DatabaseHandler as is.
      Properties prop = new Properties();
      // try-with-resources closes the file even when loading fails, and any read error becomes a
      // localized STException.
      try ( FileInputStream in = new FileInputStream(STGlobal.getDataDir()+"/phclient.cfg") ) { prop.load( in ); }
      catch ( IOException ioe ) { throw new STException( STGlobal.strError("CLIENT_CFG_FILE_ERROR") ); }

      // the password is masked because this string is only written to the debug output
      String urls = STGlobal.getServerInterface().getDBUrl()+"?user="+
                    STGlobal.getServerInterface().getDBUser()+"&"+"password=****";
      STGlobal.debugOut( "Connecting to database....."+urls );
      STGlobal.debugOut("Data directory ("+STGlobal.getDataDir()+")...[OK]");
      STGlobal.debugOut("Database Driver ("+prop.getProperty("DATABASE_DRIVER")+")...[OK]");
      DatabaseHandler dh = new DatabaseHandler();
      try
      {
         // URL, user and password come from the server interface, which loginUser only reaches
         // after connectToServer returned true.
         dh.connectToDatabase(STGlobal.getServerInterface().getDBUrl(), prop.getProperty("DATABASE_DRIVER"),
                              STGlobal.getServerInterface().getDBUser(), STGlobal.getServerInterface().getDBPassword());
      }
      catch ( SQLException sqe )
      {
         // Connection and driver-loading failures map to separate localized messages, which the
         // action handlers show through STException.showError.
         throw new STException( STGlobal.strError("DATABASE_CONNECT_ERROR") );
      }
      catch ( ClassNotFoundException e )
      {
         throw new STException( STGlobal.strError("DATABASE_DRIVER_CLASS_ERROR") );
      }
      // The handler is installed for SQLHandler before the encryptor connection is tried, so if
      // STArchive.connectToEncryptor throws, the database handle stays installed.
      SQLHandler.setDatabaseHandle( dh );
      STGlobal.debugOut("Started Database...[OK]");
      STGlobal.writeToStatusBar( "...connect complete." );
      
		STArchive.connectToEncryptor();

   }

   private void initActionHandlers()
   {

      // Pressing Enter in the password field and clicking Login run the same code; an STException
      // reports itself through showError and any other exception goes to STGlobal.showException,
      // so no exception escapes into the Swing event thread.
      tfPassword.addActionListener(
         new ActionListener() 
         {
            public void actionPerformed( ActionEvent e )
            {
               try { loginUser(); }
               catch ( STException stex ) { stex.showError(); }
               catch ( Exception ex ) { STGlobal.showException(ex); }
            }
         }
      );

      bLogin.addActionListener(
         new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               try { loginUser(); }
               catch ( STException stex ) { stex.showError(); }
               catch ( Exception ex ) { STGlobal.showException(ex); }
            }
         }
      );

      // Exit needs no login state and goes straight to the parent client.
      bExit.addActionListener(
         new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
				parent.exitSTDocumentManager();
            }
         }
      );

   }


   private void jbInit() throws Exception
   {
      lbLogin.setFont( new java.awt.Font("SansSerif", Font.BOLD, 14) );
      lbLogin.setText( "Login:" );
      // Replaces the layout passed to the superclass; the English texts set in this method are
      // overwritten by setLanguage right after jbInit returns.
      setLayout( gridBagLayout2 );
      lbUserName.setFont( new java.awt.Font("SansSerif", Font.BOLD, 12) );
      lbUserName.setRequestFocusEnabled( true );
      lbUserName.setText( "User Name:" );
      lbPassword.setFont( new java.awt.Font("SansSerif", Font.BOLD, 12) );
      lbPassword.setText( "Password:" );
      // Minimum and preferred sizes of 130 by 21 keep GridBagLayout from shrinking the fields to
      // the width of their empty text.
      tfUserName.setMinimumSize( new Dimension(130, 21) );
      tfUserName.setPreferredSize( new Dimension(130, 21) );
      tfUserName.setText( "" );
      tfUserName.setHorizontalAlignment( SwingConstants.LEADING );
      tfPassword.setMinimumSize( new Dimension(130, 21) );
      tfPassword.setPreferredSize( new Dimension(130, 21) );
      tfPassword.setText( "" );
      bLogin.setText( "Login" );
      bExit.setText( "Exit" );
      jPanel1.setOpaque(false);
      lbVersion.setBorder(BorderFactory.createRaisedBevelBorder());
      lbLogo.setBorder(BorderFactory.createRaisedBevelBorder());
      lbLogo.setMaximumSize(new Dimension(1000, 1000));
      lbLogo.setMinimumSize(new Dimension(162, 30));
      lbLogo.setPreferredSize(new Dimension(170, 30));
      lbLogo.setIcon(null);
      lbLogo.setText("");
      // Rows from the top are logo (1), version (2), title (3, with a 10 pixel gap below), user
      // name (4), password (5) and button panel (6).
      add( lbLogin, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0) );
      add( lbUserName, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
      add( lbPassword, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
      add( tfUserName, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0) );
      add( tfPassword, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0) );
      // Login and Exit share one transparent JPanel, whose default FlowLayout places them side by
      // side in a single grid cell.
      add( jPanel1, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
      jPanel1.add(bLogin, null);
      jPanel1.add(bExit, null);
      add(lbLogo, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      add(lbVersion, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
   }

   /*
   Checks the user and password of the new login

   */
   public void loginUser() throws SQLException, STException, Exception
   {
      STGlobal.debugOut("*Login triggered");
      // The password's char array is turned into a String for the server call; the same user name
      // text goes to the server, the audit trail, the current user and the status bar.
      boolean loggedIn = STGlobal.getServerInterface().connectToServer( STGlobal.getServerName(), STGlobal.getServerPort(),
                                                                tfUserName.getText(), new String(tfPassword.getPassword()) );
      // A refused login is audited with the typed user name before the localized denial is thrown,
      // and no database connection is attempted.
      if (!loggedIn)
      {
         STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_LOGIN_FAIL, tfUserName.getText() );
         throw new STException( STGlobal.strError("USR_LOGIN_DENIED") );
      }

      // If this throws, no current user is set and no success record is written, while the server
      // session opened above is left as it is by this method.
      connectToDatabase();

      STSecurityHandler hSecurity = STGlobal.getSecurityHandler();
      hSecurity.setCurrentUser( new STUserData( tfUserName.getText() ) );

		STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_LOGIN, tfUserName.getText());
		// The parent is told only after the current user and the audit record are in place, and
		// setMainInterface runs before setLoggedIn(true).
		parent.setMainInterface();
		parent.setLoggedIn(true);
      STGlobal.writeToStatusBar( tfUserName.getText() + " " + STGlobal.strLabel("LB_SB_LOGIN") );
   }

   /**
    * Also empties both text fields, so calling this again wipes any typed credentials.
    */
   private void setLanguage()
   {
      lbLogin.setText(STGlobal.strLabel("LB_LOGIN_TITLE"));
	   lbUserName.setText(STGlobal.strLabel("LB_USERNAME"));
	   lbPassword.setText(STGlobal.strLabel("LB_PASSWORD"));
	   tfUserName.setText("");
	   tfPassword.setText("");
      bLogin.setText(STGlobal.strButton("BN_LOGIN"));
      bExit.setText(STGlobal.strButton("BN_EXIT"));
   }
	
   /**
    * Shows or hides both buttons together; the constructor passes true.
    */
   private void setLoginView(boolean b)
   {
      bLogin.setVisible(b);
      bExit.setVisible(b);
   }
}
