package st.paperharbour.global;

import java.awt.Cursor;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import st.common.data.STLanguage;
import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STFilter;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.gui.STTextViewDialog;
import st.paperharbour.security.STSecurityHandler;
import st.paperharbour.server.STPaperHarbourClientProtocol;

/**
 * Global data store
 */

public class STGlobal {
    static String dataDir; // Data directory

    static Vector idSystem; // ID digits vector

    /**
     *  
     * Audit Trail
     *  
     */

    static STAuditTrail auditTrail = new STAuditTrail();

    /**
     *  
     * Security handler
     *  
     */

    static STSecurityHandler securityHandler = null;

    /**
     *  
     * Debug flag
     *  
     */

    private static boolean debug = false;

    /**
     *  
     * Mail status
     *  
     */

    static boolean mailStatus = true;

    /**
     *  
     * Normal cursor
     *  
     */

    private static Cursor normalCursor;

    /**
     *  
     * Reference cursor
     *  
     */

    private static Cursor referenceCursor;

    /**
     *  
     * Current Filter
     *  
     */

    static STFilter filter = new STFilter();

    /**
     *  
     * Language Files
     *  
     */

    static STLanguage lGeneral;
    static STLanguage lLabels;
    static STLanguage lButtons;
    static STLanguage lErrors;

    /**
     *  
     * Status bar
     *  
     */

    private static JLabel statusBar;

    /**
     *  
     * Version string of program
     *  
     */

    private static String paperHarbourVersion = "Version 1.0.4";

    /**
     *  
     * Server name
     *  
     */

    private static String serverName;

    /**
     *  
     * Port number
     *  
     */

    private static int serverPort;

    /**
     *  
     * PaperHarbour server interface
     *  
     */

    private static STPaperHarbourClientProtocol phcProtocol = new STPaperHarbourClientProtocol();

    /**
     * 
     * Output text to standard output
     * 
     */

    public static void debugOut(String text)
    {
        // Check debug status
        if(!debug) return;

        // Show text
        System.out.println(text);
    }

    /**
     * 
     * Get audit trail
     * 
     */

    public static STAuditTrail getAuditTrail()
    {
        return auditTrail;
    }

    /**
     *  
     * Return data directory of system
     *  
     */

    public static String getDataDir() {
        return dataDir;
    }

    /**
     *  
     * Return Departments combo model
     *  
     */

    public static DefaultComboBoxModel getDepartmentsComboModel()
            throws SQLException {
        // Create department strings vector
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();

        // Get access SQL statement
        Statement query = SQLHandler.openNewStatement();

        // Exectute query
        ResultSet rs = SQLHandler.queryGetDepartments(query);

        // Step through all departments
        while (rs.next()) {
            // Check if active
            if (rs.getInt("ACTIVE_FLAG") == 1) {
                // Add departments details to combo
                cbModel.addElement(rs.getString("DEPARTMENT"));
            }
        }

        query.close();

        return cbModel;
    }

    /**
     *  
     * Return Document types combo model
     *  
     */

    public static DefaultComboBoxModel getDocumentTypesComboModel()
            throws SQLException {
        // Create document type strings vector
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();

        // Get access SQL statement
        Statement query = SQLHandler.openNewStatement();

        // Exectute query
        ResultSet rs = SQLHandler.queryGetDocumentTypes(query);

        // Step through all document types
        while (rs.next()) {
            // Check if active
            if (rs.getInt("ACTIVE_FLAG") == 1) {
                // Add documents details to combo
                cbModel.addElement(rs.getString("DOCUMENT_TYPE_NAME"));
            }
        }

        query.close();

        return cbModel;
    }

    /**
     *  
     * Return current filter
     *  
     */

    public static STFilter getFilter() {
        return filter;
    }

    /**
     *  
     * Returns fixed part of key
     *  
     *
     */
    
    public static String getFixedKey()
    {
        return new String("FIXED_KEY_16CHAR");
    }

    /**
     *  
     * Return Formats combo model
     *  
     */

    public static DefaultComboBoxModel getFormatsComboModel()
            throws SQLException {
        // Create Formats strings vector
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();

        // Get access SQL statement
        Statement query = SQLHandler.openNewStatement();

        // Exectute query
        ResultSet rs = SQLHandler.queryGetFormatTypes(query);

        // Step through all formats
        while (rs.next()) {
            // Check if active
            if (rs.getInt("ACTIVE_FLAG") == 1) {
                // Add format details to combo
                cbModel.addElement(rs.getString("FORMAT_NAME"));
            }
        }

        query.close();

        return cbModel;
    }

    /**
     * 
     * Return normal cursor
     * 
     */

    public static Cursor getNormalCursor() {
        return normalCursor;
    }

    /**
     * 
     * Return reference cursor
     * 
     */

    public static Cursor getReferenceCursor() {
        return referenceCursor;
    }

    /**
     *  
     * Return Security classes combo model
     *  
     */

    public static DefaultComboBoxModel getSecurityClassComboModel(
            String securityClasses) throws SQLException {
        // Create Security classes strings vector
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();

        // Check up security classes
        if (securityClasses.compareTo("ALL") == 0) {
            // Get access SQL statement
            Statement query = SQLHandler.openNewStatement();

            // Exectute query
            ResultSet rs = SQLHandler.queryGetSecurityClasses(query);

            // Step through all classes
            while (rs.next()) {
                // Add classes to combo
                cbModel.addElement(rs.getString("SECURITY_CODE"));
            }

            query.close();

            return cbModel;
        } else {
            // Create tokeniser
            StringTokenizer tokeniser = new StringTokenizer(securityClasses,
                    " ");

            // Step through all class
            while (tokeniser.hasMoreElements()) {
                // Add classes to combo
                cbModel.addElement((String) tokeniser.nextElement());
            }

            return cbModel;
        }
    }

    /**
     *  
     * Pass security handler
     *  
     */

    public static STSecurityHandler getSecurityHandler() {
        return securityHandler;
    }

    /**
     * 
     * Return server interface protocol
     * 
     */

    public static STPaperHarbourClientProtocol getServerInterface()
    {
        return phcProtocol;
    }

    /**
     * 
     * Return server name
     * 
     */

    public static String getServerName()
    {
        // Return server name
        return serverName;
    }

    /**
     * 
     * Return port number
     * 
     */

    public static int getServerPort()
    {
        // Return server port
        return serverPort;
    }

    /**
     *  
     * Returns user key
     *  
     */
    
    public static String getUserKey()
    {
        // Return user key
        try
        {
            return SQLHandler.queryGetConfig("USER_ENCRYPTION_KEY");
        }
        catch(SQLException exception)
        {
            // Show error and return null
            JOptionPane.showMessageDialog(null,
                strError("SYS_ENCRYPTION_KEY_RETREIVAL"));

            return null;
        }
    }

    /**
     *  
     * Return Users combo model
     *  
     */

    public static DefaultComboBoxModel getUsersComboModel() throws SQLException {
        // Create Users strings vector
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();

        // Get access SQL statement
        Statement query = SQLHandler.openNewStatement();

        // Exectute query
        ResultSet rs = SQLHandler.queryGetUserNames(query);

        // Step through all users
        while (rs.next()) {
            // Add users to combo
            cbModel.addElement(rs.getString("USER_NAME"));
        }

        query.close();

        return cbModel;
    }

    /**
     *  
     * Get version of programme 
     *  
     * @return Version string of Programme
     *  
     */

    public static String getVersion() {
        return paperHarbourVersion;
    }

    /**
     *  
     * Return Years combo model
     *  
     */

    public static DefaultComboBoxModel getYearsComboModel() {
        // Create Years strings vector
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();

        // Get current date
        Date today = new Date();

        // Get current year
        int thisYear = today.getYear() + 1900;
        int lowYear = thisYear - 5;

        // Step through years and add to combo
        for (; lowYear < (thisYear + 10); lowYear++) {
            // Add years to combo
            cbModel.addElement(Integer.toString(lowYear));
        }

        return cbModel;
    }

    /**
     *  
     * Increment id passed to method
     *  
     */

    public static String incrementID(String originalID) {
        // Step through from end of id
        int pointer = originalID.length() - 1;

        // Investigate first digit at end of number
        String newID = "";
        String newDigit = "";
        boolean flagIncrement = false;

        // Investigate up through originalID
        for (; pointer >= 0; pointer--) {
            // Check first character
            if ((originalID.charAt(pointer) != 'Z') && (flagIncrement == false)) {
                // Get new digit
                newDigit = (String) idSystem.elementAt(idSystem
                        .indexOf(String.valueOf(originalID.charAt(pointer))) + 1);
                newID = newDigit + newID;

                // Set increment done flag
                flagIncrement = true;
            } else if (flagIncrement) {
                // Add original digit to new id
                newID = originalID.charAt(pointer) + newID;
            } else {
                // If on the last digit change to 0
                newID = "0" + newID;
            }
        }

        // Return new id
        return newID;
    }

    /**
     *  
     * Fill id digit vector
     *  
     */

    public static void initIDSystem() {
        // Create vector
        idSystem = new Vector();

        // Step through numbers 0..9
        for (int currentDigit = 0; currentDigit < 10; currentDigit++) {
            // Add number to vector
            idSystem.add(Integer.toString(currentDigit));
        }

        // Step through numbers A..Z
        for (int currentDigit = 65; currentDigit <= 90; currentDigit++) {
            // Add letter to vector
            idSystem
                    .add(Character.toString((char) currentDigit));
        }
    }

    /**
     *  
     * Get mail status
     *  
     * @return Mail status, true=mail on
     *  
     */

    public static boolean isMailEnabled() {
        return mailStatus;
    }

    /**
     *  
     * Set data directory
     *  
     */

    public static void setDataDir(String dataDirectory) {
        dataDir = dataDirectory;
    }

    /**
     *  
     * Set debug flag
     *  
     * @param enableFlag Flag passed for debug state
     * 
     */

    public static void setDebug(boolean enableFlag)
    {
        debug = enableFlag;
    }

    /**
     *  
     * Set current filter
     *  
     */

    public static void setFilter(STFilter newFilter) {
        filter = newFilter;
    }

    /**
     *  
     * Set language data files
     *  
     */

    public static void setLanguageFiles(File general, File labels,
            File buttons, File errors) {
        // Store files
        lGeneral = new STLanguage(general);
        lLabels = new STLanguage(labels);
        lButtons = new STLanguage(buttons);
        lErrors = new STLanguage(errors);
    }

    /**
     *  
     * Set mail status
     *  
     * @param status Mail status, true=mail on
     *  
     */

    public static void setMailEnabled(boolean status) {
        mailStatus = status;
    }

    /**
     * 
     * Set normal cursor
     * 
     */

    public static void setNormalCursor(Cursor cursor)
    {
        // Set normal cursor
        normalCursor = cursor;
    }

    /**
     * 
     * Set reference cursor
     * 
     */

    public static void setReferenceCursor(Cursor cursor)
    {
        // Set reference cursor
        referenceCursor = cursor;
    }

    /**
     * 
     * Set server name
     * 
     */

    public static void setServerName(String server)
    {
        // Set server
        serverName = server;
    }

    /**
     * 
     * Set port number
     * 
     */

    public static void setServerPort(int port)
    {
        // Set port number
        serverPort = port;
    }

    /**
     *  
     * Set status bar reference
     *  
     */

    public static void setStatusBar(JLabel statusBarReference) {
        statusBar = statusBarReference;
    }

    /**
     *  
     * Show an exception string in a dialog box
     *  
     */

    public static void showException(Exception exception) {
        // Create dialog
        STTextViewDialog dlg = new STTextViewDialog();

        // Setup dialog
        dlg.setErrorText(exception.getMessage());
        dlg.show();
    }

    /**
     *  
     * Start security handler
     *  
     */

    public static void startSecurityHandler()
    {
        // Start security handler
        securityHandler = new STSecurityHandler();
    }

    /**
     *  
     * Returns string from button language file
     *  
     */

    public static String strButton(String stringID) {
        // Return data
        return lButtons.getItem(stringID);
    }

    /**
     *  
     * Returns string from error language file
     *  
     */

    public static String strError(String stringID) {
        // Return data
        return lErrors.getItem(stringID);
    }

    /**
     *  
     * Returns string from general language file
     *  
     */

    public static String strGeneral(String stringID) {
        // Return data
        return lGeneral.getItem(stringID);
    }

    /**
     *  
     * Returns string from label language file
     *  
     */

    public static String strLabel(String stringID) {
        // Return data
        return lLabels.getItem(stringID);
    }

    /**
     *  
     * Write text to status bar
     *  
     */

    public static void writeToStatusBar(String displayText) {
        statusBar.setText(displayText);
    }
}
