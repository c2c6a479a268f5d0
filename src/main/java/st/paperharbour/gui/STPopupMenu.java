/*
 * Context menu for the document tree whose visible items depend on the selected node and on the
 * tree's selection mode. updateMenu hides every item, then shows the set allowed for the current
 * selection. Each item's listener calls a private method that reads the selection from the main
 * interface, looked up through STResource. Creating a reference takes two steps that share
 * referringGroup: createReference remembers the selected group and switches the interface into
 * reference mode, then setReference stores a reference from that group to the chosen document or
 * group and restores normal mode. cancelReference restores normal mode without storing anything,
 * and cursor errors only reach debug output.
 */
package st.paperharbour.gui;

import java.awt.AWTException;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;

import st.paperharbour.data.STGroup;
import st.paperharbour.data.STReference;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STLibraryNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

/**
 * Popup menu for the document tree
 */

public class STPopupMenu extends JPopupMenu {
    public final int NORMAL_MODE = 0;
    public final int REFERENCE_MODE = 1;

    JMenuItem addDocument;
    JMenuItem addGroup;
    JMenuItem cancelReference;
    JMenuItem createReference;
    JMenuItem gotoReference;
    JMenuItem noOption;
    int popupMode = NORMAL_MODE;
    /**
     * Set by createReference and read by setReference, so a reference can only be stored after
     * createReference has run. In this class, reference selection mode is entered only by
     * createReference.
     */
    STGroup referringGroup = null;

    JMenuItem removeReference;
    JMenuItem setReference;

    /**
     * Constructor
     */
    public STPopupMenu() {
        //Create the menu items
        STGlobal.debugOut("Contrcutor: Starting menu items");
        // Must run before initEventHandlers, which registers listeners on the item fields created
        // here and would otherwise dereference null.
        createMenuItems();

        //Create the event handlers
        STGlobal.debugOut("Contrcutor: Stating action items");
        initEventHandlers();
        STGlobal.debugOut("Contrcutor: Complete");
    }

    /**
     * Cancels the selection of references
     */
    private void cancelReference()
            throws HeadlessException, AWTException {

        STMainInterface mainInterface
                = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);

        // This undoes what createReference changed: all controls are enabled again, the tree
        // returns to normal selection mode, and the normal cursor is put on both the interface and
        // this menu.
        mainInterface.enableAll();
        mainInterface.getTree().setSelectionMode(STDocumentTree.SELECTION_MODE_NORMAL);
        mainInterface.setCursor(STGlobal.getNormalCursor());
        this.setCursor(STGlobal.getNormalCursor());
    }

    /**
     * Creates the menu items for the popupmenu
     */
    protected void createMenuItems() {
        setLabel(STGlobal.strLabel("LB_POPUP_TITLE"));

        addGroup = new JMenuItem(STGlobal.strLabel("LB_POP_ADD_GROUP"));
        add(addGroup);
        addDocument = new JMenuItem(STGlobal.strLabel("LB_POP_ADD_DOCUMENT"));
        add(addDocument);
        createReference = new JMenuItem(STGlobal.strLabel("LB_POP_CREATE_REFERENCE"));
        add(createReference);
        setReference = new JMenuItem(STGlobal.strLabel("LB_POP_SET_REFERENCE"));
        add(setReference);
        cancelReference = new JMenuItem(STGlobal.strLabel("LB_POP_CANCEL_REFERENCE"));
        add(cancelReference);
        removeReference = new JMenuItem(STGlobal.strLabel("LB_POP_REMOVE_REFERENCE"));
        add(removeReference);
        gotoReference = new JMenuItem(STGlobal.strLabel("LB_POP_GOTO_REFERENCE"));
        add(gotoReference);
        noOption = new JMenuItem(STGlobal.strLabel("LB_POP_NO_OPTIONS"));
        add(noOption);
        // noOption is shown but disabled, so it only tells the user there is nothing to do and
        // cannot be clicked.
        noOption.setEnabled(false);
    }

    // ******************** REFERENCE ENGINE  ************************

    /**
     * Starts selecting the target of a reference from the selected group
     */
    private void createReference()
            throws HeadlessException, AWTException {

        STMainInterface mainInterface
                = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);

        // Only a group can refer to something; for any other selection the method returns without
        // entering reference mode, and referringGroup keeps its earlier value.
        STNode node = mainInterface.getSelectedItem();
        if (!node.isGroup())
            return;

        referringGroup = ((STGroupNode) node).getData();

        // Everything but the tree is disabled so the user can only pick the target or use this
        // menu, and the tree's reference selection mode is what updateMenu reads to offer
        // setReference and cancelReference.
        mainInterface.disableExceptTree();
        mainInterface.getTree().setSelectionMode(STDocumentTree.SELECTION_MODE_REFERENCE);
        mainInterface.setCursor(STGlobal.getReferenceCursor());
        this.setCursor(STGlobal.getReferenceCursor());
    }

    /**
     * Finds the target document or group
     */
    private void gotoReference() {
        STMainInterface mainInterface
                = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);

        STNode node = mainInterface.getSelectedItem();
        
        STReference ref = null;
        // Returns silently unless the selection is a reference node, whose data holds the target's
        // library, group and document.
        if (!node.isReference())
            return;
        else
            ref = ((STReferenceNode) node).getData();

        // A document reference is followed to its document and a group reference to its group.
        // Any other type does nothing.
        if (ref.getType() == STReference.REF_DOCUMENT)
            mainInterface.getTree().expandToDocument(
                    ref.getRefLibrary(), ref.getRefGroup(), ref.getRefDocument(), STDocumentTree.DOCUMENTS_ONLY);

        if (ref.getType() == STReference.REF_GROUP)
            mainInterface.getTree().expandToGroup(ref.getRefLibrary(), ref.getRefGroup());
    }

    /**
     * Registers the action listeners of the menu items
     */
    protected void initEventHandlers() {
        // Opens the add-group panel in add mode; any exception from it is shown.
        addGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    ((STAddGroupPanel) STResource.getResource(STRid.ID_ADD_GROUP)).callPanel(STAddGroupPanel.MODE_ADD);
                }
                catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
        });

        addDocument.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    ((STAddDocumentPanel) STResource.getResource(STRid.ID_ADD_DOCUMENT)).callPanel(STAddDocumentPanel.MODE_ADD);
                }
                catch (STException ste) {
                    // Only STException and SQLException are handled here; STException uses its own
                    // error display.
                    ste.showError();
                }
                catch (SQLException ex) {
                    STGlobal.showException(ex);
                }
            }
        });

        createReference.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    // Cursor failures are only written to debug output and are not shown to the
                    // user.
                    createReference();
                }
                catch (AWTException ex) {
                    STGlobal.debugOut("ERROR: Could not change cursor.");
                }
                catch (HeadlessException ex) {
                    STGlobal.debugOut("ERROR: Could not change cursor.");
                }
            }
        });

        cancelReference.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    cancelReference();
                }
                catch (AWTException ex) {
                    STGlobal.debugOut("ERROR: Could not change cursor.");
                }
                catch (HeadlessException ex) {
                    STGlobal.debugOut("ERROR: Could not change cursor.");
                }
            }
        });

        setReference.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    // If creating the reference throws, setReference stops before restoring normal
                    // mode, so the tree stays in reference selection and the user can pick again
                    // or cancel.
                    setReference();
                }
                catch (AWTException ex) {
                    STGlobal.debugOut("ERROR: Could not change cursor.");
                }
                catch (HeadlessException ex) {
                    STGlobal.debugOut("ERROR: Could not change cursor.");
                }
                catch (SQLException ex) {
                    STGlobal.showException(ex);
                }
                catch (STException ex) {
                    ex.showError();
                }
            }
        });

        removeReference.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    removeReference();
                }
                catch (SQLException ex) {
                    STGlobal.showException(ex);
                }
            }
        });

        gotoReference.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // No handling is needed because gotoReference declares no checked exceptions.
                gotoReference();
            }
        });
    }

    /**
     * Removes the selected reference and its node from the tree.
     */
    private void removeReference() throws SQLException {
        STMainInterface mainInterface
                = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);

        STNode node = mainInterface.getSelectedItem();

        STReference ref = null;
        if (!node.isReference())
            return;
        else
            ref = ((STReferenceNode) node).getData();

        // The stored reference is removed before its tree node; if this throws SQLException the
        // method stops and the node stays in the tree.
        ref.removeData();

        ((DefaultTreeModel) mainInterface.getTree().getModel()).removeNodeFromParent(node);
    }

    /**
     * Creates a reference from the referring group to the selected document or group
     */
    private void setReference()
            throws HeadlessException, AWTException, SQLException, STException {

        STMainInterface mainInterface
                = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);

        STNode node = mainInterface.getSelectedItem();

        STReference ref = null;
        // Selecting anything but a document or group returns without change, leaving the interface
        // in reference mode.
        if (!node.isDocument() && !node.isGroup())
            return;

        if (node.isDocument()) {
            // referringGroup must already have been set by createReference; here the reference
            // points from it to the selected document.
            ref = new STReference(referringGroup, ((STDocumentNode) node).getData());
            ref.createData();
        }

        if (node.isGroup()) {
            // Same as above with the selected group as target.
            ref = new STReference(referringGroup, ((STGroupNode) node).getData());
            ref.createData();
        }

        // Refreshes the referring group's entries in the tree so the new reference is listed
        // before the expansion below looks for it.
        mainInterface.getTree().updateGroupDocuments(referringGroup.getLibrary().getCode(), referringGroup.getGroupNumber());

        // Restores normal mode the same way cancelReference does, but only once the reference has
        // been stored.
        mainInterface.enableAll();
        mainInterface.getTree().setSelectionMode(STDocumentTree.SELECTION_MODE_NORMAL);
        mainInterface.setCursor(STGlobal.getNormalCursor());
        this.setCursor(STGlobal.getNormalCursor());

        // Show reference
        mainInterface.getTree().expandToDocument(
                ref.getGroup().getLibrary().getCode(),
                ref.getGroup().getGroupNumber(), ref.getReference(), STDocumentTree.REFERENCES_ONLY);
    }

    /**
     * Updates the menu from the selected item
     */
    public void updateMenu(STNode selection) {
        STMainInterface mainInterface
                = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);

        // Every item is hidden first so nothing from the previous selection remains; each branch
        // below then shows only its own items.
        addDocument.setVisible(false);
        addGroup.setVisible(false);
        createReference.setVisible(false);
        removeReference.setVisible(false);
        gotoReference.setVisible(false);
        setReference.setVisible(false);
        cancelReference.setVisible(false);
        noOption.setVisible(false);

        int mode = mainInterface.getTree().getSelectionMode();

        // With no selection every item stays hidden, so the menu shows nothing.
        if (selection == null)
            return;

        // Reference selection in progress
        if (mode == STDocumentTree.SELECTION_MODE_REFERENCE) {
            // In reference mode only a document or group can be the target; cancelReference is
            // shown for every selection so the user can always leave the mode.
            if (selection.isGroup() || selection.isDocument()) {
                setReference.setVisible(true);
                cancelReference.setVisible(true);
            }
            else
                cancelReference.setVisible(true);

            return;
        }

        if (selection.isLibrary()) {
            // Groups can be added only to an active library; an inactive library leaves the menu
            // empty.
            if (((STLibraryNode) selection).getData().isActive())
                addGroup.setVisible(true);
            else
                addGroup.setVisible(false);

            return;
        }

        if (selection.isGroup()) {
            // For a group, activity is checked on its library: an inactive library hides both
            // adding a document and starting a reference.
            if (((STGroupNode) selection).getData().getLibrary().isActive()) {
                addDocument.setVisible(true);
                createReference.setVisible(true);
            }
            else {
                addDocument.setVisible(false);
                createReference.setVisible(false);
            }

            return;
        }

        if (selection.isDocument()) {
            // Documents get only the disabled noOption entry.
            noOption.setVisible(true);
            return;
        }

        if (selection.isReference()) {
            // A reference can be removed or followed to its target.
            removeReference.setVisible(true);
            gotoReference.setVisible(true);
            return;
        }
    }
}
