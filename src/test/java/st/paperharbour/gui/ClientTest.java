/*
 * Drives the desktop client end to end through its Swing windows, against the server, database and
 * mail inbox that TestServer starts once. Tests run in @Order sequence and build on what earlier
 * ones left: the frame captured by the first test, the logged-in account, and the groups,
 * documents, revisions and references created along the way. Helpers fill fields on the event
 * dispatch thread through onEdt, press buttons through click, then check the result through
 * TestServer.value, the panels now showing or the received mail. select and popup steer the
 * document tree; checkIn, checkOut and waitForTransfers wrap revision transfers, which the client
 * shows in an STDataTransferDialog.
 */
package st.paperharbour.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static st.paperharbour.Gui.button;
import static st.paperharbour.Gui.click;
import static st.paperharbour.Gui.closeDialog;
import static st.paperharbour.Gui.find;
import static st.paperharbour.Gui.noDialog;
import static st.paperharbour.Gui.onEdt;
import static st.paperharbour.Gui.until;

import java.awt.Component;
import java.awt.Window;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.icegreen.greenmail.util.GreenMailUtil;

import st.paperharbour.Gui;
import st.paperharbour.TestServer;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.security.STStreamEncryptor;
import st.run.PaperHarbourClient;

/**
 * The client's jobs in the order a user meets them, through PaperHarbourClient.main.
 */
@TestMethodOrder(OrderAnnotation.class)
class ClientTest {
    /**
     * Set only by the first test; login, logoutItem, changePassword and the menu tests search this
     * frame, so they depend on that test having run first.
     */
    static PaperHarbourClient frame;

    @BeforeAll
    static void start() throws Exception {
        // Resetting once for the whole class lets each test rely on what the earlier ones stored,
        // on top of known starting data such as the TST library and the accounts logged in below.
        TestServer.start();
        TestServer.resetDatabase();
    }

    static void login(String user, String password) {
        STLoginPanel login = find(frame, STLoginPanel.class, p -> true);
        onEdt(() -> {
            // JPasswordField extends JTextField, so without the instanceof test the user name
            // could land in the password field.
            find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
            find(login, JPasswordField.class, f -> true).setText(password);
        });
        // The login button is found by its localized label, so the test follows whatever text
        // STGlobal.strButton gives for BN_LOGIN.
        click(button(login, STGlobal.strButton("BN_LOGIN")));
    }

    static STMainInterface main() {
        // Looked up in the STResource registry on each call rather than kept in a field, so
        // helpers get whichever main interface is registered at that moment.
        return (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
    }

    /** Selects the tree node under the root whose path is given by the nodes' names. */
    static STNode select(String... names) {
        STDocumentTree tree = main().getTree();
        // A one-element array carries the node out of the lambda, which cannot assign to a local
        // of the enclosing method.
        STNode[] found = new STNode[1];
        onEdt(() -> {
            STNode node = (STNode) tree.getModel().getRoot();
            // Expanding the root first makes its children available to the first pass of the loop.
            tree.expandPath(new TreePath(node.getPath()));
            for (String name : names) {
                STNode parent = node;
                node = null;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    // Matching by contains lets a name match decorated labels: Roof matches both
                    // Roof and Ref: Roof, and Site plans under Details finds the reference node.
                    // The loop does not break, so the last matching child wins.
                    if (parent.getChildAt(i).toString().contains(name)) {
                        node = (STNode) parent.getChildAt(i);
                    }
                }
                // The name is the failure message, so a failed assertion reports which step of the
                // path was missing.
                assertNotNull(node, name);
                // Each level is selected and, unless it is a leaf, expanded before the next name
                // is looked up, so its children are present for the next pass.
                tree.setSelectionPath(new TreePath(node.getPath()));
                if (!node.isLeaf()) {
                    tree.expandPath(new TreePath(node.getPath()));
                }
            }
            // Selecting again after the loop covers an empty path: with no names the loop does not
            // run and the root itself ends up selected.
            tree.setSelectionPath(new TreePath(node.getPath()));
            found[0] = node;
        });
        return found[0];
    }

    /** Right-clicks the tree and picks a popup menu entry. */
    static void popup(String item) {
        STDocumentTree tree = main().getTree();
        // A synthetic MOUSE_CLICKED with BUTTON3, one click at (5, 5), makes the tree show its
        // popupMenu; callers pick the node with select before calling popup.
        onEdt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
        // Hidden entries are passed over; only a visible entry with exactly this label is clicked.
        click(find(tree.popupMenu, JMenuItem.class, i -> i.isVisible() && item.equals(i.getText())));
        // Hiding the menu afterwards keeps a stale popup from staying up into the next click.
        onEdt(() -> tree.popupMenu.setVisible(false));
    }

    static <T extends Component> T info(Class<T> panel) {
        // Limiting the search to showing components picks the panel the current selection or
        // button brought up, not one hidden elsewhere in the main interface.
        return find(main(), panel, Component::isShowing);
    }

    @Test
    @Order(1)
    void startsWithTheLoginScreenAndLogsIn() throws Exception {
        // The data directory path is the only command-line argument; Gui.showingFrame then fetches
        // the PaperHarbourClient frame that is showing.
        PaperHarbourClient.main(new String[] { TestServer.dataDir.getPath() });
        frame = Gui.showingFrame(PaperHarbourClient.class);
        assertEquals("Paper Harbour", frame.getTitle());
        assertTrue(!logoutItem().isEnabled(), "no logout before a login");

        login("ADMIN", "wrong");
        // closeDialog returns the dialog's text, here the localized access-denied error.
        assertEquals(STGlobal.strError("SYS_ACCESS_DENIED"), closeDialog());

        login("ADMIN", "ADMIN");
        // noDialog confirms the correct login raised no error before the test waits for the main
        // interface to show.
        noDialog();
        until(() -> !Gui.all(frame, STMainInterface.class, Component::isShowing).isEmpty(), "the main interface");
    }

    @Test
    @Order(2)
    void addsAGroupToALibraryAndEditsIt() throws Exception {
        // The first group of library TST; it is renamed to Site plans below, the name later tests
        // select by.
        addGroup("Plans");
        assertEquals("Plans", TestServer.value("SELECT GROUP_NAME FROM GROUP_DATA WHERE LIBRARY_CODE = 'TST'"));
        // No WHERE clause is needed while this is the only group; addGroup sets only name and
        // description, so the department is the value the add panel starts with.
        assertEquals("Engineering", TestServer.value("SELECT GROUP_DEPARTMENT FROM GROUP_DATA"));

        select("TST", "Plans");
        STGroupInfoPanel groupInfo = info(STGroupInfoPanel.class);
        assertEquals("Plans", groupInfo.lbNameValue.getText());
        // Editing reuses STAddGroupPanel filled with the group's values, and committing updates
        // the same row rather than adding one.
        click(groupInfo.bEdit);
        STAddGroupPanel edit = info(STAddGroupPanel.class);
        onEdt(() -> {
            edit.tfName.setText("Site plans");
            edit.tfDescription.setText("Anna's site plans");
        });
        click(edit.bCommit);
        noDialog();
        assertEquals("Site plans", TestServer.value("SELECT GROUP_NAME FROM GROUP_DATA WHERE LIBRARY_CODE = 'TST'"));
        assertEquals("Anna's site plans", TestServer.value("SELECT GROUP_DESCRIPTION FROM GROUP_DATA WHERE LIBRARY_CODE = 'TST'"));
    }

    /** Adds a document with a reviewer and both mailing lists, as a user fills the panel in. */
    static void addDocument(String name, boolean encrypted) {
        // Documents go into the group renamed in the second test, so this helper needs that test
        // to have run.
        select("TST", "Site plans");
        popup(STGlobal.strLabel("LB_POP_ADD_DOCUMENT"));
        STAddDocumentPanel add = info(STAddDocumentPanel.class);
        onEdt(() -> {
            add.tfName.setText(name);
            add.tfDescription.setText(name + " description");
            add.cbSecurityClass.setSelectedItem("SEC");
            add.ckEncrypted.setSelected(encrypted);
        });
        // The reviewer and distribution panels take the add panel's place; each bBack returns to
        // it with the choices kept for bCommit.
        click(add.bReviewers);
        STReviewerListPanel reviewers = info(STReviewerListPanel.class);
        // The second account is picked in the combo box and bAdd puts it on the reviewer list.
        onEdt(() -> reviewers.cbReviewers.setSelectedItem("anna"));
        click(reviewers.bAdd);
        click(reviewers.bBack);
        click(add.bDistribution);
        STDistributionLists lists = info(STDistributionLists.class);
        // The second account goes on the distribution list and ADMIN on the information list, each
        // added with its own button.
        onEdt(() -> {
            lists.cbDistribution.setSelectedItem("anna");
            lists.cbInformation.setSelectedItem("ADMIN");
        });
        click(lists.bAddDistribution);
        click(lists.bAddInfo);
        click(lists.bBack);
        click(add.bCommit);
        noDialog();
    }

    @Test
    @Order(3)
    void addsADocumentWithReviewersAndListsAndEditsIt() throws Exception {
        addDocument("Ground floor", false);
        // The unqualified queries below work because Ground floor is the only document so far;
        // TRIM drops any padding around the stored names.
        assertEquals("anna", TestServer.value("SELECT TRIM(REVIEWER) FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = 'Ground floor'"));
        assertEquals("anna", TestServer.value("SELECT TRIM(DISTRIBUTION_LIST) FROM DOCUMENT_DATA"));
        assertEquals("ADMIN", TestServer.value("SELECT TRIM(INFORMATION_LIST) FROM DOCUMENT_DATA"));
        // The review flag reads 1 for a document added with a reviewer.
        assertEquals("1", TestServer.value("SELECT REVIEW_FLAG FROM DOCUMENT_DATA"));

        select("TST", "Site plans", "Ground floor");
        STDocumentInfoPanel docInfo = info(STDocumentInfoPanel.class);
        // Editing a document reuses STAddDocumentPanel, here changing only the description.
        click(docInfo.bEdit);
        STAddDocumentPanel edit = info(STAddDocumentPanel.class);
        onEdt(() -> edit.tfDescription.setText("Ground floor, revised"));
        click(edit.bCommit);
        noDialog();
        assertEquals("Ground floor, revised", TestServer.value("SELECT DOCUMENT_DESCRIPTION FROM DOCUMENT_DATA"));

        // With ALWAYS_ENCRYPT ON a new document's encryption box starts checked and locked; the
        // setting goes back OFF at the end so later documents follow the checkbox again.
        TestServer.update("UPDATE CONFIGURATION SET ATTRIBUTE_VALUE = 'ON' WHERE ATTRIBUTE = 'ALWAYS_ENCRYPT'");
        select("TST", "Site plans");
        popup(STGlobal.strLabel("LB_POP_ADD_DOCUMENT"));
        STAddDocumentPanel add = info(STAddDocumentPanel.class);
        assertTrue(add.ckEncrypted.isSelected() && !add.ckEncrypted.isEnabled(), "new documents follow ALWAYS_ENCRYPT");
        // Cancelling discards the half-filled panel, so no document is added.
        click(add.bCancel);
        TestServer.update("UPDATE CONFIGURATION SET ATTRIBUTE_VALUE = 'OFF' WHERE ATTRIBUTE = 'ALWAYS_ENCRYPT'");
    }

    static boolean transferShowing() {
        // Any showing transfer dialog among the application's windows counts as a running
        // transfer.
        return Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof STDataTransferDialog && w.isShowing());
    }

    static void waitForTransfers() {
        // Waiting for the dialog to appear first keeps the second wait from passing at once,
        // before the transfer has begun.
        until(() -> transferShowing(), "the transfer to start");
        until(() -> !transferShowing(), "the transfer to end");
    }

    static STRevisionsPanel revisions(String document) {
        select("TST", "Site plans", document);
        // Selecting a document shows STDocumentPanel; the rbRevisions radio button switches it to
        // the list of revisions.
        STDocumentPanel docPanel = info(STDocumentPanel.class);
        click(docPanel.rbRevisions);
        return info(STRevisionsPanel.class);
    }

    /** Checks a file in through the revisions panel; returns the stored revision's file reference. */
    static String checkIn(String document, String text, boolean finalRevision) throws Exception {
        // The text goes through a temporary file because the check-in panel takes a file path.
        File file = File.createTempFile("revision", ".txt");
        Files.writeString(file.toPath(), text);
        click(revisions(document).bCheckIn);
        STAddRevisionPanel add = info(STAddRevisionPanel.class);
        onEdt(() -> {
            add.tfComment.setText("Comment on " + text);
            add.tfFile.setText(file.getPath());
            // The Text format links the revision to that format's viewer, which the viewer test
            // points at a script.
            add.cbFormat.setSelectedItem("Text");
        });
        if (finalRevision) {
            // Clicking ckFinal makes a final revision: in the review test the first one gets
            // number 1.00, freezes the document and mails the reviewer.
            click(add.ckFinal);
        }
        // The number is read before the check-in because the panel shows the number the new
        // revision will get, e.g. 0.01 for a document's first plain revision; it then picks the
        // stored row.
        String number = add.lbRevisionNumber.getText();
        click(add.bCheckIn);
        waitForTransfers();
        noDialog();
        // The join matches revision and document on both DOCUMENT_KEY_ID and GROUP_KEY_ID, then
        // narrows by document name and the number read above.
        return TestServer.value("SELECT r.FILE_REFERENCE FROM REVISION_DATA r, DOCUMENT_DATA d WHERE "
                + "r.DOCUMENT_KEY_ID = d.DOCUMENT_KEY_ID AND r.GROUP_KEY_ID = d.GROUP_KEY_ID AND d.DOCUMENT_NAME = '"
                + document + "' AND r.REVISION_NUMBER = " + number);
    }

    /** All mail received for one address, as text. */
    static String mailTo(String address) {
        String text = "";
        try {
            // Each recipient's mail sits in an IMAP inbox on the test mail server; every message
            // is appended in full, headers and encoded body included.
            var user = TestServer.mail.getUserManager().getUserByEmail(address);
            for (var stored : TestServer.mail.getManagers().getImapHostManager().getInbox(user).getMessages()) {
                text += GreenMailUtil.getWholeMessage(stored.getMimeMessage());
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method can be called from lambdas such as the
            // until conditions below.
            throw new RuntimeException(e);
        }
        return text;
    }

    static File archived(String fileReference) {
        // A file reference's space-separated parts become nested directories under archive, e.g.
        // TST 0001 0001.01 maps to archive/TST/0001/0001.01.
        return new File(TestServer.dataDir, "archive/" + fileReference.replace(' ', '/'));
    }

    @Test
    @Order(4)
    void checksInPlainAndEncryptedRevisionsAndMailsTheLists() throws Exception {
        // Purging first makes the message count below refer to this check-in alone.
        TestServer.mail.purgeEmailFromAllMailboxes();
        // The list is rewritten directly, adding a second name that belongs to no account, to see
        // that the distribution panel leaves it out.
        TestServer.update("UPDATE DOCUMENT_DATA SET DISTRIBUTION_LIST = 'anna ghost ' WHERE DOCUMENT_NAME = 'Ground floor'");
        select("TST", "Site plans", "Ground floor");
        click(info(STDocumentInfoPanel.class).bDistribution);
        noDialog();
        assertEquals(1, info(STDistributionLists.class).tabDistribution.getRowCount(), "a name that is no user is left out");
        String plain = checkIn("Ground floor", "ground floor plan", false);
        assertEquals("ground floor plan", Files.readString(archived(plain).toPath()));
        // Two messages: one for the single distribution recipient and one for the information
        // list.
        until(() -> TestServer.mail.getReceivedMessages().length == 2, "the distribution and information mails");
        // The distribution mail carries the file, so its base64 form appears in the raw message,
        // while the information list gets only a notice.
        assertTrue(mailTo("anna@localhost").contains(Base64.getEncoder().encodeToString("ground floor plan".getBytes())),
                "the file goes to the distribution list");
        assertTrue(mailTo("admin@localhost").contains("The revision is in the Paper Harbour archive."));

        // Roof is added with encryption on, so its archive copy must not hold the plain text.
        addDocument("Roof", true);
        String encrypted = checkIn("Roof", "roof plan", false);
        byte[] stored = Files.readAllBytes(archived(encrypted).toPath());
        assertNotEquals("roof plan", new String(stored));
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        // Decrypting with USER_ENCRYPTION_KEY from CONFIGURATION restores the text, which shows
        // the key the archive copy was encrypted with.
        new STStreamEncryptor(TestServer.value("SELECT ATTRIBUTE_VALUE FROM CONFIGURATION WHERE ATTRIBUTE = 'USER_ENCRYPTION_KEY'"))
                .decrypt(new ByteArrayInputStream(stored), decrypted);
        assertEquals("roof plan", decrypted.toString());
    }

    /** Selects the row of a revision number in the revisions panel. */
    static void selectRevision(STRevisionsPanel panel, String number) {
        onEdt(() -> {
            // findData looks the number up in column 0; changeSelection with both flags false
            // makes that row the only selection.
            int row = panel.tabRevision.findData(number, 0, true);
            panel.tabRevision.changeSelection(row, 0, false, false);
        });
    }

    static String checkOut(String document, String number) throws Exception {
        STRevisionsPanel panel = revisions(document);
        selectRevision(panel, number);
        File target = File.createTempFile("checkout", ".txt");
        click(panel.bCheckOut);
        // chooseFile answers the file chooser the check-out opens with the temporary target.
        Gui.chooseFile(target);
        waitForTransfers();
        noDialog();
        return Files.readString(target.toPath());
    }

    @Test
    @Order(5)
    void checksRevisionsOutAsTheyWereCheckedIn() throws Exception {
        // 0.01 is each document's first plain revision from the previous test; Roof's comes back
        // as plain text although its archive copy is encrypted.
        assertEquals("ground floor plan", checkOut("Ground floor", "0.01"));
        assertEquals("roof plan", checkOut("Roof", "0.01"), "decrypted on the way out");
    }

    @Test
    @Order(6)
    void opensARevisionInItsFormatsViewer() throws Exception {
        File viewer = new File(TestServer.dataDir, "viewer.sh");
        File opened = new File(TestServer.dataDir, "opened.txt");
        // The viewer is a shell script that copies the file it is given to opened.txt, so the test
        // can see what the client handed over.
        Files.writeString(viewer.toPath(), "#!/bin/sh\ncp \"$1\" " + opened.getPath() + "\n");
        viewer.setExecutable(true);
        // Only the Text format is pointed at the script, the format every revision here uses.
        TestServer.update("UPDATE FORMAT_TYPES SET VIEWER = '" + viewer.getPath() + "' WHERE FORMAT_NAME = 'Text'");

        STRevisionsPanel panel = revisions("Roof");
        selectRevision(panel, "0.01");
        click(panel.bOpen);
        waitForTransfers();
        noDialog();
        // The viewer runs as its own process, so the test polls until the copy exists and is
        // non-empty.
        until(() -> opened.exists() && opened.length() > 0, "the viewer");
        // The copy holds plain text, so the encrypted revision was decrypted before the viewer got
        // it.
        assertEquals("roof plan", Files.readString(opened.toPath()));
    }

    static JMenuItem logoutItem() {
        // Found by its localized label; the first test also uses it to check that logout is
        // disabled before any login.
        return find(frame.getJMenuBar(), JMenuItem.class, i -> STGlobal.strButton("PHCB_PH_LOGOUT").equals(i.getText()));
    }

    static void logout() {
        click(logoutItem());
        // Logout counts as done once the login panel shows again.
        until(() -> find(frame, STLoginPanel.class, p -> true).isShowing(), "the login screen");
    }

    @Test
    @Order(7)
    void theReviewerAcceptsOneFinalRevisionAndRejectsAnother() throws Exception {
        TestServer.mail.purgeEmailFromAllMailboxes();
        // A final check-in of a document with a reviewer freezes it, FROZEN_FLAG 1, and mails the
        // reviewer a request to accept or reject.
        checkIn("Ground floor", "first final", true);
        assertEquals("1", TestServer.value("SELECT FROZEN_FLAG FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = 'Ground floor'"));
        until(() -> mailTo("anna@localhost").contains("accept or reject"), "the review mail");

        // Only the reviewer accepts, so the session switches to the reviewer's account.
        logout();
        login("anna", "anna");
        noDialog();
        STRevisionsPanel panel = revisions("Ground floor");
        selectRevision(panel, "1.00");
        assertTrue(panel.bAccept.isVisible());
        click(panel.bAccept);
        noDialog();
        // Accepting sets APPROVED_FLAG to 1 and unfreezes the document.
        assertEquals("1", TestServer.value("SELECT APPROVED_FLAG FROM REVISION_DATA WHERE REVISION_NUMBER = 1"));
        assertEquals("0", TestServer.value("SELECT FROZEN_FLAG FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = 'Ground floor'"));

        // The second final revision gets number 2.00 and is rejected instead.
        checkIn("Ground floor", "second final", true);
        panel = revisions("Ground floor");
        selectRevision(panel, "2.00");
        click(panel.bReject);
        noDialog();
        // After the rejection no comment is left under number 2: the revision now has number 1.01,
        // with the rejection label and the reviewer's full name in front of its comment and
        // APPROVED_FLAG 2.
        assertEquals(null, TestServer.value("SELECT COMMENT FROM REVISION_DATA WHERE REVISION_NUMBER = 2"));
        assertTrue(TestServer.value("SELECT COMMENT FROM REVISION_DATA WHERE REVISION_NUMBER = 1.01")
                .startsWith("[" + STGlobal.strLabel("PHCL_REVISION_REJECTED") + " Anna Reviewer]"));
        assertEquals("2", TestServer.value("SELECT APPROVED_FLAG FROM REVISION_DATA WHERE REVISION_NUMBER = 1.01"), "rejected, not accepted");
        assertEquals("0", TestServer.value("SELECT FROZEN_FLAG FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = 'Ground floor'"));
        // Checking out 1.01 returns the second final text, so the archived file followed the
        // renumbered revision.
        assertEquals("second final", checkOut("Ground floor", "1.01"), "the rejected revision's file moves with it");

        // Later tests expect ADMIN to be logged in.
        logout();
        login("ADMIN", "ADMIN");
        noDialog();
    }

    static void addGroup(String name) {
        // New groups are added from the library node TST through the tree's popup.
        select("TST");
        popup(STGlobal.strLabel("LB_POP_ADD_GROUP"));
        STAddGroupPanel add = info(STAddGroupPanel.class);
        onEdt(() -> {
            add.tfName.setText(name);
            add.tfDescription.setText(name + " description");
        });
        click(add.bCommit);
        noDialog();
    }

    /** Starts a reference from a group of TST, selects its target by path and sets the reference. */
    static void setReference(String group, String... target) {
        // Create reference starts from the selected group; the next select picks the target, whose
        // name STReferencePanel shows, and Set reference stores the link. Callers check for an
        // error dialog themselves.
        select("TST", group);
        popup(STGlobal.strLabel("LB_POP_CREATE_REFERENCE"));
        select(target);
        assertEquals(target[target.length - 1], info(STReferencePanel.class).lbNameValue.getText());
        popup(STGlobal.strLabel("LB_POP_SET_REFERENCE"));
    }

    @Test
    @Order(8)
    void createsFollowsAndRemovesReferences() throws Exception {
        addGroup("Details");
        addGroup("Sections");
        setReference("Sections", "TST", "Site plans", "Roof");
        noDialog();

        setReference("Details", "TST", "Site plans", "Roof");
        noDialog();
        // Two references now name Roof, one from each group.
        assertEquals("2", TestServer.value("SELECT COUNT(*) FROM REFERENCE_DATA WHERE REFERENCE_NAME = 'Roof'"), "another group may refer to it too");
        assertTrue(main().getSelectedItem().isReference(), "the new reference is selected");

        setReference("Details", "TST", "Site plans");
        noDialog();
        // A reference to a group is stored with REFERENCE_TYPE 0 and is the only one so far;
        // references to the document Roof are counted as type 1 below.
        assertEquals("Site plans", TestServer.value("SELECT REFERENCE_NAME FROM REFERENCE_DATA WHERE REFERENCE_TYPE = 0"));

        setReference("Details", "TST", "Site plans", "Roof");
        // A second reference from Details to Roof is refused with a dialog, and the tree is still
        // creating a reference, so Cancel reference ends that.
        assertEquals(STGlobal.strError("USR_DUPLICATE_REFERENCE_ERROR"), closeDialog());
        popup(STGlobal.strLabel("LB_POP_CANCEL_REFERENCE"));

        // Reference nodes are labelled Ref: followed by the target's name.
        select("TST", "Details", "Ref: Roof");
        popup(STGlobal.strLabel("LB_POP_GOTO_REFERENCE"));
        // The regular expression strips everything up to the last colon and space, so only the
        // bare name is compared.
        assertEquals("Roof", main().getSelectedItem().toString().replaceAll(".*: ", ""));
        assertTrue(main().getSelectedItem().isDocument());

        select("TST", "Details", "Ref: Roof");
        popup(STGlobal.strLabel("LB_POP_REMOVE_REFERENCE"));
        noDialog();
        // Only the reference from Sections to Roof remains of type 1.
        assertEquals("1", TestServer.value("SELECT COUNT(*) FROM REFERENCE_DATA WHERE REFERENCE_TYPE = 1"));

        addGroup("Anna's notes");
        setReference("Details", "TST", "Anna's notes");
        noDialog();
        // The doubled quote escapes the apostrophe in the SQL literal; one row shows the name was
        // stored with its apostrophe.
        assertEquals("1", TestServer.value("SELECT COUNT(*) FROM REFERENCE_DATA WHERE REFERENCE_NAME = 'Anna''s notes'"));

        logout();
        login("anna", "anna");
        noDialog();
        // The second account must see Details' reference to Site plans too; select fails if the
        // node is missing.
        select("TST", "Details", "Site plans");
        logout();
        login("ADMIN", "ADMIN");
        noDialog();
    }

    @Test
    @Order(9)
    void browsesLibrariesGroupsDocumentsAndReferences() throws Exception {
        select("TST");
        assertEquals("Test library", info(STLibraryInfoPanel.class).lbName.getText());
        select("TST", "Site plans");
        assertEquals("Site plans", info(STGroupInfoPanel.class).lbNameValue.getText());
        select("TST", "Site plans", "Roof");
        click(info(STDocumentPanel.class).rbDocumentInfo);
        assertEquals("Roof", info(STDocumentInfoPanel.class).lbNameValue.getText());
        select("TST", "Details", "Site plans");
        // Details/Site plans is the group reference; it opens the group's info panel with the
        // reference title and a disabled edit button.
        STGroupInfoPanel reference = info(STGroupInfoPanel.class);
        assertEquals("Site plans", reference.lbNameValue.getText());
        assertEquals(STGlobal.strLabel("LB_INFO_GROUP_REF_TITLE"), reference.lbTitle.getText());
        assertTrue(!reference.bEdit.isEnabled());
    }

    static STFreeSearch search(int type, String text) {
        // The search tab is selected first so the search panel and its free search tab are
        // showing.
        onEdt(() -> main().tabbedPane.setSelectedIndex(STMainInterface.TAB_SEARCH));
        STSearchPanel searchPanel = (STSearchPanel) STResource.getResource(STRid.ID_SEARCH_PANEL);
        STFreeSearch panel = searchPanel.freeSearchPanel;
        onEdt(() -> {
            searchPanel.tpFilters.setSelectedComponent(panel);
            // The search type is set by index, using the STFreeSearch constants.
            panel.cbSearchType.setSelectedIndex(type);
            panel.tfSearchText.setText(text);
        });
        click(panel.bSearch);
        noDialog();
        return panel;
    }

    /**
     * Reads one column of the results table row by row, in display order, for list comparisons.
     */
    static java.util.List<Object> column(STFreeSearch panel, int column) {
        java.util.List<Object> values = new java.util.ArrayList<>();
        for (int row = 0; row < panel.tabResults.getRowCount(); row++) {
            values.add(panel.tabResults.getValueAt(row, column));
        }
        return values;
    }

    @Test
    @Order(10)
    void searchesByTextAndNumberAndGoesToAResult() {
        STFreeSearch panel = search(STFreeSearch.TYPE_BOTH, "plan");
        // Column 1 holds names and column 0 numbers; the group Site plans is the only name or
        // description containing plan.
        assertEquals(Arrays.asList("Site plans"), column(panel, 1));
        panel = search(STFreeSearch.TYPE_DOCUMENT, "floor");
        // The first document, Ground floor, has number TST 000000.
        assertEquals(Arrays.asList("TST 000000"), column(panel, 0));
        // The lower-case number still finds Roof, so the number search ignores case.
        panel = search(STFreeSearch.TYPE_DOCUMENT_NUMBER, "tst 000001");
        assertEquals(Arrays.asList("Roof"), column(panel, 1));
        // The group number search finds Details under TST 0001.
        panel = search(STFreeSearch.TYPE_GROUP_NUMBER, "TST 0001");
        assertEquals(Arrays.asList("Details"), column(panel, 1));

        STFreeSearch roof = search(STFreeSearch.TYPE_DOCUMENT_NUMBER, "TST 000001");
        // The first result row is selected before bGoto, which moves the tree selection to the
        // found document.
        onEdt(() -> roof.tabResults.changeSelection(0, 0, false, false));
        click(roof.bGoto);
        assertTrue(main().getSelectedItem().isDocument());
        assertTrue(main().getSelectedItem().toString().endsWith("Roof"));
    }

    /** Collapses the tree's root, so that the next expansion reads the libraries again. */
    static void collapseTree() {
        onEdt(() -> {
            STNode root = (STNode) main().getTree().getModel().getRoot();
            main().getTree().collapsePath(new TreePath(root.getPath()));
        });
    }

    @Test
    @Order(11)
    void filtersTheTreeAndTheSearchThenClears() throws Exception {
        TestServer.update("INSERT INTO DEPARTMENTS VALUES('Sales', 1)");
        STSearchPanel searchPanel = (STSearchPanel) STResource.getResource(STRid.ID_SEARCH_PANEL);
        STFilterPanel filter = searchPanel.filterPanel;
        onEdt(() -> {
            main().tabbedPane.setSelectedIndex(STMainInterface.TAB_SEARCH);
            searchPanel.tpFilters.setSelectedComponent(filter);
            filter.cbCreator.setSelectedItem("anna");
        });
        // bUpdateFilter takes the creator choice and bFilterSwitch turns filtering on; the status
        // bar label shows the state.
        click(filter.bUpdateFilter);
        click(filter.bFilterSwitch);
        noDialog();
        assertEquals(STGlobal.strLabel("LB_SB_FILTERING_ON"), main().lbFilterIndicator.getText());
        // Every document was added by ADMIN, so with the creator filter set to the second account
        // the search finds none.
        assertTrue(search(STFreeSearch.TYPE_DOCUMENT, "o").tabResults.getRowCount() == 0, "no document of anna's");
        // Collapsing and re-expanding makes the tree read its nodes again under the filter.
        collapseTree();
        select("TST", "Site plans");
        noDialog();
        assertEquals(0, main().getSelectedItem().getChildCount(), "the tree hides ADMIN's documents");

        // Clearing needs the same update and switch steps; the switch toggles, so this press turns
        // filtering off.
        click(filter.bClearFilter);
        click(filter.bUpdateFilter);
        click(filter.bFilterSwitch);
        assertEquals(STGlobal.strLabel("LB_SB_FILTERING_OFF"), main().lbFilterIndicator.getText());
        // Both documents, Ground floor and Roof, contain an o.
        assertEquals(2, search(STFreeSearch.TYPE_DOCUMENT, "o").tabResults.getRowCount());
        collapseTree();
        select("TST", "Site plans", "Roof");
        noDialog();
    }

    static STPasswordDialog changePassword(String old, String password, String retype) {
        click(find(frame.getJMenuBar(), JMenuItem.class, i -> STGlobal.strButton("PHCB_PH_CHANGE_PASSWORD").equals(i.getText())));
        // The menu item brings up the password dialog, so the helper waits until it is the showing
        // dialog before filling the fields.
        until(() -> Gui.showingDialog() instanceof STPasswordDialog, "the password dialog");
        STPasswordDialog dialog = (STPasswordDialog) Gui.showingDialog();
        onEdt(() -> {
            dialog.tfOldPassword.setText(old);
            dialog.tfNewPassword.setText(password);
            dialog.tfRetype.setText(retype);
        });
        click(dialog.bChange);
        // The dialog is returned so a caller can dispose it when an error leaves it open.
        return dialog;
    }

    @Test
    @Order(12)
    void changesThePasswordAndRefusesAMistypedRetype() throws Exception {
        STPasswordDialog dialog = changePassword("ADMIN", "secret", "secrte");
        assertEquals(STGlobal.strError("USR_PASSWORD_RETYPE"), closeDialog());
        onEdt(dialog::dispose);
        changePassword("ADMIN", "secret", "secret");
        noDialog();
        // The change is recorded in AUDIT_TRAIL with the account name as its description.
        assertEquals("ADMIN", TestServer.value("SELECT DESCRIPTION FROM AUDIT_TRAIL WHERE OPERATION = 'PHC_CHANGE_PASSWORD'"));

        logout();
        login("ADMIN", "ADMIN");
        // The old password no longer logs in.
        assertEquals(STGlobal.strError("SYS_ACCESS_DENIED"), closeDialog());
        login("ADMIN", "secret");
        noDialog();
        until(() -> !Gui.all(frame, STMainInterface.class, Component::isShowing).isEmpty(), "the main interface");
        // The stored password is reset to ADMIN with the database's PASSWORD function, so the
        // account again matches the ADMIN/ADMIN logins used elsewhere.
        TestServer.update("UPDATE SECTABLE SET SECTABLE_B = PASSWORD('ADMIN') WHERE SECTABLE_A = 'ADMIN'");
    }

    @Test
    @Order(13)
    void showsCreditsAndLicense() throws Exception {
        click(find(frame.getJMenuBar(), JMenuItem.class, i -> STGlobal.strButton("PHCB_HELP_CREDITS").equals(i.getText())));
        until(() -> Gui.showingDialog() instanceof STTextViewDialog, "the credits");
        // The credits dialog shows an icon in lbCredits.
        assertTrue(((STTextViewDialog) Gui.showingDialog()).lbCredits.getIcon() != null);
        click(button(Gui.showingDialog(), STGlobal.strButton("PHCB_CLOSE")));
        noDialog();

        click(find(frame.getJMenuBar(), JMenuItem.class, i -> STGlobal.strButton("PHCB_HELP_LICENSE").equals(i.getText())));
        until(() -> Gui.showingDialog() instanceof STTextViewDialog, "the license");
        // The license dialog shows license.txt from the data directory word for word, and
        // closeDialog returns that text.
        assertEquals(Files.readString(new File(TestServer.dataDir, "license.txt").toPath()), closeDialog());
    }

    @Test
    @Order(14)
    void logsOutAndExits() {
        // Exit is pressed from the login screen, so the session is logged out first; exactly one
        // entry is expected in what Gui.exitStatus collects while the click runs.
        logout();
        assertEquals(1, Gui.exitStatus(() -> click(button(frame, STGlobal.strButton("BN_EXIT")))).size());
    }
}
