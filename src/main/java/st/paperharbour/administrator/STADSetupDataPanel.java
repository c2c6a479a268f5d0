/*
 * Shows one setup record, held in an STADSetupDataNode, and lets the user edit or remove it.
 * callPanel copies the node into the form, relabels it for the node's type and registers the panel
 * with the setup screen. The Edit button opens the form for editing and locks the setup tree.
 * Commit validates the input, writes it through SQLHandler, updates the node, logs an audit record
 * and returns to view mode; Cancel reloads the node's values. Remove deletes the record only when
 * the database reports it unused. commitData, deleteItem and cancel all read dataNode, so
 * callPanel must run before any of them.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import st.paperharbour.data.STAuditTrail;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

public class STADSetupDataPanel extends JPanel
{
    /**
     * Type codes compared with dataNode.getType(); each switch below handles these five values and
     * sends any other value to the default branch.
     */
    final int LIBRARIES = 2;
    final int DEPARTMENTS = 3;
    final int DOCUMENT_TYPES = 5;
    final int FORMATS = 4;
    final int SECURITY_CLASSES = 6;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbTitle = new JLabel();
    JLabel lbFieldA = new JLabel();
    JLabel lbFieldB = new JLabel();
    JCheckBox ckActive = new JCheckBox();
    JTextField tfFieldA = new JTextField();
    JTextField tfFieldB = new JTextField();
    JLabel lbMargin = new JLabel();
    JPanel jPanel1 = new JPanel();
    JButton bCancel = new JButton();
    JButton bCommit = new JButton();
    JButton bRemove = new JButton();
    JButton bEdit = new JButton();
    JLabel lbFiller = new JLabel();

    /**
     * Node currently on screen, assigned by callPanel; it stays null until the first callPanel
     * call.
     */
    STADSetupDataNode dataNode;

    /**
     * Builds the layout, wires the buttons, then replaces placeholder texts with looked-up
     * strings; an exception is only printed, which can leave the panel partly set up.
     */
    public STADSetupDataPanel()
    {
        try
        {
            jbInit();
            initActionHandlers();
            setLanguage();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    /**
     * For each type this sets the field labels, copies the node's values and leaves every input
     * disabled. A node with getActive() of 1 shows the box checked, and any other value such as 0
     * shows it unchecked. Departments and document types hide the second field, and security
     * classes hide the active box. An unknown type only logs a debug line, so labels and values
     * from the previously shown node remain.
     */
    public void callPanel(STADSetupDataNode d)
    {
        int type = d.getType();
        dataNode = d;

        switch(type)
        {
        case LIBRARIES:
            lbFieldA.setText(STGlobal.strLabel("PHAL_LIBRARY_CODE"));
            lbFieldB.setText(STGlobal.strLabel("PHAL_LIBRARY_NAME"));
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setText(d.getFieldB());
            ckActive.setSelected(d.getActive() == 1);
            tfFieldA.setEnabled(false);
            tfFieldB.setVisible(true);
            lbFieldB.setVisible(true);
            tfFieldB.setEnabled(false);
            ckActive.setEnabled(false);
            ckActive.setVisible(true);
            break;
        case DEPARTMENTS:
            lbFieldA.setText(STGlobal.strLabel("PHAL_DEPARTMENT_NAME"));
            lbFieldB.setVisible(false);
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setVisible(false);
            ckActive.setSelected(d.getActive() == 1);
            tfFieldA.setEnabled(false);
            ckActive.setEnabled(false);
            ckActive.setVisible(true);
            break;
        case FORMATS:
            lbFieldA.setText(STGlobal.strLabel("PHAL_FORMAT_TYPE_NAME"));
            lbFieldB.setText(STGlobal.strLabel("PHAL_FORMAT_TYPE_VIEWER"));
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setText(d.getFieldB());
            ckActive.setSelected(d.getActive() == 1);
            tfFieldA.setEnabled(false);
            tfFieldB.setVisible(true);
            lbFieldB.setVisible(true);
            tfFieldB.setEnabled(false);
            ckActive.setEnabled(false);
            ckActive.setVisible(true);
            break;
        case DOCUMENT_TYPES:
            lbFieldA.setText(STGlobal.strLabel("PHAL_DOCUMENT_TYPE_NAME"));
            lbFieldB.setVisible(false);
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setVisible(false);
            ckActive.setSelected(d.getActive() == 1);
            tfFieldA.setEnabled(false);
            ckActive.setEnabled(false);
            ckActive.setVisible(true);
            break;
        case SECURITY_CLASSES:
            lbFieldA.setText(STGlobal.strLabel("PHAL_SECURITY_CODE"));
            lbFieldB.setText(STGlobal.strLabel("PHAL_SECURITY_CLASS_NAME"));
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setText(d.getFieldB());
            ckActive.setVisible(false);
            tfFieldA.setEnabled(false);
            tfFieldB.setVisible(true);
            lbFieldB.setVisible(true);
            tfFieldB.setEnabled(false);
            break;
        default:
            STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled.");
        }
        // Only Commit and Cancel are hidden here; Edit and Remove visibility and the tree lock are
        // restored by setViewMode, which cancel and commitData call.
        bCommit.setVisible(false);
        bCancel.setVisible(false);
        ((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).addDataView(this);
        repaint();
    }

    public void cancel()
    {
        // setViewMode runs first to unlock the tree and restore the buttons; callPanel then
        // refills the form from dataNode, which discards anything typed since Edit.
        setViewMode();
        callPanel(dataNode);
    }
    /**
     * Validates and saves the form for the current node's type. Single quotes are removed before
     * values go to the database and the node, so "O'Neil" is stored as "ONeil", while the audit
     * entry records the user name, a tab and the unmodified first field. If an STException is
     * thrown, nothing is written, setViewMode is skipped and the panel stays in edit mode so the
     * user can correct the input.
     */
    public void commitData() throws STException
    {
        int type = dataNode.getType();

        switch(type)
        {
        case LIBRARIES:
            if(tfFieldA.getText().compareTo("") != 0 && tfFieldB.getText().compareTo("") != 0)
            {
			// The database row is written before the node is updated, so a failing update leaves
			// the node unchanged.
			SQLHandler.queryUpdateLibrary(tfFieldA.getText().replaceAll("'", ""), tfFieldB.getText().replaceAll("'", ""), (ckActive.isSelected() ? 1 : 0));
			dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
			dataNode.setFieldB(tfFieldB.getText().replaceAll("'", ""));
			dataNode.setActive((ckActive.isSelected() ? 1 : 0));
			STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_LIBRARY_EDIT, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + tfFieldA.getText());
            }
            else
            {
				throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
            break;
        case DEPARTMENTS:
            // The first field stays disabled in edit mode, so for departments and document types
            // only the active flag can really change.
            if(tfFieldA.getText().compareTo("") == 0)
            {
				throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
			SQLHandler.queryUpdateDepartmentActive(tfFieldA.getText().replaceAll("'", ""), (ckActive.isSelected() ? 1 : 0));
			dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
			dataNode.setActive((ckActive.isSelected() ? 1 : 0));
			STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_DEPARTMENT_EDIT, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + tfFieldA.getText());
            break;
        case FORMATS:
            // Both fields must be non-empty; a single empty field raises the same error as two.
            if(tfFieldA.getText().compareTo("") == 0 || tfFieldB.getText().compareTo("") == 0)
            {
				throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
			SQLHandler.queryUpdateFormatType(tfFieldA.getText().replaceAll("'", ""), tfFieldB.getText().replaceAll("'", ""), (ckActive.isSelected() ? 1 : 0));
			dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
			dataNode.setFieldB(tfFieldB.getText().replaceAll("'", ""));
			dataNode.setActive((ckActive.isSelected() ? 1 : 0));
			STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_FORMAT_EDIT, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + tfFieldA.getText());
            break;
        case DOCUMENT_TYPES:
            if(tfFieldA.getText().compareTo("") == 0)
            {
				throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
			SQLHandler.queryUpdateDocumentType(tfFieldA.getText().replaceAll("'", ""), (ckActive.isSelected() ? 1 : 0));
			dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
			dataNode.setActive((ckActive.isSelected() ? 1 : 0));
			STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_DOC_TYPE_EDIT, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + tfFieldA.getText());
            break;
        case SECURITY_CLASSES:
            if(tfFieldA.getText().compareTo("") != 0 && tfFieldB.getText().compareTo("") != 0)
            {
                // The code "ALL" is rejected as reserved, and any other code must be exactly three
                // characters: "ABC" passes, while "AB" or "ABCD" raise an error.
                if(tfFieldA.getText().compareTo("ALL") == 0)
					throw new STException(STGlobal.strError("USR_SECURITY_RESERVED"));
                if(tfFieldA.getText().length() != 3)
					throw new STException(STGlobal.strError("USR_SECURITY_CHARACTERS"));

				// Security classes have no active flag, so only the two text values are passed on.
				SQLHandler.queryUpdateSecurityClass(tfFieldA.getText().replaceAll("'", ""), tfFieldB.getText().replaceAll("'", ""));
				dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
				dataNode.setFieldB(tfFieldB.getText().replaceAll("'", ""));
				STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_SECURITY_EDIT, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + tfFieldA.getText());
            }
            else
            {
				throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
            break;
        default:
            STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled.");
        }
        ((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).repaintTree();
        setViewMode();
    }

    /**
     * Removal uses the values stored in dataNode rather than the text fields. inUse starts true,
     * so an unknown type ends in the cannot-delete message. A SQLException from the in-use check
     * or the removal propagates to the Remove handler, and the tree is left untouched.
     */
    public void deleteItem() throws SQLException
    {
        int type = dataNode.getType();
        boolean inUse = true;

        switch(type)
        {
        case LIBRARIES:
			inUse = SQLHandler.queryLibraryInUse(dataNode.getFieldA());
            if(!inUse)
            {
				SQLHandler.queryRemoveLibrary(dataNode.getFieldA());
				STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_LIBRARY_REMOVE, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + dataNode.getFieldA());
            }
            break;
        case DEPARTMENTS:
			inUse = SQLHandler.queryDepartmentInUse(dataNode.getFieldA());
            if(!inUse)
            {
				SQLHandler.queryRemoveDepartment(dataNode.getFieldA());
				STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_DEPARTMENT_REMOVE, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + dataNode.getFieldA());
            }
            break;
        case FORMATS:
			inUse = SQLHandler.queryFormatInUse(dataNode.getFieldA());
            if(!inUse)
            {
				SQLHandler.queryRemoveFormatType(dataNode.getFieldA());
				STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_FORMAT_REMOVE, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + dataNode.getFieldA());
            }
            break;
        case DOCUMENT_TYPES:
			inUse = SQLHandler.queryDocumentTypeInUse(dataNode.getFieldA());
            if(!inUse)
            {
				SQLHandler.queryRemoveDocumentType(dataNode.getFieldA());
				STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_DOC_TYPE_REMOVE, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + dataNode.getFieldA());
            }
            break;
        case SECURITY_CLASSES:
			inUse = SQLHandler.querySecurityInUse(dataNode.getFieldA());
            if(!inUse)
            {
				SQLHandler.queryRemoveSecurityClass(dataNode.getFieldA());
				STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_SECURITY_REMOVE, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + dataNode.getFieldA());
            }
            break;
        default:
            STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled.");
        }
        // Either the user is told the record is still referenced, or the node is taken out of the
        // setup tree after the database row is gone.
        if(inUse)
        {
			JOptionPane.showMessageDialog(this, STGlobal.strError("USR_CANNOT_DELETE"));
        }
        else
        {
			((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).removeItemFromTree(dataNode);
        }
    }

    /**
     * Connects each button to its action. Exceptions from Remove and Commit are reported to the
     * user from here, so deleteItem and commitData can throw.
     */
    private void initActionHandlers()
    {
        bEdit.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setEditMode();
                }
            });
        bRemove.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        deleteItem();
                    }
                    catch (SQLException ex)
                    {
                        STGlobal.showException(ex);
                    }
                }
            });
        bCommit.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        commitData();
                    }
                    catch (STException ex)
                    {
                        ex.showError();
                    }
                }
            });
        bCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cancel();
                }
            });
    }

    /**
     * Layout grid: column 0 holds an empty margin, column 1 the labels and columns 2–3 the fields.
     * Row 0 holds the title, rows 2–4 the two fields and the active box, row 5 a filler and row 6
     * the button bar. The literal texts are placeholders replaced by setLanguage and callPanel.
     */
    private void jbInit() throws Exception
    {
        lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
        lbTitle.setText("Paper Harbour Setup");
        this.setLayout(gridBagLayout1);
        lbFieldA.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbFieldA.setText("FieldA");
        lbFieldB.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbFieldB.setText("FieldB");
        ckActive.setOpaque(false);
        ckActive.setText("Active this attribute for use");
        lbMargin.setText("");
        tfFieldA.setMinimumSize(new Dimension(200, 19));
        tfFieldA.setPreferredSize(new Dimension(200, 19));
        tfFieldA.setText("");
        tfFieldB.setMinimumSize(new Dimension(200, 19));
        tfFieldB.setPreferredSize(new Dimension(200, 19));
        tfFieldB.setText("");
        bCancel.setText("Cancel");
        bCommit.setText("Commit");
        bRemove.setText("Remove");
        bEdit.setText("Edit");
        lbFiller.setOpaque(false);
        lbFiller.setText("");
        jPanel1.setOpaque(false);
        jPanel1.add(bEdit, null);
        // The title spans three columns, and its bottom inset of 10 separates it from the fields.
        this.add(lbTitle, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        this.add(lbFieldA, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbFieldB, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(ckActive, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Field A starts in column 2 and spans two columns, while field B starts in column 3.
        // Their left insets of 10 keep them apart from the labels.
        this.add(tfFieldA, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(tfFieldB, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbMargin, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(jPanel1, new GridBagConstraints(1, 6, 4, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(bRemove, null);
        jPanel1.add(bCommit, null);
        jPanel1.add(bCancel, null);
        // The filler is the only component with non-zero weights and BOTH fill. It absorbs all
        // spare space, which keeps the form at the top left of the panel.
        this.add(lbFiller, new GridBagConstraints(1, 5, 4, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

	/**
	 * Only the second field and the active box become editable; the first field, which removal and
	 * updates use as the record's code, stays locked. Locking the tree keeps the user from
	 * selecting another node, and so changing dataNode, before Commit or Cancel. The active box is
	 * enabled even for security classes, where callPanel has hidden it.
	 */
	public void setEditMode()
	{
		tfFieldA.setEnabled(false);
		tfFieldB.setEnabled(true);
		ckActive.setEnabled(true);

		bEdit.setVisible(false);
		bRemove.setVisible(false);
		bCommit.setVisible(true);
		bCancel.setVisible(true);
		((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).setTreeEnable(false);
	}

	/**
	 * Replaces the button, title and checkbox placeholders with looked-up strings. The field
	 * labels are set per type later, in callPanel.
	 */
	private void setLanguage()
	{
		lbTitle.setText(STGlobal.strLabel("PHAL_GROUP_TITLE"));
		bCancel.setText(STGlobal.strButton("PHAB_CANCEL"));
		bCommit.setText(STGlobal.strButton("PHAB_COMMIT"));
		bEdit.setText(STGlobal.strButton("PHAB_EDIT"));
		bRemove.setText(STGlobal.strButton("PHAB_REMOVE"));
		ckActive.setText(STGlobal.strButton("PHAB_ATTR_ACTIVE"));
	}

	/**
	 * Reverses setEditMode: every input is disabled, Edit and Remove replace Commit and Cancel,
	 * and the setup tree is unlocked.
	 */
	public void setViewMode()
	{
		tfFieldA.setEnabled(false);
		tfFieldB.setEnabled(false);
		ckActive.setEnabled(false);

		bEdit.setVisible(true);
		bRemove.setVisible(true);
		bCommit.setVisible(false);
		bCancel.setVisible(false);
		((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).setTreeEnable(true);
	}
}
