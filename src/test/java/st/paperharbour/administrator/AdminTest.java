/*
 * Runs the administrator program end to end against the shared test server and checks each action
 * both in the GUI and in the database rows it leaves. The tests run in their given order and share
 * state: test 1 starts the program and logs in, later tests reach its panels through STResource,
 * and rows made earlier are relied on later, such as dora as a replacement reviewer and the user
 * removal found in the exported audit trail. Each Gui click returns once the event thread is idle
 * or a modal dialog has opened, so it is followed by closeDialog or noDialog.
 */
package st.paperharbour.administrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static st.paperharbour.Gui.click;
import static st.paperharbour.Gui.closeDialog;
import static st.paperharbour.Gui.find;
import static st.paperharbour.Gui.noDialog;
import static st.paperharbour.Gui.onEdt;
import static st.paperharbour.Gui.until;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import st.paperharbour.Gui;
import st.paperharbour.TestServer;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.server.STPaperHarbourClientProtocol;
import st.run.PaperHarbourAdmin;

/**
 * The administrator's jobs, through PaperHarbourAdmin.main, logged in as the seeded ADMIN.
 */
@TestMethodOrder(OrderAnnotation.class)
class AdminTest {
    /**
     * Set by test 1 and used again by test 6 to send the closing event.
     */
    static PaperHarbourAdmin frame;

    @BeforeAll
    static void start() throws Exception {
        // Starts nothing if another test class in this JVM already started the server.
        TestServer.start();
        TestServer.resetDatabase();
        // Every seeded entry used as an in-use case in test 3 is referenced here (TST,
        // Engineering, Manual, SEC, Text), and anna appears in name lists such as 'joanna anna ',
        // where her name is also the tail of another name.
        TestServer.update(
                "INSERT INTO GROUP_DATA VALUES('0000', 'Plans', 'Plans', 1, 'Engineering', 'TST', '2026-01-01 10:00:00')",
                "INSERT INTO DOCUMENT_DATA VALUES('00', 'ADMIN', '2026-01-01 10:00:00', 'SEC', 'anna ', 'Roof', 1, 0, 0, 0, "
                        + "'Roof', 'Manual', 'joanna anna ', 'anna ', '0000', 'TST')",
                "INSERT INTO REVISION_DATA VALUES('00', 0.01, 'anna', '2026-01-01 10:00:00', 'first', 'TST 0000 000.01', 1, '0000', 'TST')",
                "INSERT INTO FILE_LINK VALUES('TST 0000 000.01', 'roof.txt', 'Text')");
    }

    /**
     * The fields are set on the event thread; the click returns when the event thread is free or a
     * dialog is up, so callers check for a dialog next.
     */
    static void login(String user, String password) {
        STADLoginPanel login = find(frame, STADLoginPanel.class, p -> true);
        onEdt(() -> {
            login.tfUserName.setText(user);
            login.tfPassword.setText(password);
        });
        click(login.bLogin);
    }

    /**
     * Unchecked cast: the assignment target picks T, so a wrong id surfaces as a
     * ClassCastException at the caller.
     */
    static <T> T panel(int id) {
        @SuppressWarnings("unchecked")
        T panel = (T) STResource.getResource(id);
        return panel;
    }

    @Test
    @Order(1)
    void startsAndLetsOnlyAnAdministratorIn() throws Exception {
        // The program is given the temporary data directory whose configuration TestServer pointed
        // at the test server's port.
        PaperHarbourAdmin.main(new String[] { TestServer.dataDir.getPath() });
        frame = Gui.showingFrame(PaperHarbourAdmin.class);
        assertEquals("Paper Harbour Administrator", frame.getTitle());

        login("anna", "anna");
        // A valid but non-administrator login is refused with a dialog and audited with the user
        // name as description.
        assertEquals(STGlobal.strError("USR_ADMIN_LOGIN_DENIED"), closeDialog());
        noDialog();
        assertEquals("anna", TestServer.value("SELECT DESCRIPTION FROM AUDIT_TRAIL WHERE OPERATION = 'PHA_LOGIN_FAIL'"));

        // ADMIN/ADMIN is a seed row of data/schema.sql, loaded by resetDatabase.
        login("ADMIN", "ADMIN");
        noDialog();
        STADMainInterface main = panel(STADRid.ID_MAIN_INTERFACE);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < main.tpMain.getTabCount(); i++) {
            tabs.add(main.tpMain.getTitleAt(i));
        }
        assertEquals(List.of(STGlobal.strLabel("PHAL_USER_TAB"), STGlobal.strLabel("PHAL_SETUP_TAB"),
                STGlobal.strLabel("PHAL_AUDIT_TAB"), STGlobal.strLabel("PHAL_CONFIG_TAB")), tabs);
    }

    /**
     * The user form belongs to the user admin panel and is reached through it.
     */
    static STADUserDataPanel users() {
        STADUserAdminPanel admin = panel(STADRid.ID_USER_ADMIN_PANEL);
        return admin.userDataPanel;
    }

    /**
     * Uses the panel's own find; the assertion proves the selected row of the user table now shows
     * that name in column 0.
     */
    static void selectUser(String name) {
        STADUserDataPanel data = users();
        onEdt(() -> data.tfFind.setText(name));
        click(data.bFind);
        STADUserAdminPanel admin = panel(STADRid.ID_USER_ADMIN_PANEL);
        assertEquals(name, admin.tabUser.getValueAt(admin.tabUser.getSelectedRow(), 0));
    }

    /**
     * Fills rows 0 to 2 of the form's value column; a null class ticks the administrator box
     * instead, which is stored as ALL.
     */
    static void enterUser(String name, String realName, String email, String securityClass) {
        STADUserDataPanel data = users();
        onEdt(() -> {
            data.tableData.setValueAt(name, 0, 1);
            data.tableData.setValueAt(realName, 1, 1);
            data.tableData.setValueAt(email, 2, 1);
            if (securityClass == null) {
                data.cbAdministrator.doClick();
            } else {
                data.cbSecurity.setSelectedItem(securityClass);
                data.bSecurityAdd.doClick();
            }
        });
        click(data.bCommit);
    }

    /**
     * Opens and closes a real protocol session; any exception, a refused password included, counts
     * as a failed login.
     */
    static boolean canLogIn(String user, String password) {
        try {
            STPaperHarbourClientProtocol client = new STPaperHarbourClientProtocol();
            client.connectToServer("localhost", TestServer.port, user, password);
            client.disconnectFromServer();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    @Order(2)
    void addsEditsResetsAndRemovesUsers() throws Exception {
        STADUserDataPanel data = users();
        STADUserAdminPanel admin = panel(STADRid.ID_USER_ADMIN_PANEL);
        // The schema's ADMIN and the seeded anna.
        assertEquals(2, admin.tabUser.getRowCount());

        click(data.bUserAdd);
        enterUser("carl", "Carl Clerk", "carl@localhost", "SEC");
        noDialog();
        // Class codes are stored each with a leading space, as in anna's seed row.
        assertEquals(" SEC", TestServer.value("SELECT SECURITY_CLASS FROM USER_ID WHERE USER_NAME = 'carl'"));
        assertTrue(canLogIn("carl", "carl"), "a new user's password is the user name");

        click(data.bUserAdd);
        enterUser("dora", "Dora Admin", "dora@localhost", null);
        noDialog();
        assertEquals("ALL", TestServer.value("SELECT SECURITY_CLASS FROM USER_ID WHERE USER_NAME = 'dora'"));

        click(data.bUserAdd);
        enterUser("carl", "Another Carl", "c@localhost", "SEC");
        assertEquals(STGlobal.strError("USR_USER_EXISTS"), closeDialog());
        // Cancel drops the refused form before the next find.
        click(data.bCancel);

        selectUser("carl");
        click(data.bUserEdit);
        onEdt(() -> data.tableData.setValueAt("Carl Chief", 1, 1));
        click(data.bCommit);
        noDialog();
        assertEquals("Carl Chief", TestServer.value("SELECT REAL_NAME FROM USER_ID WHERE USER_NAME = 'carl'"));

        // Changing the stored password behind the program means only the reset can make a later
        // login succeed.
        TestServer.update("UPDATE SECTABLE SET SECTABLE_B = PASSWORD('forgotten') WHERE SECTABLE_A = 'carl'");
        selectUser("carl");
        click(data.bResetPassword);
        String message = closeDialog();
        assertTrue(message.contains("carl"));
        // The new password is the text after the dialog's last space, e.g. a message ending in '
        // xyz' gives 'xyz'.
        assertTrue(canLogIn("carl", message.substring(message.lastIndexOf(' ') + 1)));
        assertFalse(canLogIn("carl", "carl"), "the reset password is not the user name");

        selectUser("ADMIN");
        click(data.bUserRemove);
        assertEquals(STGlobal.strError("USR_CANNOT_REMOVE_DEFAULT_ADMIN"), closeDialog());
        assertEquals("1", TestServer.value("SELECT COUNT(*) FROM USER_ID WHERE USER_NAME = 'ADMIN'"));

        // anna reviews the seeded document, so removing her first asks for a replacement; dora,
        // made above, is chosen.
        selectUser("anna");
        click(data.bUserRemove);
        until(() -> Gui.showingDialog() instanceof STADReviewerReplaceDialog, "the reviewer dialog");
        STADReviewerReplaceDialog replace = (STADReviewerReplaceDialog) Gui.showingDialog();
        onEdt(() -> replace.cbUsers.setSelectedItem("dora"));
        click(replace.bSelect);
        noDialog();
        assertNull(TestServer.value("SELECT USER_NAME FROM USER_ID WHERE USER_NAME = 'anna'"));
        assertEquals("dora", TestServer.value("SELECT REVIEWER FROM DOCUMENT_DATA"));
        // Only her whole name leaves the list: 'joanna anna ' becomes 'joanna ', leaving the
        // 'anna' inside 'joanna' alone.
        assertEquals("joanna ", TestServer.value("SELECT DISTRIBUTION_LIST FROM DOCUMENT_DATA"));
        // The acting administrator and the removed user, joined by a tab.
        assertEquals("ADMIN\tanna", TestServer.value("SELECT DESCRIPTION FROM AUDIT_TRAIL WHERE OPERATION = 'PHA_USER_REMOVE'"));
    }

    /** Selects a setup list, or an entry in it, in the setup tree. */
    static void selectSetup(String list, String entry) {
        // Switches to the setup tab first; the collapse and re-expand are relied on to show
        // entries added since the node was last opened, such as the classes inserted by SQL near
        // the end of test 3.
        STADSetup setup = panel(STADRid.ID_SETUP_PANEL);
        onEdt(() -> {
            STADMainInterface main = panel(STADRid.ID_MAIN_INTERFACE);
            main.tpMain.setSelectedComponent(setup);
            STADNode root = (STADNode) setup.setupTree.getModel().getRoot();
            STADNode node = setup.setupTree.findNode(root, list);
            setup.setupTree.collapsePath(new TreePath(node.getPath()));
            setup.setupTree.expandPath(new TreePath(node.getPath()));
            if (entry != null) {
                node = setup.setupTree.findNode(node, entry);
                // Thrown on the event thread, this AssertionError reaches the test wrapped in a
                // RuntimeException by Gui.onEdt.
                assertNotNull(node, entry);
            }
            setup.setupTree.setSelectionPath(new TreePath(node.getPath()));
        });
    }

    /**
     * Selecting the list node, not an entry, brings up the group panel, whose Add and Commit
     * create the entry; callers check the outcome.
     */
    static void addSetup(String list, String fieldA, String fieldB) {
        selectSetup(list, null);
        STADSetupGroupPanel group = panel(STADRid.ID_SETUP_GROUP_PANEL);
        click(group.bAdd);
        onEdt(() -> {
            group.tfFieldA.setText(fieldA);
            group.tfFieldB.setText(fieldB);
        });
        click(group.bCommit);
    }

    @Test
    @Order(3)
    void maintainsTheSetupLists() throws Exception {
        String[][] lists = {
                // list, new entry, its second field, the duplicate error, an entry in use, table, key column, in-use check
                { "PHAL_TREE_LIBRARIES", "NEW", "New library", "USER_LIBRARY_UNIQUE", "TST", "LIBRARIES", "LIBRARY_CODE" },
                { "PHAL_TREE_DEPARTMENTS", "Sales", "", "USR_DEPARTMENT_UNIQUE", "Engineering", "DEPARTMENTS", "DEPARTMENT" },
                { "PHAL_TREE_FORMAT_TYPES", "PDF", "xpdf", "USR_FORMAT_UNIQUE", "Text", "FORMAT_TYPES", "FORMAT_NAME" },
                { "PHAL_TREE_DOCUMENT_TYPES", "Report", "", "USR_DOCUMENT_TYPE_UNIQUE", "Manual", "DOCUMENT_TYPES", "DOCUMENT_TYPE_NAME" },
                { "PHAL_TREE_SECURITY_CLASSES", "TOP", "Top secret", "USR_SECURITY_UNIQUE", "SEC", "SECURITY_CLASSES", "SECURITY_CODE" } };
        // The same data panel serves every list, so one reference is used throughout the loop.
        STADSetupDataPanel data = panel(STADRid.ID_SETUP_DATA_PANEL);
        for (String[] l : lists) {
            String list = STGlobal.strLabel(l[0]);
            addSetup(list, l[1], l[2]);
            noDialog();
            // E.g. for departments: SELECT COUNT(*) FROM DEPARTMENTS WHERE DEPARTMENT = 'Sales'.
            assertEquals("1", TestServer.value("SELECT COUNT(*) FROM " + l[5] + " WHERE " + l[6] + " = '" + l[1] + "'"), l[1]);

            addSetup(list, l[1], l[2]);
            assertEquals(STGlobal.strError(l[3]), closeDialog());
            // Leaves the refused add form before the entry is selected.
            click(((STADSetupGroupPanel) panel(STADRid.ID_SETUP_GROUP_PANEL)).bCancel);

            selectSetup(list, l[1]);
            // Lists given an empty second field here, departments and document types, must hide
            // its label.
            assertEquals(!l[2].isEmpty(), data.lbFieldB.isVisible(), "the second field's label");
            click(data.bEdit);
            onEdt(() -> {
                data.tfFieldB.setText(l[2] + " edited");
                data.ckActive.setSelected(false);
            });
            click(data.bCommit);
            noDialog();
            // Skipped for security classes, whose rows have only a code and a description.
            if (!l[5].equals("SECURITY_CLASSES")) {
                assertEquals("0", TestServer.value("SELECT ACTIVE_FLAG FROM " + l[5] + " WHERE " + l[6] + " = '" + l[1] + "'"), l[1]);
            }

            // An entry still referenced must be refused with the generic cannot-delete error.
            selectSetup(list, l[4]);
            click(data.bRemove);
            assertEquals(STGlobal.strError("USR_CANNOT_DELETE"), closeDialog());

            selectSetup(list, l[1]);
            click(data.bRemove);
            noDialog();
            assertEquals("0", TestServer.value("SELECT COUNT(*) FROM " + l[5] + " WHERE " + l[6] + " = '" + l[1] + "'"), l[1]);
        }
        // One row, for Sales; the refused removal of Engineering is not audited.
        assertEquals("1", TestServer.value("SELECT COUNT(*) FROM AUDIT_TRAIL WHERE OPERATION = 'PHA_DEPARTMENT_REMOVE'"));

        // USR is held only by erik's class list, and US is a prefix of USR held by nobody, so the
        // two removals show the in-use check matches whole codes.
        TestServer.update("INSERT INTO SECURITY_CLASSES VALUES('USR', 'Users only')", "INSERT INTO SECURITY_CLASSES VALUES('US', 'Unused')",
                "INSERT INTO USER_ID VALUES('erik', 'Erik', 'erik@localhost', ' USR SEC')");
        selectSetup(STGlobal.strLabel("PHAL_TREE_SECURITY_CLASSES"), "USR");
        click(data.bRemove);
        assertEquals(STGlobal.strError("USR_CANNOT_DELETE"), closeDialog(), "a class that only a user holds is in use");
        selectSetup(STGlobal.strLabel("PHAL_TREE_SECURITY_CLASSES"), "US");
        click(data.bRemove);
        noDialog();
        assertEquals("0", TestServer.value("SELECT COUNT(*) FROM SECURITY_CLASSES WHERE SECURITY_CODE = 'US'"), "only whole codes count");

        STADSetup setup = panel(STADRid.ID_SETUP_PANEL);
        // Checks the root itself, not just a list node, expands again after collapsing.
        TreePath root = new TreePath(setup.setupTree.getModel().getRoot());
        onEdt(() -> {
            setup.setupTree.collapsePath(root);
            setup.setupTree.expandPath(root);
        });
        assertTrue(setup.setupTree.isExpanded(root), "the root expands again");
    }

    @Test
    @Order(4)
    void switchesAlwaysEncryptOnAndOff() throws Exception {
        // Each update stores the box's state as ON or OFF in the ALWAYS_ENCRYPT row.
        STADConfigurationPanel config = panel(STADRid.ID_CONFIGURATION_PANEL);
        onEdt(() -> config.ckAlwaysEncrypt.setSelected(true));
        click(config.bUpdate);
        assertEquals("ON", TestServer.value("SELECT ATTRIBUTE_VALUE FROM CONFIGURATION WHERE ATTRIBUTE = 'ALWAYS_ENCRYPT'"));
        onEdt(() -> config.ckAlwaysEncrypt.setSelected(false));
        click(config.bUpdate);
        assertEquals("OFF", TestServer.value("SELECT ATTRIBUTE_VALUE FROM CONFIGURATION WHERE ATTRIBUTE = 'ALWAYS_ENCRYPT'"));
    }

    @Test
    @Order(5)
    void viewsExportsAndClearsTheAuditTrail() throws Exception {
        STADAuditTrailDisplay audit = panel(STADRid.ID_AUDIT_TRAIL_PANEL);
        click(audit.bView);
        noDialog();
        // The view lists the ADMIN login of test 1 as 'operation - user'.
        assertTrue(audit.tfAuditTrail.getText().contains("PHA_LOGIN - ADMIN"), audit.tfAuditTrail.getText());

        File export = File.createTempFile("audit", ".txt");
        // Export opens a modal file chooser; chooseFile finds it from the test thread and approves
        // the temporary file.
        click(audit.bExport);
        Gui.chooseFile(export);
        noDialog();
        assertTrue(Files.readString(export.toPath()).contains("PHA_USER_REMOVE"));
        // The trail now holds only the export's own row, so exporting also cleared the earlier
        // rows, the user removal written to the file among them.
        assertEquals("PHA_AUDIT_TRAIL_EXPORT", TestServer.value("SELECT GROUP_CONCAT(OPERATION) FROM AUDIT_TRAIL"));
    }

    @Test
    @Order(6)
    void exitsWhenTheWindowCloses() throws Exception {
        // exitStatus traps System.exit; closing the window must ask for exactly one exit, with
        // status 0.
        assertEquals(List.of(0), Gui.exitStatus(() -> Gui.later(
                () -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)))));
        // The trail was cleared in test 5, so this row is the logout audited on closing.
        assertEquals("ADMIN", TestServer.value("SELECT DESCRIPTION FROM AUDIT_TRAIL WHERE OPERATION = 'PHA_LOGOUT'"));
    }
}
