/*
 * Shows two user lists, a distribution list and an information list, as two-column tables of user
 * name and real name. Each list comes in as a string of names, and each name is looked up in the
 * database. callEditPanel opens the lists with add/remove controls, and Back hands them to the
 * add-document panel as space-separated strings. callViewPanel opens them read-only and dims the
 * rest of the main interface until Back re-enables it. Rows are marked when the user's security
 * classes neither contain the panel's securityClass nor equal "ALL", so setSecurityClass must run
 * before the tables are filled to affect marking. validateButtons is rerun on selection changes
 * and after fills and removals to enable or disable the Remove buttons.
 */
package st.paperharbour.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.event.ListSelectionListener;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

public class STDistributionLists extends JPanel {
	
	/**
	 * Substring checked against each user's SECURITY_CLASS column. With the empty default,
	 * lastIndexOf gives a non-negative index for any class string, so no row is marked until
	 * setSecurityClass supplies a value.
	 */
	protected String securityClass;
	
	protected STMainInterface mainInterface;
	/**
	 * Set only by updateTable. The fill methods install their own fresh models instead, so these
	 * fields need not match what the tables currently show.
	 */
	protected STTableModel tmDistribution;
	protected STTableModel tmInformation;

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	STTable tabDistribution;
	JLabel lbDistribution;
	JLabel lbMargin = new JLabel();
	JLabel lbTitle = new JLabel();
	STTable tabInformation;
	JLabel lbInformation;
	JComboBox cbDistribution;
	JComboBox cbInformation;
	JButton bAddDistribution;
	JButton bAddInfo;
	JButton bRemoveDistribution;
	JButton bRemoveInfo;

    JButton bBack;
    JScrollPane jScrollPane1;
    JScrollPane jScrollPane2;
	
	/**
	 * Resource id of the panel that opened this one: ID_ADD_DOCUMENT for editing, ID_DOC_PANEL for
	 * viewing, -1 before either call. The Back handler uses it to choose where to return and
	 * whether to pass the lists back.
	 */
	int callingPanel;

  public STDistributionLists() {
    lbDistribution = new JLabel();
    lbInformation = new JLabel();
    bAddDistribution = new JButton();
    bAddInfo = new JButton();
    jScrollPane1 = new JScrollPane();
    jScrollPane2 = new JScrollPane();
    bBack = new JButton();
    tabDistribution = new STTable();
    tabInformation = new STTable();
    cbInformation = new JComboBox();
    cbDistribution = new JComboBox();
    bRemoveDistribution = new JButton();
    bRemoveInfo = new JButton();
    
    securityClass = "";
    
	callingPanel=-1;    
    
    // jbInit sets English defaults that setLanguage then overwrites, so this order matters. If any
    // step throws, the rest of the block is skipped, for example mainInterface stays null, but the
    // listeners below are still attached.
    try {
		jbInit();
		setLanguage();
		mainInterface = (STMainInterface)STResource.getResource(STRid.ID_MAIN_INTERFACE);
		initComponents();
	} catch(Exception e) {
		e.printStackTrace();
	}	
	
    initActionHandlers();
	
  }
  
	/** Show editable components
	 * 
	 */
	private void allowEditing() {
		// Edit/add
		bAddDistribution.setVisible(true); 
		bAddInfo.setVisible(true);
		bRemoveDistribution.setVisible(true);
		bRemoveInfo.setVisible(true);
		cbDistribution.setVisible(true);
		cbInformation.setVisible(true);
	}
	
	/**
	 * Hides every add and remove control and both user combos, leaving only the tables and Back.
	 */
	private void viewOnly() {
		// Edit/add
		bAddDistribution.setVisible(false); 
		bAddInfo.setVisible(false);
		bRemoveDistribution.setVisible(false);
		bRemoveInfo.setVisible(false);
		cbDistribution.setVisible(false);
		cbInformation.setVisible(false);		
	}
  
	/**
	 * Recording ID_ADD_DOCUMENT makes Back send the edited lists to
	 * STAddDocumentPanel.setDistribution.
	 */
	public void callEditPanel(String strDistributionList, String strInformationList) throws SQLException {
		callingPanel=STRid.ID_ADD_DOCUMENT;
		allowEditing();
		fillDistributionTable(strDistributionList);
		fillInformationTable(strInformationList);
		callPanel();
	}
	
	/**
	 * disableExceptInfoPanel is undone by the enableAll call in the Back handler, which runs for
	 * every caller other than ID_ADD_DOCUMENT.
	 */
	public void callViewPanel(String strDistributionList, String strInformationList) throws SQLException {
		callingPanel=STRid.ID_DOC_PANEL;
		viewOnly();
		fillDistributionTable(strDistributionList);
		fillInformationTable(strInformationList);
		mainInterface.disableExceptInfoPanel();
		callPanel();
	}
  
  public void callPanel() throws SQLException {
	  mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
	  mainInterface.repaint();
  }

	/**
	 * Rebuilds the table from scratch: a new model is installed first, so earlier rows and marks
	 * are dropped. The tokenizer treats both spaces and commas as separators and yields no empty
	 * tokens, so "ann, bob" gives "ann" then "bob". One statement serves every lookup and is
	 * closed after the loop.
	 */
	private void fillDistributionTable(String strDistribution) throws SQLException {
		StringTokenizer st1 = new StringTokenizer(strDistribution, " ,");	// List token
		Statement s = SQLHandler.openNewStatement();

		STTableModel tableData = new STTableModel();
		tableData.addColumn(STGlobal.strLabel("LB_TAB_USER"));
		tableData.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
		tabDistribution.setModel(tableData);

		while (st1.hasMoreElements()) {
			String sc;
			String userName = (String)st1.nextElement();
			STGlobal.debugOut(userName);
			// Only the first result row is read. A name without a user record is skipped by the
			// check below.
			ResultSet rs = SQLHandler.queryGetUserData(s, userName);
			// A name without a user record is left out of the list.
			if (!rs.next()) continue;
			Vector row = new Vector();
			row.add(userName);
			row.add(rs.getString("REAL_NAME"));
			((STTableModel)tabDistribution.getModel()).addRow(row);
			// Highlight if the user lacks this security class
			sc = rs.getString("SECURITY_CLASS");
		// Marking rule, for example with securityClass "B": sc "A C" has no "B" and is not "ALL",
		// so the row is marked. sc "ALL " trims to "ALL" and is not marked. The match is by
		// substring, so sc "AB" counts as containing "B".
		if ((sc.lastIndexOf(securityClass) < 0) && (sc.trim().compareTo("ALL")!=0))
			tabDistribution.markRow(tabDistribution.findData(userName, 0, true));
		}
        // The new model has no selection, so this leaves bRemoveDistribution disabled.
        validateButtons();
		s.close();
        tabDistribution.repaint();
		
	}

	/**
	 * Same steps as fillDistributionTable, applied to the information table and its model.
	 */
	private void fillInformationTable(String strInformation) throws SQLException {
		StringTokenizer st1 = new StringTokenizer(strInformation, " ,");	// List token
		Statement s = SQLHandler.openNewStatement();

		STTableModel tableData = new STTableModel();
		tableData.addColumn(STGlobal.strLabel("LB_TAB_USER"));
		tableData.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
		tabInformation.setModel(tableData);

		while (st1.hasMoreElements()) {
			String sc;
			String userName = (String)st1.nextElement();
			ResultSet rs = SQLHandler.queryGetUserData(s, userName);
			// A name without a user record is left out of the list.
			if (!rs.next()) continue;
			Vector row = new Vector();
			row.add(userName);
			row.add(rs.getString("REAL_NAME"));
			((STTableModel)tabInformation.getModel()).addRow(row);
			// Highlight if the user lacks this security class
			sc = rs.getString("SECURITY_CLASS");
			if ((sc.lastIndexOf(securityClass) < 0) && (sc.trim().compareTo("ALL")!=0))
				tabInformation.markRow(tabInformation.findData(userName, 0, true));
		}
		validateButtons();
		s.close();
		tabInformation.repaint();
		
	}

  
  /**
   * Joins column 0 with a space after each name, for example "ann bob " for two rows and "" for an
   * empty table. The fill methods split on spaces, so the result reads back into the same list.
   */
  public String getDistributionList() {
	  String list = "";
	  for (int i=0;i<tabDistribution.getRowCount();i++)
		  list += tabDistribution.getModel().getValueAt(i, 0) + " ";
	  
	  return list;
  }
  
  public String getInformationList() {
	  String list = "";
	  for (int i=0;i<tabInformation.getRowCount();i++)
		  list += tabInformation.getModel().getValueAt(i, 0) + " ";
	  
	  return list;
  }
  

  /**
   * Each Add handler shows SQL errors through STGlobal.showException instead of passing them on.
   * Each Remove handler and each table selection change re-evaluates the Remove buttons.
   */
  public void initActionHandlers() {    
	  
    bBack.addActionListener (new java.awt.event.ActionListener() {
    	public void actionPerformed(java.awt.event.ActionEvent e) {
    		// The returning panel is looked up by the id stored in callingPanel.
    		JPanel panel = (JPanel)STResource.getResource(callingPanel);
    		
        	// Only the edit path pushes the lists back. The view path instead restores the
        	// controls that callViewPanel disabled.
        	if (callingPanel == STRid.ID_ADD_DOCUMENT)
        		((STAddDocumentPanel)panel).setDistribution(getDistributionList(), getInformationList());
        	else
        		mainInterface.enableAll();
        	
        	mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, panel);    		    		
    	}
    });

    bAddDistribution.addActionListener (new java.awt.event.ActionListener() {
    	public void actionPerformed(java.awt.event.ActionEvent e) {
    		try {
        		addToDistribution();
			} catch (SQLException ex) {
				STGlobal.showException(ex);
			}    			
    	}
    });

    bAddInfo.addActionListener (new java.awt.event.ActionListener() {
    	public void actionPerformed(java.awt.event.ActionEvent e) {
    		try {
				addToInformation();
			} catch (SQLException ex) {
				STGlobal.showException(ex);
			}
    	}
    });
    
    bRemoveDistribution.addActionListener (new java.awt.event.ActionListener() {
    	public void actionPerformed(java.awt.event.ActionEvent e) {
    		// Row count and selection have just changed, so Remove may need disabling.
    		removeFromDistribution();
            validateButtons();
    	}
    });
    
    bRemoveInfo.addActionListener (new java.awt.event.ActionListener() {
    	public void actionPerformed(java.awt.event.ActionEvent e) {
        	removeFromInformation();
            validateButtons();
    	}
    });
    
    // Selecting or clearing a row decides whether Remove can be used.
    tabDistribution.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
    	public void valueChanged (ListSelectionEvent e) {
    		validateButtons();
    	}
    });

    tabInformation.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
    	public void valueChanged (ListSelectionEvent e) {
    		validateButtons();
    	}
    });    
    
  }
  
  /**
   * Each combo gets its own getUsersComboModel call, so both offer the same user names for Add.
   */
  public void initComponents() throws SQLException {
	    // Addressing section
	    cbDistribution.setModel(STGlobal.getUsersComboModel());
	    cbInformation.setModel(STGlobal.getUsersComboModel());	  
  }
  
  /**
   * Grid layout: column 0 holds a margin label spanning rows 0-2 and row 0 holds the title. The
   * distribution label, its combo with Add and Remove, and its table take rows 1-3, and the
   * information block repeats this in rows 4-6. Back sits in row 7. Both scroll panes have weight
   * 0.5, so they share any extra space equally.
   */
  private void jbInit() throws Exception {
    setLayout(gridBagLayout1);
    lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
    lbTitle.setText("Distribution Lists");
    lbMargin.setText("");
    lbDistribution.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDistribution.setText("Distribution List:");
    lbInformation.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbInformation.setText("Information List:");
    bAddDistribution.setText("Add");
    bAddInfo.setText("Add");
    bBack.setText("Back");
    bRemoveDistribution.setText("Remove");
    bRemoveInfo.setText("Remove");
    add(lbMargin, new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    add(lbTitle, new GridBagConstraints(1, 0, 11, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    add(lbDistribution, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(lbInformation, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(bAddDistribution, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    add(bAddInfo, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    add(jScrollPane1, new GridBagConstraints(1, 3, 7, 1, 0.5, 0.5
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane1.getViewport().add(tabDistribution, null);
    add(jScrollPane2, new GridBagConstraints(1, 6, 7, 1, 0.5, 0.5
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
    jScrollPane2.getViewport().add(tabInformation, null);
    add(bBack, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
    add(cbInformation, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(cbDistribution, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(bRemoveDistribution, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(bRemoveInfo, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

/**
 * Remove from Distribution table
 * 
 */
    private void removeFromDistribution() {
        // The Remove button is enabled only while a selection exists, which keeps index from being
        // -1 here. rowRemoved is told about the index before the model row is dropped, while that
        // index still names the row being removed.
        int index = tabDistribution.getSelectedRow();
                
        tabDistribution.rowRemoved(index);
        ((STTableModel)tabDistribution.getModel()).removeRow(index);
    }

/**
 * Remove from Information table
 * 
 */
    private void removeFromInformation() {
        int index = tabInformation.getSelectedRow();
                
        tabInformation.rowRemoved(index); 
        ((STTableModel)tabInformation.getModel()).removeRow(index);
    }
  
  /**
   * Replaces the English texts from jbInit with labels and button captions fetched by key from
   * STGlobal.
   */
  private void setLanguage() {
	  lbTitle.setText(STGlobal.strLabel("LB_DISTRIBUTION_TITLE"));
	  lbDistribution.setText(STGlobal.strLabel("LB_DISTRIBUTION_LIST"));
	  lbInformation.setText(STGlobal.strLabel("LB_INFORMATION_LIST"));
	  bAddDistribution.setText(STGlobal.strButton("BN_ADD"));
	  bAddInfo.setText(STGlobal.strButton("BN_ADD"));
	  bBack.setText(STGlobal.strButton("BN_BACK"));
	  bRemoveDistribution.setText(STGlobal.strButton("BN_REMOVE"));
	  bRemoveInfo.setText(STGlobal.strButton("BN_REMOVE"));
  }
  
/** Set user security class
 * 
 */
	public void setSecurityClass(String securityClassName) {
		securityClass = securityClassName;
	}
	
  /**
   * Empties both tables by installing fresh two-column models, which are also kept in
   * tmDistribution and tmInformation. The Remove buttons are not re-evaluated here.
   */
  public void updateTable() throws SQLException {
	    tmDistribution = new STTableModel();
	    tmDistribution.addColumn(STGlobal.strLabel("LB_TAB_USER"));
	    tmDistribution.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
	    
	    tmInformation = new STTableModel();
	    tmInformation.addColumn(STGlobal.strLabel("LB_TAB_USER"));
	    tmInformation.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
	    
	    tabDistribution.setModel(tmDistribution);
	    tabInformation.setModel(tmInformation);
	    
	    tabDistribution.repaint();
	    tabInformation.repaint();	    
  }
  
  /**
   * Each Remove button ends up enabled when its table has rows and a selection. For example, 3
   * rows with nothing selected first enables the button and then disables it, because
   * getSelectedColumnCount is 0.
   */
  private void validateButtons() {
		if (tabDistribution.getRowCount() > 0)
			bRemoveDistribution.setEnabled(true);
		else
			bRemoveDistribution.setEnabled(false);
		if (tabDistribution.getSelectedColumnCount() == 0)
			bRemoveDistribution.setEnabled(false);
		
		if (tabInformation.getRowCount() > 0)
			bRemoveInfo.setEnabled(true);
		else
			bRemoveInfo.setEnabled(false);
		if (tabInformation.getSelectedColumnCount() == 0)
			bRemoveInfo.setEnabled(false);		  
	  }
  
  /**
   * Appends the combo's chosen user unless findData already finds that name in column 0, in which
   * case the statement is closed and nothing changes. The lookup's first row supplies the real
   * name and security classes, which are marked with the same rule as the fill methods.
   */
  private void addToDistribution() throws SQLException {
	  String realName, userSecurityClasses;
	  Statement s = SQLHandler.openNewStatement();
	  Vector row = new Vector();
	  String userName = (String)cbDistribution.getSelectedItem();
	  if (tabDistribution.findData(userName, 0, true) != -1) { s.close(); return; }	// Already in the list
	  ResultSet rs = SQLHandler.queryGetUserData(s, userName);
	  rs.next();
	  realName = rs.getString("REAL_NAME"); 
	  userSecurityClasses = rs.getString("SECURITY_CLASS");
	  row.add(userName);
	  row.add(realName);
	  ((STTableModel)tabDistribution.getModel()).addRow(row);
	  // Highlight if this is a different security class
	  if ((userSecurityClasses.lastIndexOf(securityClass) < 0) && (userSecurityClasses.trim().compareTo("ALL")!=0)) 
		  tabDistribution.markRow(tabDistribution.findData(userName, 0, true));
      else tabDistribution.unmarkRow(tabDistribution.findData(userName, 0, true));
	  s.close();
      tabDistribution.repaint();
  }

  /**
   * Mirrors addToDistribution for the information table and its combo, including the duplicate
   * check and the mark or unmark step.
   */
  private void addToInformation() throws SQLException {
	  String realName, userSecurityClasses;
	  Statement s = SQLHandler.openNewStatement();
	  Vector row = new Vector();
	  String userName = (String)cbInformation.getSelectedItem();
	  if (tabInformation.findData(userName, 0, true) != -1) { s.close(); return; }	// Already in the list
	  ResultSet rs = SQLHandler.queryGetUserData(s, userName);
	  rs.next();
	  realName = rs.getString("REAL_NAME"); 
	  userSecurityClasses = rs.getString("SECURITY_CLASS");
	  row.add(userName);
	  row.add(realName);
	  ((STTableModel)tabInformation.getModel()).addRow(row);
	  // Highlight if this is a different security class
	  if ((userSecurityClasses.lastIndexOf(securityClass) < 0) && (userSecurityClasses.trim().compareTo("ALL")!=0)) 
		  tabInformation.markRow(tabInformation.findData(userName, 0, true));
      else tabInformation.unmarkRow(tabInformation.findData(userName, 0, true));
	  s.close();
	  tabInformation.repaint();
  }
  
  
}
