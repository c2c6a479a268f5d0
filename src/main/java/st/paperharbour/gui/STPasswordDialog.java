/*
 * Lets the logged-in user change their password in a small modal dialog. The constructor builds
 * the widgets and lays them out with English placeholder text, then replaces that text with
 * localized strings and centers the dialog. Pressing Change runs commitNewPassword. It checks that
 * the new password and its retype match, asks an STUserData built from the current user name and
 * the typed old password to change it, and writes an audit record on success. The dialog closes
 * and a status-bar message appears only if no exception was thrown, while Cancel closes it without
 * any change.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STUserData;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

public class STPasswordDialog extends JDialog {
    JPanel passwordPanel = new JPanel();
    JButton bCancel;
    JButton bChange;
    GridBagLayout gridBagLayout1;
    JLabel lbNewPassword;
    JLabel lbOldPassword;
    JLabel lbRetype;
    JPasswordField tfNewPassword;
    JPasswordField tfOldPassword;
    JPasswordField tfRetype;

    public STPasswordDialog() {
        gridBagLayout1 = new GridBagLayout();
        lbOldPassword = new JLabel();
        lbNewPassword = new JLabel();
        lbRetype = new JLabel();
        tfOldPassword = new JPasswordField();
        tfNewPassword = new JPasswordField();
        tfRetype = new JPasswordField();
        bChange = new JButton();
        bCancel = new JButton();
        try {
            jbInit();
            initActionListeners();
            // Runs after jbInit so the localized texts replace the English placeholders set there.
            setLanguage();
            // Sizing must come before centerScreen, which reads the current bounds; on a 1920x1080
            // screen the 300x200 dialog lands at (810, 440).
            setSize(300, 200);
            setTitle(STGlobal.strLabel("PHCL_PASSWORD_DLG_TITLE"));
            setResizable(false);
            setModal(true);
            centerScreen();
        } catch (Exception exception) {
            // Any failure while building is only printed, so the constructor still returns a
            // dialog that may be partly set up.
            exception.printStackTrace();
        }
    }

    private void centerScreen() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle frame = getBounds();
        setLocation((screen.width - frame.width) / 2, (screen.height - frame.height) / 2);
    }

    private void commitNewPassword()
            throws SQLException, STException, Exception {
        String username = STGlobal.getSecurityHandler().getCurrentUser().getUserName();
        // JPasswordField.getText returns the typed characters as a String; all three fields are
        // read as they stand when Change is pressed.
        String oldPass = tfOldPassword.getText();
        String newPass = tfNewPassword.getText();
        String retype = tfRetype.getText();
        STUserData user = new STUserData(username, oldPass);
        // compareTo is 0 only for identical strings, so any difference, including case, aborts
        // with a retype error before changePassword is called.
        if (newPass.compareTo(retype) != 0)
            throw new STException(STGlobal.strError("USR_PASSWORD_RETYPE"));
        // A false result from changePassword becomes an exception, so the caller handles every
        // failure the same way and only success reaches the audit log.
        if (!user.changePassword(newPass))
            throw new STException(STGlobal.strError("USR_PASSWORD_INVALID"));
        else {
            // The audit entry records the user name under the change-password event.
            STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_CHANGE_PASSWORD, username);
            return;
        }
    }

    private void initActionListeners() {
        bCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        bChange.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                try {
                    commitNewPassword();
                    // dispose runs only after commitNewPassword returns normally; on any exception
                    // the dialog stays open with its entries so the user can correct them.
                    dispose();
                    STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_PASSWORD_CHANGED"));
                }
                catch (STException ste) {
                    // Application errors show their own message; every other exception goes to the
                    // generic exception display.
                    ste.showError();
                }
                catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
        });
    }

    private void jbInit()
            throws Exception {
        passwordPanel.setLayout(gridBagLayout1);
        lbOldPassword.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbOldPassword.setText("Old Password:");
        lbNewPassword.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbNewPassword.setText("New Password:");
        lbRetype.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbRetype.setText("Re-type Password:");
        tfOldPassword.setMinimumSize(new Dimension(120, 19));
        tfOldPassword.setPreferredSize(new Dimension(120, 19));
        tfOldPassword.setText("");
        tfNewPassword.setMinimumSize(new Dimension(120, 19));
        tfNewPassword.setPreferredSize(new Dimension(120, 19));
        tfNewPassword.setText("");
        tfRetype.setMinimumSize(new Dimension(120, 19));
        tfRetype.setPreferredSize(new Dimension(120, 19));
        tfRetype.setText("");
        bChange.setText("Change");
        bCancel.setText("Cancel");
        getContentPane().add(passwordPanel, "Center");
        // Anchor 17 is GridBagConstraints.WEST and fill 0 is NONE, so the labels sit left-aligned
        // in column 0 at their natural size.
        passwordPanel.add(lbOldPassword, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
        passwordPanel.add(lbNewPassword, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
        passwordPanel.add(lbRetype, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
        // Fields go in column 1, centered (anchor 10) with a 10-pixel gap to the left of them.
        passwordPanel.add(tfOldPassword, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 10, 0, 0), 0, 0));
        passwordPanel.add(tfNewPassword, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 10, 0, 0), 0, 0));
        passwordPanel.add(tfRetype, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 10, 0, 0), 0, 0));
        // The buttons share row 3 below the fields with a 20-pixel top gap; Change is anchored
        // west (17) and Cancel east (13).
        passwordPanel.add(bChange, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(20, 0, 0, 0), 0, 0));
        passwordPanel.add(bCancel, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(20, 0, 0, 0), 0, 0));
    }

    private void setLanguage() {
        lbOldPassword.setText(STGlobal.strLabel("PHCL_OLD_PASSWORD"));
        lbNewPassword.setText(STGlobal.strLabel("PHCL_NEW_PASSWORD"));
        lbRetype.setText(STGlobal.strLabel("PHCL_RETYPE_PASSWORD"));
        bChange.setText(STGlobal.strButton("PHCB_CHANGE"));
        bCancel.setText(STGlobal.strButton("BN_CANCEL"));
    }
}
