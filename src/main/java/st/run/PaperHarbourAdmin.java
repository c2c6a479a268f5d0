package st.run;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.compiere.plaf.CompiereColor;
import org.compiere.plaf.CompiereLookAndFeel;

import st.extras.SplashScreen;
import st.paperharbour.administrator.STADMainInterface;
import st.paperharbour.data.STAuditTrail;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

/**
 * Paper Harbour Admin entry point
 */
public class PaperHarbourAdmin extends JFrame {
    private Container contentPane;
    private static SplashScreen fSplashScreen;
    private boolean loggedIn = false;


    public PaperHarbourAdmin() {
        //Set the bounds of this frame and resize it
        setBounds(new Rectangle(0, 0, 800, 600));

        //Retrieve the contentPane and add the main interface
        contentPane = getContentPane();
        contentPane.add(new STADMainInterface(this));

        this.setIconImage(getToolkit().getImage(this.getClass().getResource("/images/ph_big.gif")));

        //Exit the application when the window is closed
        addWindowListener(new WindowListener() {
            public void windowActivated(WindowEvent e) {
            }

            public void windowClosed(WindowEvent e) {
            }

            public void windowClosing(WindowEvent e) {
                exitPaperHarbourAdmin();
            }

            public void windowDeactivated(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowOpened(WindowEvent e) {
            }
        });

        //Resize this window to display all interface elements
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
     * Method to exit Paper Harbour Admin
     */
    public void exitPaperHarbourAdmin() {
        try {
            if (this.loggedIn) {
                //Log the logout
                STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_LOGOUT, STGlobal.getSecurityHandler().getCurrentUser().getUserName());

                //Disconnect with server
                STGlobal.getServerInterface().disconnectFromServer();
            }
        } catch (STException ex) {
            ex.showError();
        }
        SQLHandler.closeDatabase();
        System.exit(0);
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
        try (FileInputStream in = new FileInputStream(STGlobal.getDataDir() + "/phclient.cfg")) {
            properties.load(in);
        } catch (IOException e) {
            STGlobal.showException(e);
        }

        STGlobal.setDebug((properties.getProperty("DEBUGGER").compareTo("909498") == 0));
        STGlobal.setServerName(properties.getProperty("SERVER_HOST"));
        STGlobal.setServerPort(Integer.parseInt(properties.getProperty("SERVER_PORT")));

        STGlobal.setLanguageFiles(new File(STGlobal.getDataDir()+"/language/general_pha.lng"),
                                  new File(STGlobal.getDataDir()+"/language/labels_pha.lng"),
                                  new File(STGlobal.getDataDir()+"/language/buttons_pha.lng"),
                                  new File(STGlobal.getDataDir()+"/language/errors_ph.lng"));
        STGlobal.debugOut("Load Language...[OK]");

        STGlobal.initIDSystem();
        STGlobal.debugOut("Init idsys...[OK]");

        STResource.setupTable();
        STGlobal.debugOut("Setup resource table...[OK]");

        STGlobal.startSecurityHandler();
        STGlobal.debugOut("Started Security Manager...[OK]");

        //Create an instance of the application class. This actually creates the entire GUI
        PaperHarbourAdmin application = new PaperHarbourAdmin();

        //Set the bounds of the application
        application.setBounds(new Rectangle(0, 0, 800, 600));

        //Set the title of this application
        application.setTitle("Paper Harbour Administrator");

        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
            System.out.println(ex);
        }

        //Kill the splash screen
        EventQueue.invokeLater(new SplashScreenCloser());

        //Center the application on the screen
        application.centerScreen();

        //Now display the window
        application.show();
    }

    /**
     * Set whether we are logged in or not
     * @param value - Whether we're logged in
     */
    public void setLoggedIn(boolean value) {
        this.loggedIn = value;
    }

    //---------------------------Splash Screen Methods-------------------------------------------

    private static void showSplashScreen() {
        // initialize first Splash screen and it's label
        fSplashScreen = new SplashScreen("/images/PaperHarbour_splash.jpg");
        fSplashScreen.splash();
    }

    private static final class SplashScreenCloser implements Runnable {
        public void run() {
            PaperHarbourAdmin.fSplashScreen.dispose();
        }
    }
}
