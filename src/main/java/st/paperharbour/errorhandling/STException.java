package st.paperharbour.errorhandling;

import javax.swing.JOptionPane;

/**
 * General system exception
 */

public class STException extends Exception {
    String sDisplayMessage;
    int type = 0;

    /**
     *  
     * Constructor
     *  
     */

    public STException(String clsError, String Message) {
        // Define exception out to super
        super("'" + clsError + "': " + Message);

        // Set type
        type = 1;

        // Set data string
        sDisplayMessage = "'" + clsError + "': " + Message;
    }

    /**
     *  
     * Constructor
     *  
     */

    public STException(String Message) {
        // Define exception out to super
        super(Message);

        // Set type
        type = 0;

        // Set display message
        sDisplayMessage = Message;
    }

    /**
     *  
     * Constructor
     *  
     */

    public STException() {
    }

    /**
     *  
     * Show error
     *  
     */

    public void showError() {
        // Check type
        if (type == 0) {
            // Show User error
            showUserError();
        } else {
            // Show System error
            showSystemError();
        }
    }

    /**
     *  
     * Show error
     *  
     */

    public void showSystemError() {
        // Show error
        JOptionPane.showMessageDialog(null, sDisplayMessage);
    }

    /**
     *  
     * Show error
     *  
     */

    public void showUserError() {
        // Show error
        JOptionPane.showMessageDialog(null, sDisplayMessage);
    }
}
