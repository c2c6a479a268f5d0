/*
 * A Swing form that creates a document group under a library, or edits an existing group, inside
 * the main interface's info tab. callPanel puts the panel in place, disables the rest of the
 * window, captures the tree selection and fills the fields for the chosen mode. Commit then runs
 * createGroup or updateGroup, chosen by panelMode. Each takes the group table lock, builds an
 * STGroup from the fields, validates it, writes it, releases the lock, writes an audit record,
 * clears the tab, re-enables the window and expands the tree to the group. If any step throws, the
 * Commit handler releases the lock and shows the error.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STLibraryNode;
import st.paperharbour.gui.tree.STNode;

public class STAddGroupPanel extends JPanel {

  /**
   * Mode values passed to callPanel; startInMode treats any value other than MODE_EDIT as add.
   */
  static final int MODE_ADD = 0;
  static final int MODE_EDIT = 1;

  JButton bCancel;
  JButton bCommit;
  JComboBox cbDepartment;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel1;
  JScrollPane jScrollPane1;
  JLabel lbCreationDate;
  JLabel lbCreationDateValue;
  JLabel lbDepartment;
  JLabel lbDescription;
  JLabel lbGroupNumber;
  JLabel lbGroupNumberValue;
  JLabel lbMargin;
  JLabel lbName;
  JLabel lbTitle = new JLabel();
  /**
   * Looked up from the resource registry at the end of the constructor; every method that shows,
   * hides or refreshes the panel goes through it.
   */
  protected STMainInterface mainInterface;

  /**
   * Picks which of createGroup and updateGroup the Commit button runs; only startInMode changes
   * it.
   */
  private int panelMode;
  /**
   * Library a new group is created under; set only by initForAdd and not read in edit mode.
   */
  STLibrary parentLibrary;
  /**
   * Tree selection captured by initPanel; it is cast to STLibraryNode when adding and to
   * STGroupNode when editing, so any other node type raises ClassCastException.
   */
  STNode selection;
  JTextArea tfDescription;
  JTextField tfName;

  public STAddGroupPanel() {
    super(new GridBagLayout());
    lbGroupNumber = new JLabel();
    lbName = new JLabel();
    tfName = new JTextField();
    lbDescription = new JLabel();
    lbMargin = new JLabel();
    jScrollPane1 = new JScrollPane();
    tfDescription = new JTextArea();
    jPanel1 = new JPanel();
    bCommit = new JButton();
    bCancel = new JButton();
    parentLibrary = null;
    lbGroupNumberValue = new JLabel();
    lbDepartment = new JLabel();
    cbDepartment = new JComboBox();
    lbCreationDate = new JLabel();
    lbCreationDateValue = new JLabel();

    panelMode = MODE_ADD;

    // jbInit sets placeholder English text, and setLanguage then replaces it with localized
    // strings, so the order matters; if any step fails, the stack trace is printed and
    // construction goes on with a partly set-up panel.
    try {

      jbInit();

      setLanguage();

      cbDepartment.setModel(STGlobal.getDepartmentsComboModel());

    }
    catch(Exception e) {
      e.printStackTrace();
    }

    initEventHandlers();

    // Assigned after the listeners are registered; the listeners only reach mainInterface when a
    // button is pressed.
    mainInterface = (STMainInterface)STResource.getResource(STRid.ID_MAIN_INTERFACE);

  }

  /**
   * initPanel must run before startInMode, because initForAdd and initForEdit both read the
   * selection it stores.
   */
  public void callPanel(int mode) throws Exception {

    // set this panel visible
    mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);

    // disable everything except the info panel
    mainInterface.disableExceptInfoPanel();

    // init all necessary things for the panel
    initPanel();

    // start the panel in the required mode
    startInMode(mode);

    mainInterface.repaint();

  }

  /**
   * Discards the form by putting an empty panel in the info tab; no lock is taken before Commit,
   * so there is none to release here.
   */
  public void cancelGroup() {

    mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, new JPanel());

    // enable main window
    mainInterface.enableAll();

  }

  private void checkGroupData(STGroup group) throws STException {

    // compareTo("") is 0 only for the empty string, so a name made only of spaces passes this
    // check.
    if(group.getName().compareTo("") == 0) {
      throw new STException(STGlobal.strError("USR_NO_GROUP_NAME"));
    }

    if(group.getDescription().compareTo("") == 0) {
      throw new STException(STGlobal.strError("USR_NO_GROUP_DESCRIPTION"));
    }

  }

  private void clearData() {

    tfName.setText("");

    tfDescription.setText("");

  }

  public void createGroup() throws SQLException, STException {

    // Waits up to 30 (in whatever unit SQLHandler uses) for the group lock; on failure it shows a
    // dialog and returns normally, whereas updateGroup throws instead.
    if(!SQLHandler.queryLockTable(SQLHandler.GROUP_LOCK, 30)) {
      JOptionPane.showMessageDialog(this, STGlobal.strError("SYS_DATABASE_LOCKED"));
      return;
    }

    STGroup newGroup = new STGroup(parentLibrary);

    newGroup.setName(tfName.getText());
    newGroup.setDepartment((String)cbDepartment.getSelectedItem());
    // Reuses the timestamp initForAdd wrote into the label, so the stored creation date is when
    // the form was opened, not when Commit was pressed.
    newGroup.setCreationDate(lbCreationDateValue.getText());
    newGroup.setDescription(tfDescription.getText());

    // If validation or createData throws, the lock is still held here; the Commit handler's catch
    // blocks release it.
    checkGroupData(newGroup);

    newGroup.createData();

    SQLHandler.queryUnlockTable(SQLHandler.GROUP_LOCK);

    // refresh library in tree
    mainInterface.updateGroup(newGroup.getLibrary().getCode());

    // log action
    STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_ADD_GROUP,
      STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
      newGroup.getLibrary().getCode() + " " + newGroup.getGroupNumber()
    );

    mainInterface.setTabbedComponent(
      STMainInterface.TAB_INFO, new JPanel()
    );
    mainInterface.enableAll();

    // expand tree
    mainInterface.documentTree.expandToGroup(
      newGroup.getLibrary().getCode(), newGroup.getGroupNumber()
    );

    STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_GROUP_CREATED"));

  }

  public void initEventHandlers() {

    // Both catch branches release GROUP_LOCK before reporting, because createGroup and updateGroup
    // can throw after taking it; the unlock is also attempted when locking itself failed.
    // STException reports itself through showError, and other exceptions go to showException.
    bCommit.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent event) {
        try {
          if(panelMode == MODE_ADD) createGroup();
          else updateGroup();
        }
        catch(STException e) {

          try {
            SQLHandler.queryUnlockTable(SQLHandler.GROUP_LOCK);
          }
          catch(SQLException se) {
            STGlobal.showException(se);
          }

          e.showError();
        }
        catch(Exception e) {

          try {
            SQLHandler.queryUnlockTable(SQLHandler.GROUP_LOCK);
          }
          catch(SQLException se) {
            STGlobal.showException(se);
          }

          STGlobal.showException(e);
        }
      }
    });

    bCancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent event) {
        cancelGroup();
      }
    });

  }

  /**
   * Hides the group number row, since the group has none until it is created, and stamps the
   * current time.
   */
  private void initForAdd() {

    // parent library
    parentLibrary = ((STLibraryNode)selection).getData();

    // group number
    lbGroupNumber.setVisible(false);
    lbGroupNumberValue.setVisible(false);

    // creation date
    Date today = new Date();
    SimpleDateFormat df = new SimpleDateFormat();
    // HH is the 24-hour clock, so 3 pm prints as 15; this string becomes the group's creation
    // date.
    df.applyPattern("yyyy-MM-dd HH:mm:ss");
    lbCreationDateValue.setText(df.format(today));

  }

  /**
   * Loads the stored values into the form; since the creation date comes from the group,
   * updateGroup writes it back unchanged.
   */
  private void initForEdit() {

    STGroup group =
      ((STGroupNode)selection).getData();

    // group number
    lbGroupNumber.setVisible(true);
    lbGroupNumberValue.setVisible(true);
    lbGroupNumberValue.setText(group.getGroupString());

    // name
    tfName.setText(group.getName());

    // description
    tfDescription.setText(group.getDescription());

    // department
    cbDepartment.setSelectedItem(group.getDepartment());

    // creation date
    lbCreationDateValue.setText(group.getCreationDate());

  }

  public void initPanel() {

    this.selection = mainInterface.getSelectedItem();

  }

  /**
   * Grid column 0 is a left margin, column 1 holds labels and column 2 holds values. Rows run from
   * the title at 0 to the button panel at 7. Only the description scroll pane has weight 1.0, so
   * it takes all extra space.
   */
  private void jbInit() throws Exception {

    lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
    lbTitle.setText("Add Document Group");
    this.setLayout(gridBagLayout1);
    lbGroupNumber.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbGroupNumber.setText("Group Number:");
    lbName.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbName.setText("Name:");
    lbDescription.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDescription.setText("Description:");
    lbMargin.setText("");
    bCommit.setText("Commit");
    bCancel.setText("Cancel");
    tfName.setMinimumSize(new Dimension(200, 19));
    tfName.setPreferredSize(new Dimension(200, 19));
    tfName.setText("");
    lbGroupNumberValue.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    // Placeholder shown until initForEdit sets the real group string; in add mode the label is
    // hidden.
    lbGroupNumberValue.setText("LLLGGGG");
    lbDepartment.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDepartment.setText("Department:");
    cbDepartment.setMinimumSize(new Dimension(150, 24));
    cbDepartment.setPreferredSize(new Dimension(150, 24));
    lbCreationDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbCreationDate.setText("Creation Date:");
    lbCreationDateValue.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    // Placeholder replaced by initForAdd or initForEdit before the panel is used.
    lbCreationDateValue.setText("XXXX-XX-XX HH:MM");
    this.add(lbTitle, new GridBagConstraints(1, 0, 6, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    this.add(lbGroupNumber, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbName, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(tfName, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbDescription, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbMargin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jScrollPane1, new GridBagConstraints(1, 6, 7, 1, 1.0, 1.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jPanel1, new GridBagConstraints(1, 7, 7, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(bCommit, null);
    jPanel1.add(bCancel, null);
    this.add(lbGroupNumberValue, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbDepartment, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(cbDepartment, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbCreationDate, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbCreationDateValue, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    jScrollPane1.getViewport().add(tfDescription, null);

  }

  /**
   * Replaces every visible caption jbInit set, except the two value placeholders, with text looked
   * up by key.
   */
  private void setLanguage() {

    lbTitle.setText(STGlobal.strLabel("LB_ADD_GROUP_TITLE"));
    lbGroupNumber.setText(STGlobal.strLabel("LB_GROUP_NUMBER"));
    lbName.setText(STGlobal.strLabel("LB_NAME"));
    lbDescription.setText(STGlobal.strLabel("LB_DESCRIPTION"));
    lbDepartment.setText(STGlobal.strLabel("LB_DEPARTMENT"));
    lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));

    bCommit.setText(STGlobal.strButton("BN_COMMIT"));
    bCancel.setText(STGlobal.strButton("BN_CANCEL"));

  }

  private void startInMode(int mode) throws STException, SQLException {

    switch(mode) {

      case(MODE_EDIT):
        panelMode = MODE_EDIT;
        initForEdit();
        break;

      // Fields are cleared before initForAdd, so values from an earlier edit call do not carry
      // into a new group.
      default:
        panelMode = MODE_ADD;
        clearData();
        initForAdd();
        break;

    }

  }

  public void updateGroup() throws SQLException, STException {

    // lock group table
    if(!SQLHandler.queryLockTable(SQLHandler.GROUP_LOCK, 30)) {
      // Unlike createGroup, a busy lock is raised as STException; the Commit handler then tries to
      // unlock and shows the message.
      throw new STException(STGlobal.strError("SYS_DATABASE_LOCKED"));
    }

    STGroup groupData =
      ((STGroupNode)selection).getData();

    // A fresh STGroup with the same library and number is built and written, so the object held by
    // the tree node is not touched until the write succeeds.
    STGroup newGroup = new STGroup(
      groupData.getLibrary(),
      groupData.getGroupNumber()
    );

    newGroup.setName(tfName.getText());
    newGroup.setDepartment((String)cbDepartment.getSelectedItem());
    newGroup.setCreationDate(lbCreationDateValue.getText());
    newGroup.setDescription(tfDescription.getText());

    checkGroupData(newGroup);

    newGroup.updateData();

    // unlock group table
    SQLHandler.queryUnlockTable(SQLHandler.GROUP_LOCK);

    ((STGroupNode)selection).getData().retrieveData();
    // The node's data was reloaded from the database just above; updateName runs after that
    // reload, so the node reflects the stored values.
    selection.updateName();

    // log action
    STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_EDIT_GROUP,
      STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
      newGroup.getLibrary().getCode() + " " + newGroup.getGroupNumber()
    );

    mainInterface.setTabbedComponent(
      STMainInterface.TAB_INFO, new JPanel()
    );
    mainInterface.enableAll();

    // expand tree
    STGlobal.debugOut(
      newGroup.getLibrary().getCode() + " : " + newGroup.getGroupNumber()
    );
    // Expands the tree to the edited group, using the same library code and group number written
    // to the audit record.
    mainInterface.documentTree.expandToGroup(
      newGroup.getLibrary().getCode(), newGroup.getGroupNumber()
    );

    STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_GROUP_EDITED"));

  }

}
