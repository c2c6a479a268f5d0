package st.run;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.compiere.plaf.CompiereColor;
import org.compiere.plaf.CompiereLookAndFeel;

import st.extras.SplashScreen;
import st.paperharbour.data.STAuditTrail;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.STLoginPanel;
import st.paperharbour.gui.STMainInterface;
import st.paperharbour.gui.STPasswordDialog;
import st.paperharbour.gui.STTextViewDialog;

/**
 * Paper Harbour Client entry point
 */
public class PaperHarbourClient extends JFrame {
    Container contentPane;
    private static SplashScreen fSplashScreen;
    private boolean isLoggedIn = false;

    //The panel shown when not logged in
    STLoginPanel loginPanel;

    //The panel shown when logged in
    STMainInterface mainInterface = new STMainInterface(this);

    JMenuItem menuLogout = new JMenuItem();
    JMenuItem menuCredits = new JMenuItem();
    JMenuItem menuExit = new JMenuItem();
    JMenu menuPaperHarbour = new JMenu();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu menuHelp = new JMenu();
    JMenuItem menuChangePassword = new JMenuItem();
    JMenuItem menuLicense = new JMenuItem();

    public PaperHarbourClient() {
        //Set the bounds of this frame and resize it
        setBounds(new Rectangle(0, 0, 800, 600));
        //Set the icon for this program
        this.setIconImage(getToolkit().getImage(this.getClass().getResource("/images/ph_big.gif")));

        //Retrieve the contentPane and create the login panel
        contentPane = getContentPane();
        loginPanel = new STLoginPanel(this);

        //Initialize GUI Components
        try {
            jbInit();
            //Initialize GUI Component Actions
            initActionHandlers();
            setLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Set the login screen
        setLoginScreen();

        //Pack this frame to layout it out
        pack();
    }

    /**
     * Centers the application on the screen
     */
    private void centerScreen() {
        //Get the size of the screen
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        //Get the size of this window
        Rectangle frame = getBounds();

        //And center this window
        setLocation((screen.width - frame.width) / 2,
                    (screen.height - frame.height) / 2);
    }

    /**
     * Method to exit Paper Harbour
     */
    public void exitSTDocumentManager() {
        if (this.isLoggedIn) {
            //Log the logout
            STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_LOGOUT, STGlobal.getSecurityHandler().getCurrentUser().getUserName());


            //Disconnect from server
            try {
                STGlobal.getServerInterface().disconnectFromServer();
            } catch (STException ex) {
                ex.showError();
            }

        }
        SQLHandler.closeDatabase();
        System.exit(0);
    }

    /**
     * Re/initialize menu action handlers
     */
    private void initActionHandlers() {
        this.menuCredits.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                STTextViewDialog d = new STTextViewDialog();
                d.setCreditsText();
                d.show();
            }
        });
        this.menuLicense.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                STTextViewDialog d = new STTextViewDialog();
                d.loadText(STGlobal.getDataDir()+"/license.txt");
                d.show();
            }
        });
        this.menuChangePassword.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                STPasswordDialog d = new STPasswordDialog();
                d.show();
            }
        });
        this.menuLogout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //Log the logout
                STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_LOGOUT, STGlobal.getSecurityHandler().getCurrentUser().getUserName());

                try {
                    STGlobal.getServerInterface().disconnectFromServer();
                    SQLHandler.closeDatabase();
                } catch (STException ex) {
                    ex.showError();
                }

                //Display the log in panel
                setLoginScreen();

                //Tell the frame that we are no longer logged in
                setLoggedIn(false);

                //Update the statusbar
                STGlobal.writeToStatusBar(STGlobal.getSecurityHandler().getCurrentUser().getUserName()+" " +
                                          STGlobal.strLabel("LB_SB_LOGOUT"));
            }
        });
        this.menuExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitSTDocumentManager();
            }
        });
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitSTDocumentManager();
            }
        });
    }

    /**
     * Initializes the GUI components and layout
     * @throws Exception
     */
    private void jbInit() throws Exception {
        menuCredits.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
        menuCredits.setText("Credits");
        menuLogout.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
        menuLogout.setText("Logout");
        menuLogout.setEnabled(false);
        menuExit.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
        menuExit.setText("Exit");
        menuPaperHarbour.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
        menuPaperHarbour.setText("Paper Harbour");
        menuHelp.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
        menuHelp.setText("Help");
        jMenuBar1.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
        menuChangePassword.setBackground(new Color(204, 204, 255));
        menuChangePassword.setEnabled(false);
        menuChangePassword.setText("Change password...");
        menuChangePassword.setArmed(false);
        menuLicense.setBackground(new Color(204, 204, 255));
        menuLicense.setText("License");
        menuPaperHarbour.add(menuChangePassword);
        menuPaperHarbour.add(menuLogout);
        menuPaperHarbour.add(menuExit);
        jMenuBar1.add(menuPaperHarbour);
        jMenuBar1.add(menuHelp);
        menuHelp.add(menuCredits);
        menuHelp.add(menuLicense);
        setJMenuBar(jMenuBar1);
    }


    public static void main(String[] args) {
        //First parse the arguments passed to the application
        String dataDir = args[0];

        try {
            CompiereColor.setDefaultBackground(new CompiereColor(new Color(142, 174, 229),
                                                                 new Color(204, 204, 255)));
            CompiereColor.setSetDefault(true);
            UIManager.setLookAndFeel(new CompiereLookAndFeel());
        } catch (Exception e) {
            System.out.println(e.toString());
            System.exit(0);
        }

        //Set the default locale to English for the whole program
        Locale.setDefault(Locale.ENGLISH);

        //Show the splash screen
        showSplashScreen();

        //Load the configuration file
        STGlobal.setDataDir(dataDir);
        Properties properties = new Properties();
        try {
            properties.load(new FileInputStream(STGlobal.getDataDir() + "/phclient.cfg"));
        } catch (IOException e) {
            STGlobal.showException(e);
            System.exit(0);
        }

        STGlobal.setDebug((properties.getProperty("DEBUGGER").compareTo("909498") == 0));
        STGlobal.setServerName(properties.getProperty("SERVER_HOST"));
        STGlobal.setServerPort(Integer.parseInt(properties.getProperty("SERVER_PORT")));

        STGlobal.setLanguageFiles(new File(STGlobal.getDataDir()+"/language/general_phc.lng"),
                                  new File(STGlobal.getDataDir()+"/language/labels_phc.lng"),
                                  new File(STGlobal.getDataDir()+"/language/buttons_phc.lng"),
                                  new File(STGlobal.getDataDir()+"/language/errors_ph.lng"));
        STGlobal.debugOut("Load Language...[OK]");

        STGlobal.initIDSystem();
        STGlobal.debugOut("Init idsys...[OK]");

        STResource.setupTable();
        STGlobal.debugOut("Setup resource table...[OK]");

        STGlobal.startSecurityHandler();
        STGlobal.debugOut("Started Security Manager...[OK]");

        //Create an instance of the application class. This actually creates the entire GUI as well.
        PaperHarbourClient application = new PaperHarbourClient();

        //Set the bounds of the application
        application.setBounds(new Rectangle(0, 0, 800, 600));

        //Set the title of this application
        application.setTitle("Paper Harbour");

        //Create the cursors to be used
        Toolkit tk = Toolkit.getDefaultToolkit();
        Image normalCursor = new ImageIcon(application.getClass().getResource("/images/normal_cursor.gif")).getImage();
        Image refCursor = new ImageIcon(application.getClass().getResource("/images/ref_cursor.gif")).getImage();
        final Point point = new Point(0, 0);
        try {
            STGlobal.setNormalCursor(tk.createCustomCursor(normalCursor, point, "PH_NORMAL"));
            STGlobal.setReferenceCursor(tk.createCustomCursor(refCursor, point, "PH_REFERENCE"));
        } catch (IndexOutOfBoundsException ioobe) {
            System.out.println(ioobe);
        }
        application.setCursor(STGlobal.getNormalCursor());

        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
            STGlobal.debugOut(ex.getMessage());
        }

        //Kill the splash screen
        EventQueue.invokeLater(new SplashScreenCloser());

        //Center the application on the screen
        application.centerScreen();

        //Now display the window
        application.show();
    }


    //--------------------------GUI Methods--------------------------------------------------------

    /**
     * Set all menu texts to the correct language
     */
    private void setLanguage() {
        menuCredits.setText(STGlobal.strButton("PHCB_HELP_CREDITS"));
        menuLogout.setText(STGlobal.strButton("PHCB_PH_LOGOUT"));
        menuExit.setText(STGlobal.strButton("PHCB_PH_EXIT"));
        menuPaperHarbour.setText(STGlobal.strButton("PHCB_PAPERHARBOUR"));
        menuHelp.setText(STGlobal.strButton("PHCB_HELP"));
        menuChangePassword.setText(STGlobal.strButton("PHCB_PH_CHANGE_PASSWORD"));
        menuLicense.setText(STGlobal.strButton("PHCB_HELP_LICENSE"));
    }

    /**
     * Enable the menu items according to a logged in/logged out status
     * @param value - Whether we're logged in
     */
    public void setLoggedIn(boolean value) {
        this.menuChangePassword.setEnabled(value);
        this.menuLogout.setEnabled(value);
        this.isLoggedIn = value;
    }

    /**
     * Whenever no user is logged in this needs to be called. This will display the
     * login panel.
     */
    public void setLoginScreen() {
        //First of all let's give up control over the resource
        STResource.removeAll();

        this.mainInterface = null;
        //Set the loginPanel as the view
        contentPane.removeAll();
        loginPanel.clearPassword();
        contentPane.add(loginPanel);
        contentPane.invalidate();
        contentPane.validate();
        contentPane.repaint();
    }

    /**
     * Whenever the user logged in, this needs to be called to set the main interface on
     * screen
     */
    public void setMainInterface() {
        STGlobal.debugOut("Creating main interface");
        this.mainInterface = new STMainInterface(this);
        STGlobal.debugOut("MI load components");
        this.mainInterface.loadResources();
        this.mainInterface.initComponents();
        contentPane.removeAll();
        contentPane.add(this.mainInterface);
        STGlobal.debugOut("Repaint");
        contentPane.invalidate();
        contentPane.validate();
        contentPane.repaint();
    }

    //---------------------------Splash Screen Methods-------------------------------------------

    private static void showSplashScreen() {
        // initialize first Splash screen and it's label
        fSplashScreen = new SplashScreen("/images/PaperHarbour_splash.jpg");
        fSplashScreen.splash();
    }

    private static final class SplashScreenCloser implements Runnable {
        public void run() {
            PaperHarbourClient.fSplashScreen.dispose();
        }
    }
}
