/*
 * Swing panel that lists a document's reviewers as a two-column table of user id and real name,
 * looking each id up in the database. Callers open it through callEditPanel or callViewPanel,
 * which record the panel Back returns to, show or hide the editing controls and rebuild the table
 * from an id string. A row is marked when the user's security class neither contains the
 * document's class nor equals ALL, so setSecurityClass should be called before filling. Back
 * either hands the ids to the add-document panel as a space-separated string or re-enables the
 * other tabs.
 */
package st.paperharbour.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

public class STReviewerListPanel extends JPanel {
	JButton bAdd;
  JButton bBack;
  JButton bRemove;
  /**
   * Resource id of the panel Back returns to; -1 until callEditPanel or callViewPanel sets it.
   */
  int callingPanel;
  JComboBox cbReviewers;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JScrollPane jScrollPane1;
  JLabel lbMargin = new JLabel();
  JLabel lbTitle = new JLabel();
  protected STMainInterface mainInterface;
  /**
   * Document security class compared against each reviewer's class; empty until setSecurityClass
   * is called.
   */
  String securityClass;
  STTable tabReviewers;
	protected STTableModel tmDistribution;
	protected STTableModel tmInformation;

	public STReviewerListPanel() {
		bAdd = new JButton();
    jScrollPane1 = new JScrollPane();
    bBack = new JButton();
    tabReviewers = new STTable();
    cbReviewers = new JComboBox();
    bRemove = new JButton();
    callingPanel = -1;
    securityClass = "";
    // If any step here throws, the stack trace is printed and the remaining steps are skipped, so
    // mainInterface or the combo model may stay unset; the action handlers below are still
    // attached.
    try {
      jbInit();
      setLanguage();
      mainInterface = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
      initComponents();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    initActionHandlers();
	}

  /**
   * Adds the user chosen in the combo box, looking up the real name and security class; returns
   * early if the id is already in column 0, so a user never appears twice.
   */
  private void addToTable() throws SQLException {
    Statement statement = SQLHandler.openNewStatement();
    ResultSet rs;
    Vector vtRow = new Vector();
    String usuario    = (String) cbReviewers.getSelectedItem();
    if(tabReviewers.findData(usuario, 0, true) != -1)
      return;
    rs = SQLHandler.queryGetUserData(statement, usuario);
    rs.next();
    String nombre     = rs.getString("REAL_NAME");
    String seguridad  = rs.getString("SECURITY_CLASS");
    vtRow.add(usuario);
    vtRow.add(nombre);
    ((STTableModel) tabReviewers.getModel()).addRow(vtRow);
    // mark reviewers whose security classes do not cover the document's class
    if ((seguridad.lastIndexOf(securityClass) < 0) && (seguridad.trim().compareTo("ALL") != 0))
      tabReviewers.markRow(tabReviewers.findData(usuario, 0, true));
    else
      tabReviewers.unmarkRow(tabReviewers.findData(usuario, 0, true));
    // The row is already added at this point, which is why findData above can locate it for
    // marking.
    statement.close();
    tabReviewers.repaint();
  }

  private void allowEditing(boolean allow) {
    bAdd.setVisible(allow);
    bRemove.setVisible(allow);
    cbReviewers.setVisible(allow);
  }

  /**
   * Edit mode: Back returns to the add-document panel and passes the edited list to it.
   */
  public void callEditPanel(String reviewers) throws SQLException {
    callingPanel = STRid.ID_ADD_DOCUMENT;
    allowEditing(true);
    fillReviewerTable(reviewers);
    callPanel();
  }

  public void callPanel() throws SQLException {
    mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
    mainInterface.repaint();
  }

  /**
   * View mode hides the editing controls and disables the other tabs until Back calls enableAll.
   */
  public void callViewPanel(String reviewers) throws SQLException {
    callingPanel = STRid.ID_DOC_PANEL;
    allowEditing(false);
    fillReviewerTable(reviewers);
    mainInterface.disableExceptInfoPanel();
    callPanel();
  }

  /**
   * Replaces the table model, so earlier rows and marks are dropped. Ids are split on spaces or
   * commas, e.g. "ann, bob" gives ann then bob, each queried on one shared statement.
   */
  private void fillReviewerTable(String reviewers) throws SQLException {
    StringTokenizer st = new StringTokenizer(reviewers, " ,");
    String usuario;
    Statement statement = SQLHandler.openNewStatement();
    STTableModel tableData = new STTableModel();
    tableData.addColumn(STGlobal.strLabel("LB_TAB_USER"));
    tableData.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
    tabReviewers.setModel(tableData);
    while(st.hasMoreElements()) {
      usuario = (String) st.nextElement();
      STGlobal.debugOut(usuario);
      ResultSet rs = SQLHandler.queryGetUserData(statement, usuario);
      rs.next();
      Vector vtRow = new Vector();
      vtRow.add(usuario);
      vtRow.add(rs.getString("REAL_NAME"));
      tableData.addRow(vtRow);
      String seguridad = rs.getString("SECURITY_CLASS");
      // Marking happens after addRow so findData returns the new row's index.
      if ((seguridad.lastIndexOf(securityClass) < 0) && (seguridad.trim().compareTo("ALL") != 0))
         tabReviewers.markRow(tabReviewers.findData(usuario, 0, true));
    }
    statement.close();
    validateButtons();
    tabReviewers.repaint();
  }

  /**
   * Joins column 0 with a trailing space after each id, e.g. rows ann and bob give "ann bob "; an
   * empty table gives "".
   */
  public String getReviewerList() {
    String lista = "";
    for(int i=0; i<tabReviewers.getRowCount(); i++)
      lista += tabReviewers.getModel().getValueAt(i, 0) + " ";
    return lista;
  }

  public void initActionHandlers() {
    bBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // Looks up the caller by the id stored in callingPanel; only the add-document caller
        // receives the reviewer list back.
        JPanel panel = (JPanel) STResource.getResource(callingPanel);
        if(callingPanel == STRid.ID_ADD_DOCUMENT)
          ((STAddDocumentPanel) panel).setReviewers(getReviewerList());
        else
          mainInterface.enableAll();
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, panel);
      }
    });
    bAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        try {
          addToTable();
          validateButtons();
        }
        catch(SQLException sqle) {
          STGlobal.showException(sqle);
        }
      }
    });
    bRemove.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        removeFromTable();
        validateButtons();
      }
    });
    // Selection changes re-run validateButtons so Remove is enabled only while a row is selected.
    tabReviewers.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(ListSelectionEvent lse) {
        validateButtons();
      }
    });
  }

  public void initComponents() throws SQLException {
    cbReviewers.setModel(STGlobal.getUsersComboModel());
  }

  /**
   * Margin label in column 0, combo box, Add and Remove on row 2, the table on row 3 spanning four
   * columns and taking the extra space, Back on row 4; the texts here are replaced by setLanguage.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
    lbTitle.setText("Reviewer List");
    lbMargin.setText("");
    bAdd.setText("Add");
    bBack.setText("Back");
    bRemove.setText("Remove");
    this.add(lbMargin, new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbTitle, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    this.add(bAdd, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jScrollPane1, new GridBagConstraints(1, 3, 4, 1, 0.5, 0.5
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane1.getViewport().add(tabReviewers, null);
    this.add(bBack, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
    this.add(cbReviewers, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bRemove, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Removes the selected row; Remove is only enabled while there is a selection, which keeps the
   * index from being -1 through the button.
   */
  private void removeFromTable() {
    int index = tabReviewers.getSelectedRow();
    tabReviewers.rowRemoved(index);
    ((STTableModel) tabReviewers.getModel()).removeRow(index);
  }

  private void setLanguage() {
    lbTitle.setText(STGlobal.strLabel("LB_REVIEWERS_LIST_TITLE"));
    bAdd.setText(STGlobal.strButton("BN_ADD"));
    bBack.setText(STGlobal.strButton("BN_BACK"));
    bRemove.setText(STGlobal.strButton("BN_REMOVE"));
  }

  public void setSecurityClass(String seguridad) {
    securityClass = seguridad;
  }

  /**
   * Resets the table to an empty two-column model held in tmDistribution; buttons are not
   * re-validated here.
   */
  public void updateTable() throws SQLException {
    tmDistribution = new STTableModel();
    tmDistribution.addColumn(STGlobal.strLabel("LB_TAB_USER"));
    tmDistribution.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
    tabReviewers.setModel(tmDistribution);
    tabReviewers.repaint();
  }

  /**
   * Add is enabled only while the table is empty, so Add can place only one reviewer, though
   * fillReviewerTable may load several. Remove needs rows and a selection: one row with nothing
   * selected disables both buttons.
   */
  private void validateButtons() {
    if(tabReviewers.getRowCount() > 0) {
      bAdd.setEnabled(false);
      bRemove.setEnabled(true);
    }
    else {
      bAdd.setEnabled(true);
      bRemove.setEnabled(false);
    }
    if(tabReviewers.getSelectedColumnCount() == 0)
      bRemove.setEnabled(false);
  }
}
