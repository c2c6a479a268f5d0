/*
 * Provides the form for creating a document under a selected group or editing the selected
 * document, and writes the result to the database. callPanel puts the panel in the info tab, loads
 * the type and security-class choices, and then fills the fields for add or edit mode. The Commit
 * button calls createDocument or updateDocument depending on panelMode. Both build an STDocument
 * from the fields and the three user-list strings, check it, and store it while holding the
 * document table lock. They then log an audit record, close the form and show the document in the
 * tree.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.security.STSecurityHandler;

/**
 * The reviewer, distribution and information lists are not edited in this form. They are kept as
 * plain strings that start empty in add mode or come from the document in edit mode, and the
 * public setters can replace them. selection and parentGroup are captured when the panel opens and
 * are read again at commit time, so opening must always come before committing.
 */
public class STAddDocumentPanel extends JPanel {

    JButton bCancel;
    JButton bCommit;
    JButton bDistribution;
    JButton bReviewers;
    JComboBox cbSecurityClass;
    JComboBox cbType;
    JCheckBox ckEncrypted;
    JCheckBox ckRelease;
    /**
     * A user-name string that isUserListValid splits on spaces and commas, for example "anna,
     * ben". It is saved unchanged as the document's distribution list.
     */
    String distributionList;
    STDistributionLists distributionLists;
    private STDocument documentData;
    FlowLayout flowLayout1;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Same format as distributionList, saved as the information list. The distribution-list button
     * edits it together with distributionList.
     */
    String informationList;
    JScrollPane jScrollPane1;
    JLabel lbCreationDate;
    JLabel lbCreationDateValue;
    JLabel lbCreator;
    JLabel lbCreatorValue;
    JLabel lbDescription;
    JLabel lbDocumentNumber;
    JLabel lbDocumentNumberValue;
    JLabel lbDocumentType;
    JLabel lbMagin;
    JLabel lbName;
    JLabel lbSecurityClass;
    JLabel lbTitle;
    protected STMainInterface mainInterface;
    JPanel pButtonPanel = new JPanel();
    /**
     * Set only by startInMode. The commit handler reads it to choose between create and update.
     */
    private int panelMode;
    STGroup parentGroup;
    /**
     * Space- or comma-separated reviewer names. A trimmed empty value gives the document a review
     * flag of 0, and anything else gives 1.
     */
    String reviewerList;
    STReviewerListPanel reviewerListPanel;
    /**
     * The tree item selected when the panel opened: a group node in add mode, a document node in
     * edit mode. The commit methods cast it to those node types.
     */
    protected STNode selection;
    JTextArea tfDescription;
    JTextField tfName;

    /**
     * startInMode treats any mode value other than MODE_EDIT as MODE_ADD.
     */
    public static final int MODE_ADD = 0;
    public static final int MODE_EDIT = 1;

    /**
     * Only builds the components. The panel shows no data until callPanel runs.
     */
    public STAddDocumentPanel()
    {
        super(new GridBagLayout());

        jScrollPane1 = new JScrollPane();
        lbDocumentNumber = new JLabel();
        lbTitle = new JLabel();
        lbCreationDate = new JLabel();
        lbMagin = new JLabel();
        tfDescription = new JTextArea();
        lbSecurityClass = new JLabel();
        lbCreator = new JLabel();
        bCommit = new JButton();
        flowLayout1 = new FlowLayout();
        lbDescription = new JLabel();
        ckEncrypted = new JCheckBox();
        lbCreationDateValue = new JLabel();
        ckRelease = new JCheckBox();
        bCancel = new JButton();
        cbType = new JComboBox();
        lbDocumentType = new JLabel();
        cbSecurityClass = new JComboBox();
        lbDocumentNumberValue = new JLabel();
        lbCreatorValue = new JLabel();
        bDistribution = new JButton();
        this.parentGroup = null;
        lbName = new JLabel();
        tfName = new JTextField();
        distributionList = "";
        informationList = "";
        reviewerList = "";
        bReviewers = new JButton();
        distributionLists = new STDistributionLists();
        reviewerListPanel = new STReviewerListPanel();
        selection = null;

        // The main interface is looked up once from the resource registry, and every tab, enable
        // and tree call goes through it.
        mainInterface = (STMainInterface)STResource.getResource(STRid.ID_MAIN_INTERFACE);

        try
        {
            // The order matters: jbInit sets fixed English texts, and setLanguage then replaces
            // them with localized ones. Any exception is only printed, so the panel can be left
            // partly set up.
            jbInit();
            setLanguage();
            initEventHandlers();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Disables the rest of the interface until commit or cancel restores it. initPanel must run
     * before startInMode, because edit mode selects the stored type and security class in the
     * combo models that initPanel installs.
     */
    public void callPanel(int mode)throws STException, SQLException
    {
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO,this);
        mainInterface.disableExceptInfoPanel();

        initPanel();
        startInMode(mode);

        mainInterface.repaint();
    }

    /**
     * Swaps the form for an empty panel and re-enables the interface. Nothing is written and the
     * table lock is not touched.
     */
    public void cancelDocument()throws SQLException
    {
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO,new JPanel());
        mainInterface.enableAll();
    }

    /**
     * Checks run in this order and stop at the first failure: reviewer list, distribution list,
     * information list, empty name, empty description. The name and description are compared to ""
     * without trimming, so a name of a single space passes.
     */
    private void checkDocumentData(STDocument document)throws STException,SQLException
    {
        if(!isUserListValid(reviewerList))
            throw new STException(STGlobal.strError("USR_INVALID_REVIEWER"));

        if(!isUserListValid(distributionList))
            throw new STException(STGlobal.strError("USR_INVALID_DISTRIBUTION"));

        if(!isUserListValid(informationList))
            throw new STException(STGlobal.strError("USR_INVALID_DISTRIBUTION"));

        if(document.getName().compareTo("")==0)
            throw new STException(STGlobal.strError("USR_NO_DOCUMENT_NAME"));

        if(document.getDescription().compareTo("")==0)
            throw new STException(STGlobal.strError("USR_NO_DOCUMENT_DESCRIPTION"));
    }

    private void clearData()
    {
        tfName.setText("");
        ckEncrypted.setSelected(false);
        ckRelease.setSelected(false);
        tfDescription.setText("");

        distributionList = "";
        informationList = "";
        reviewerList = "";
    }

    /**
     * Store first, then refresh: createData runs before the parent group is refreshed in the main
     * interface, and the lock is released only after both. If the lock cannot be obtained, a
     * message is shown and the method returns without throwing, so the form stays open.
     */
    public void createDocument()throws SQLException, STException
    {
        // this function is only called when mode is MODE_ADD

        //creating new document and inserting into the database

        String documentType = (String)cbType.getSelectedItem();

        if(!SQLHandler.queryLockTable(SQLHandler.DOCUMENT_LOCK,30))
        {
            JOptionPane.showMessageDialog(this,STGlobal.strError("SYS_DATABASE_LOCKED"));
            return;
        }

        // parentGroup is the group captured by initForAdd, so the new document is created under
        // the group that was selected when the panel opened.
        STDocument newDocument = new STDocument(parentGroup);

        newDocument.setName(tfName.getText());
        newDocument.setType(documentType);
        newDocument.setCreationDate(lbCreationDateValue.getText());
        newDocument.setCreator(lbCreatorValue.getText());
        newDocument.setDescription(tfDescription.getText());
        newDocument.setReviewer(reviewerList);
        newDocument.setSecurityCode((String)cbSecurityClass.getSelectedItem());
        newDocument.setDistributionList(distributionList);
        newDocument.setInformationList(informationList);
        newDocument.setEncryptionFlag(ckEncrypted.isSelected()?1:0);
        // New documents always start unfrozen, and the review flag depends only on whether
        // reviewerList has any non-blank text.
        newDocument.setFrozenFlag(0);
        newDocument.setReleaseFlag(ckRelease.isSelected()?1:0);
        newDocument.setReviewFlag(reviewerList.trim().compareTo("")==0 ?0:1);

        // Validation happens while the lock is already held. If it throws, the commit handler's
        // catch block releases the lock.
        checkDocumentData(newDocument);

        newDocument.createData();

        // selection is the group node captured in initForAdd. Its data is passed on so that group
        // can be refreshed.
        mainInterface.updateDocument(((STGroupNode)selection).getData());

        // The audit record is the user name, a tab, the library code, a space, and then the group
        // number followed directly by the tag. For example, user "ann", library "LIB", group "12"
        // and tag "A" give "ann\tLIB 12A".
        SQLHandler.queryUnlockTable(SQLHandler.DOCUMENT_LOCK);

        //audit trail
        STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_ADD_DOCUMENT,
                STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
                newDocument.getGroup().getLibrary().getCode() + " " +
                newDocument.getGroup().getGroupNumber()+newDocument.getTag());

        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO,new JPanel());
        mainInterface.enableAll();

        // Expands the tree to the new document, using the same library code, group number and tag
        // that went into the audit record.
        mainInterface.documentTree.expandToDocument(newDocument.getGroup().getLibrary().getCode(),
                                                    newDocument.getGroup().getGroupNumber(),
                                                    newDocument.getTag(),STDocumentTree.DOCUMENTS_ONLY);

        STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_DOCUMENT_CREATED"));
    }

    /**
     * Each button handler catches its own exceptions and shows them. No error from the database or
     * from validation reaches Swing.
     */
    public void initEventHandlers()
    {
            bCommit.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    try
                    {
                        // panelMode was fixed by the most recent startInMode call, so the same
                        // button either inserts or updates.
                        if(panelMode==MODE_ADD)
                        {
                            createDocument();
                        }
                        else
                        {
                            updateDocument();
                        }
                    }
                    catch(STException e)
                    {
                        // The lock is released on every failure, including validation errors
                        // thrown after it was taken. If the unlock itself fails, the original
                        // exception is shown through the generic handler and the STException's own
                        // showError is skipped.
                        try{ SQLHandler.queryUnlockTable(SQLHandler.DOCUMENT_LOCK);}catch(SQLException se) { STGlobal.showException(e); return;}
                        e.showError();
                    }
                    catch(Exception e)
                    {
                        // Same unlock-then-report pattern as above, for database and other
                        // exceptions.
                        try{ SQLHandler.queryUnlockTable(SQLHandler.DOCUMENT_LOCK);}catch(SQLException se) { STGlobal.showException(e); return;}
                        STGlobal.showException(e);
                    }
                }
            });

            bCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    try
                    {
                        cancelDocument();
                    }
                    catch(SQLException ex)
                    {
                        STGlobal.showException(ex);
                    }
                }
            });

            bDistribution.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    try
                    {
                        // The security class currently chosen here is passed to the editor first,
                        // so it can limit its user choices to that class. The current list strings
                        // are handed over as the starting values.
                        distributionLists.setSecurityClass((String)cbSecurityClass.getSelectedItem());
                        distributionLists.callEditPanel(distributionList,informationList);
                    }
                    catch(Exception ex) { STGlobal.showException(ex); }
                }
            });

            bReviewers.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    try
                    {
                        // Same as the distribution button: the current security class is set
                        // first, then the editor starts from the current reviewerList.
                        reviewerListPanel.setSecurityClass((String)cbSecurityClass.getSelectedItem());
                        reviewerListPanel.callEditPanel(reviewerList);
                    }
                    catch(Exception ex) { STGlobal.showException(ex); }
                }
            });
    }

    /**
     * Fills the read-only creator and date labels. The document is created with these exact label
     * texts, so the creation time is when the form was opened, not when it was committed.
     */
    public void initForAdd()throws SQLException, STException
    {
        // the panel is called to add a document; the selected group becomes its parent

        selection = mainInterface.getSelectedItem();

        // panelMode is already MODE_ADD when startInMode calls this, so in practice any non-group
        // selection is rejected here before the cast below.
        if(!selection.isGroup()&&panelMode==MODE_ADD)
        {
            throw new STException("STAddDocumentPanel:updateFields()",
                                  STGlobal.strError("SYS_NO_GROUP_SELECTION"));
        }

        parentGroup = ((STGroupNode)selection).getData();

        // A new document has no number yet, so its row is hidden.
        lbDocumentNumber.setVisible(false);
        lbDocumentNumberValue.setVisible(false);

        Date today = new Date();

        SimpleDateFormat df = new SimpleDateFormat();
        // Produces a 24-hour timestamp with zero-padded fields, for example "2031-04-07 09:05:03"
        // for that moment.
        df.applyPattern("yyyy-MM-dd HH:mm:ss");

        lbCreationDateValue.setText(df.format(today));

        lbCreatorValue.setText(STGlobal.getSecurityHandler().getCurrentUser().getUserName());

        // Only the exact config value "ON" forces encryption. The box is then checked and locked.
        // Any other value re-enables it and clears it, overriding the enable done earlier in
        // startInMode.
        if(SQLHandler.queryGetConfig("ALWAYS_ENCRYPT").compareTo("ON")==0)
        {
            ckEncrypted.setEnabled(false);
            ckEncrypted.setSelected(true);
        }
        else
        {
            ckEncrypted.setEnabled(true);
            ckEncrypted.setSelected(false);
        }
    }

    /**
     * Copies every stored value of the selected document into the controls and list strings.
     * Committing without opening the list editors therefore saves the lists unchanged.
     */
    private void initForEdit()
    {
        selection = mainInterface.getSelectedItem();
        // Assumes the selection is a document node. No type check is made before the cast.
        documentData = ((STDocumentNode)selection).getData();

        // The document's own group becomes the parent, so updateDocument keeps the document in the
        // same group.
        parentGroup = documentData.getGroup();
        lbDocumentNumber.setVisible(false);
        lbDocumentNumberValue.setVisible(false);
        lbDocumentNumberValue.setText(documentData.getDocumentNumber());
        tfName.setText(documentData.getName());
        cbType.setSelectedItem(documentData.getType());
        cbSecurityClass.setSelectedItem(documentData.getSecurityCode());
        lbCreatorValue.setText(documentData.getCreator());
        lbCreationDateValue.setText(documentData.getCreationDate());
        ckEncrypted.setSelected(documentData.getEncryptionFlag()==1);
        ckRelease.setSelected(documentData.getReleaseFlag()==1);
        tfDescription.setText(documentData.getDescription());

        // The lists are loaded here because clearData runs only in add mode.
        reviewerList = documentData.getReviewer();
        distributionList = documentData.getDistributionList();
        informationList = documentData.getInformationList();
    }

    /**
     * Replaces both combo models each time the panel opens. The security classes offered come from
     * the current user's trimmed rights string.
     */
    public void initPanel()throws SQLException
    {
        cbType.setModel(STGlobal.getDocumentTypesComboModel());
        cbType.repaint();

        STSecurityHandler hSecurity = STGlobal.getSecurityHandler();

        cbSecurityClass.setModel(STGlobal.getSecurityClassComboModel(hSecurity.getCurrentUser().getUserRights().trim()));

        cbSecurityClass.repaint();
    }

    /**
     * Returns true for an empty or blank list, because the tokenizer yields no names. One
     * statement is opened and reused for every lookup, and it is closed once the loop ends.
     */
    private boolean isUserListValid(String list)throws SQLException
    {
        // checks if all the users in the string are valid and that they have the same security class as the document

        StringTokenizer tokenizer = new StringTokenizer(list," ,");
        Statement statement = SQLHandler.openNewStatement();
        boolean valid=true;

        while(tokenizer.hasMoreElements())
        {
            // Splitting on space and comma means "anna,ben" and "anna ben" give the same two
            // names. Repeated separators produce no empty names.
            String userName = (String)tokenizer.nextElement();

            ResultSet rs = SQLHandler.queryGetUserData(statement,userName);

            // A name without a user record makes the list invalid.
            if(!rs.next())
            {
                valid=false;
                break;
            }

            // A user passes if their stored class contains the selected class anywhere in its
            // text, or if it is exactly "ALL" after trimming. For example, "PUBLIC,SECRET" passes
            // when "SECRET" is selected.
            String securityClass = rs.getString("SECURITY_CLASS");

            if(securityClass.lastIndexOf((String)cbSecurityClass.getSelectedItem())>=0||
               securityClass.trim().compareTo("ALL")==0)
            {
                // the user is OK
            }
            else
            {
                // The first user who does not match ends the check. Later names are not looked up.
                valid=false;
                break;
            }
        }

        // Reached on both the valid and invalid paths, because the loop exits with break rather
        // than return.
        statement.close();

        return valid;
    }

    /**
     * Lays the form out as a grid. Column 0 is a fixed 10-pixel margin, column 1 holds the labels,
     * and column 2 holds the controls with a 10-pixel left gap. Rows run from 0 to 13: title,
     * number, name, type, security class, creator, date, reviewers, distribution, encrypted,
     * release, description label, description area, buttons. The placeholder texts set here are
     * replaced by setLanguage and by the mode setup.
     */
    private void jbInit()throws Exception
    {
        lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
        lbTitle.setText("Add Document");
        // Replaces the layout passed to the superclass with gridBagLayout1 before any component is
        // added, so every constraint below applies to this layout.
        this.setLayout(gridBagLayout1);
        lbMagin.setMaximumSize(new Dimension(10, 10));
        lbMagin.setMinimumSize(new Dimension(10, 10));
        lbMagin.setPreferredSize(new Dimension(10, 10));
        lbMagin.setText("");
        lbDocumentNumber.setText("XXX-XXX-XXXX");
        lbSecurityClass.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbSecurityClass.setText("Security Class:");
        ckEncrypted.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        ckEncrypted.setOpaque(false);
        ckEncrypted.setText("Encrypted");
        lbCreator.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbCreator.setText("Creator:");
        lbCreationDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbCreationDate.setText("Creation Date:");
        lbCreationDateValue.setText("XX:XX XX-XX-XXXX");
        ckRelease.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        ckRelease.setOpaque(false);
        ckRelease.setText("Release Document");
        lbDescription.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbDescription.setText("Description:");
        bCommit.setText("Commit");
        bCancel.setText("Cancel");
        pButtonPanel.setLayout(flowLayout1);
        cbType.setMinimumSize(new Dimension(150, 21));
        cbType.setPreferredSize(new Dimension(150, 21));
        lbDocumentNumber.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbDocumentNumber.setText("Document Number:");
        lbDocumentType.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbDocumentType.setMaximumSize(new Dimension(120, 16));
        lbDocumentType.setMinimumSize(new Dimension(120, 16));
        lbDocumentType.setPreferredSize(new Dimension(120, 16));
        lbDocumentType.setText("Document Type:");
        tfDescription.setText("");
        lbDocumentNumberValue.setText("XXX-XXX-XXXX-XXXX");
        lbCreatorValue.setText("XXXX");
        bDistribution.setText("Distribution...");
        lbName.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbName.setText("Name:");
        bReviewers.setText("Reviewers...");
        pButtonPanel.setOpaque(false);
        //ADD TITLE
        this.add(lbTitle, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
        //ADD LEFT MAGIN
        this.add(lbMagin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        //ADD DOCUMENT NUMBER
        this.add(lbDocumentNumber, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //ADD SECURITY CLASS LABEL
        this.add(lbSecurityClass, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //ADD LABEL CREATOR
        this.add(lbCreator, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //ADD DESCRIPTION SCROLL PANEL
        this.add(jScrollPane1, new GridBagConstraints(1, 12, 4, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        //ADD BUTTONS PANEL
        this.add(pButtonPanel, new GridBagConstraints(1, 13, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //ADD BUTTONS
        pButtonPanel.add(bCommit, null);
        // The button row spans three columns with no fill, so Commit and Cancel stay at their
        // natural size on the left.
        pButtonPanel.add(bCancel, null);
        //ADD ENCRYPT CHECKBOX
        this.add(ckEncrypted, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        //ADD DOCUMENT TYPE
        this.add(cbType, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        //ADD DOCUMENT NUMBER AGAIN
        this.add(lbDocumentNumber, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //ADD DOCUMENT TYPE LABEL
        this.add(lbDocumentType, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //ADD SECURITY CLASS SELECTION COMBO BOX
        this.add(cbSecurityClass, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        //ADD DOCUMENT NUMBER VALUE LABEL
        this.add(lbDocumentNumberValue, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        //ADD CREATOR VALUE LABEL
        this.add(lbCreatorValue, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        //ADD NAME LABEL
        this.add(lbName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //ADD NAME FIELD
        this.add(tfName, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        //ADD CREATION DATE LABEL
        this.add(lbCreationDate, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //ADD CREATION DATE VALUE LABEL
        this.add(lbCreationDateValue, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        //ADD RELEASE DOCUMENT CHECK BOX
        this.add(ckRelease, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        //ADD DESCRIPTION LABEL
        this.add(lbDescription, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //ADD REVIEWERS BUTTON
        this.add(bReviewers, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        //ADD DISTRIBUTION LISTS BUTTON
        this.add(bDistribution, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        // ADD DESCRIPTION TEXT AREA
        jScrollPane1.getViewport().add(tfDescription, null);
    }

    /**
     * Replaces both lists at once. The new values are only checked and stored when Commit is
     * pressed.
     */
    public void setDistribution(String distribution, String information)
    {
        distributionList = distribution;
        informationList = information;
    }

    /**
     * Must run after jbInit, since it overwrites the texts that jbInit set. The localized texts
     * are fetched once, at construction.
     */
    private void setLanguage()
    {
        lbTitle.setText(STGlobal.strLabel("LB_ADD_DOCUMENT_TITLE"));
        lbSecurityClass.setText(STGlobal.strLabel("LB_SECURITY_CLASS"));
        lbCreator.setText(STGlobal.strLabel("LB_CREATOR"));
        lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
        lbDescription.setText(STGlobal.strLabel("LB_DESCRIPTION"));
        lbDocumentNumber.setText(STGlobal.strLabel("LB_DOCUMENT_NUMBER"));
        lbName.setText(STGlobal.strLabel("LB_NAME"));
        lbDocumentType.setText(STGlobal.strLabel("LB_DOCUMENT_TYPE"));
        ckRelease.setText(STGlobal.strButton("BN_RELEASE"));
        ckEncrypted.setText(STGlobal.strButton("BN_ENCRYPTED"));
        bDistribution.setText(STGlobal.strButton("BN_DISTRIBUTION"));
        bReviewers.setText(STGlobal.strButton("BN_REVIEWERS"));
        bCommit.setText(STGlobal.strButton("BN_COMMIT"));
        bCancel.setText(STGlobal.strButton("BN_CANCEL"));
    }

    /**
     * Replaces reviewerList, which also decides the review flag at commit time.
     */
    public void setReviewers(String reviewers)
    {
        reviewerList = reviewers;
    }

    /**
     * Edit mode locks type, security class, encryption and release, so an update writes back the
     * values loaded from the document. Only the name, description and lists can change. Add mode
     * clears the old values before initForAdd fills in the creator, date and encryption state.
     */
    private void startInMode(int mode)throws STException,SQLException
    {
        switch(mode)
        {
            case MODE_EDIT:
                panelMode = MODE_EDIT;

                // These enable calls come before initForEdit, which leaves the enabled state of
                // the controls unchanged.
                tfName.setEnabled(true);
                cbType.setEnabled(false);
                cbSecurityClass.setEnabled(false);
                ckEncrypted.setEnabled(false);
                ckRelease.setEnabled(false);
                tfDescription.setEditable(true);

                initForEdit();

                break;
            case MODE_ADD:
            default:

                panelMode =MODE_ADD;

                // ckEncrypted is enabled here, but initForAdd may disable it again when encryption
                // is forced.
                tfName.setEnabled(true);
                cbType.setEnabled(true);
                cbSecurityClass.setEnabled(true);
                ckEncrypted.setEnabled(true);
                ckRelease.setEnabled(true);
                tfDescription.setEditable(true);

                clearData();

                initForAdd();

                break;
        }
    }

    /**
     * Unlike createDocument, a busy lock throws here, so the commit handler reports the error and
     * runs its unlock step.
     */
    public void updateDocument()throws SQLException, STException
    {
        // in EDIT mode

        // first lets lock the table
        if(!SQLHandler.queryLockTable(SQLHandler.DOCUMENT_LOCK,30))
        {
            throw new STException(STGlobal.strError("SYS_DATABASE_LOCKED"));
        }

        // Reusing the existing tag with the same parent group makes this object stand for the
        // stored document, which updateData then rewrites with the form's values.
        STDocument newDocument = new STDocument(parentGroup,documentData.getTag());

        newDocument.setName(tfName.getText());
        newDocument.setType((String)cbType.getSelectedItem());
        newDocument.setCreationDate(lbCreationDateValue.getText());
        newDocument.setCreator(lbCreatorValue.getText());
        newDocument.setDescription(tfDescription.getText());
        newDocument.setReviewer(reviewerList);
        newDocument.setSecurityCode((String)cbSecurityClass.getSelectedItem());
        newDocument.setDistributionList(distributionList);
        newDocument.setInformationList(informationList);
        newDocument.setEncryptionFlag(ckEncrypted.isSelected()?1:0);
        // The frozen flag is written as 0 on every edit, whatever value the document held before.
        newDocument.setFrozenFlag(0);
        newDocument.setReleaseFlag(ckRelease.isSelected()?1:0);
        newDocument.setReviewFlag(reviewerList.trim().compareTo("")==0 ?0:1);

        checkDocumentData(newDocument);

        // update

        newDocument.updateData();

        // The lock is released right after the write. The steps that follow only refresh the
        // display.
        SQLHandler.queryUnlockTable(SQLHandler.DOCUMENT_LOCK);

        ((STDocumentNode)selection).getData().retrieveData();
        // The node's own data is re-read from the database first, so the tree label reflects the
        // stored values rather than the form's copy.
        selection.updateName();

        //audit trail
        STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_EDIT_DOCUMENT,
                                           STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
                                           newDocument.getGroup().getLibrary().getCode() + " " +
                                           newDocument.getGroup().getGroupNumber()+newDocument.getTag());

        // Closes the form and re-enables the interface only after the update and audit record have
        // succeeded. On failure, the form stays open for another attempt.
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO,new JPanel());
        mainInterface.enableAll();

        mainInterface.documentTree.expandToDocument(newDocument.getGroup().getLibrary().getCode(),
                                                    newDocument.getGroup().getGroupNumber(),
                                                    newDocument.getTag(),STDocumentTree.DOCUMENTS_ONLY);

        // The status bar confirms the edit only when every step above has completed without
        // throwing.
        STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_DOCUMENT_EDITED"));
    }
}
