/*
 * Shows one setup group (libraries, departments, format types, document types or security classes)
 * chosen in the administration tree, and lets the user add an entry to it. callPanel maps the tree
 * node's label to a node type and relabels the fields. It then switches to view mode and registers
 * the panel with the setup panel fetched from STResource. Add switches to add mode, which shows
 * the entry fields and disables the tree. Commit runs commitData, which validates the input,
 * checks uniqueness, inserts through SQLHandler and writes an audit record, then returns to view
 * mode and refreshes the node. Every mode and commit step branches on parentNodeType, so callPanel
 * must run before Add or Commit.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import st.paperharbour.data.STAuditTrail;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

/**  Setup group view panel. This panel allows the user to add
 *           library, document type, department, format type
 *           and security class entries to the system groups.
 *           Part of the Administration component.
 */
public class STADSetupGroupPanel extends JPanel {

public static int SETUP_LIBRARY = 0;
   public static int SETUP_DEPARTMENT = 1;
   public static int SETUP_FORMAT = 2;
   public static int SETUP_DOCTYPE = 3;
   public static int SETUP_SECURITY = 4;
   /**
    * Holds a setup node type, NODE_SETUP_LIB to NODE_SETUP_SECURITY, as set in callPanel and read
    * by commitData and setAddMode.
    */
   int parentNodeType;

   JLabel lbTitle = new JLabel();

   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JLabel lbFieldA = new JLabel();
   JLabel lbFieldB = new JLabel();
   JTextField tfFieldA = new JTextField();
   JTextField tfFieldB = new JTextField();
   JLabel lbMargin = new JLabel();
   JPanel jPanel1 = new JPanel();
   JButton bCancel = new JButton();
   JButton bCommit = new JButton();
   JButton bAdd = new JButton();
   /**
    * Tree node passed to callPanel; after an insert, commitData refreshes and reselects it so the
    * new entry shows in the tree.
    */
   STADSetupNode parentNode;
   JLabel lbFiller = new JLabel();
   JLabel lbInfo = new JLabel();
   JButton bBrowse = new JButton();

   /**
    * Builds the layout, then wires the buttons, then replaces jbInit's placeholder texts with
    * localized ones, so setLanguage must follow jbInit. Any exception is printed and the panel is
    * left as far as it got.
    */
   public STADSetupGroupPanel() {
      try {
         jbInit();
	 initActionHandlers();
	 setLanguage();
      } catch (Exception e) {
       e.printStackTrace();
      }
   }


   public void callPanel(STADSetupNode node){
   /** Initialise view panel, dependent on the node specified*/

      parentNode = node;
      // The node name is the localized tree label, so the group is found by comparing it with each
      // PHAL_TREE_* label. If none matches, parentNodeType keeps its previous value, which is 0
      // for a new panel.
      String nodeParent = node.getName();

       //Seeks hierarchial level of the node
       if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_LIBRARIES")) == 0)
         parentNodeType=STADNode.NODE_SETUP_LIB;
      if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_DEPARTMENTS")) == 0)
         parentNodeType=STADNode.NODE_SETUP_DEPARTMENT;
      if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_FORMAT_TYPES")) == 0)
         parentNodeType=STADNode.NODE_SETUP_FORMAT;
      if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_DOCUMENT_TYPES")) == 0)
         parentNodeType=STADNode.NODE_SETUP_DOCTYPE;
      if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_SECURITY_CLASSES")) == 0)
         parentNodeType=STADNode.NODE_SETUP_SECURITY;

      // Initializes Panel according to selected Node Object
      switch(parentNodeType){
         // Sets the info text and field captions per group. Department and document type use only
         // field A, so their lbFieldB caption is left as it was.
         case STADNode.NODE_SETUP_LIB: lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_LIBRARY"));
           lbFieldA.setText(STGlobal.strLabel("PHAL_LIBRARY_CODE"));
	   lbFieldB.setText(STGlobal.strLabel("PHAL_LIBRARY_NAME"));
      	   break;
         case STADNode.NODE_SETUP_DEPARTMENT: lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_DEPARTMENT"));
           lbFieldA.setText(STGlobal.strLabel("PHAL_DEPARTMENT_NAME"));
      	   break;
         case STADNode.NODE_SETUP_FORMAT: lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_FORMAT_TYPE"));
           lbFieldA.setText(STGlobal.strLabel("PHAL_FORMAT_TYPE_NAME"));
	   lbFieldB.setText(STGlobal.strLabel("PHAL_FORMAT_TYPE_VIEWER"));
      	   break;
         case STADNode.NODE_SETUP_DOCTYPE: lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_DOCUMENT_TYPE"));
           lbFieldA.setText(STGlobal.strLabel("PHAL_DOCUMENT_TYPE_NAME"));
      	   break;
         case STADNode.NODE_SETUP_SECURITY: lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_SECURITY"));
           lbFieldA.setText(STGlobal.strLabel("PHAL_SECURITY_CODE"));
	   lbFieldB.setText(STGlobal.strLabel("PHAL_SECURITY_CLASS_NAME"));
      	   break;
	 // Only a debug message is written here, and the labels keep their old text.
	 default: STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled.");
      }

      // View mode hides the entry fields and re-enables the tree, whatever mode the panel was last
      // left in.
      setViewMode();

      ((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).addDataView(this);

      this.repaint();
   }

   public void cancel(){
   /** Cancel: change back to view mode. */
      setViewMode();
   }

   /**
    * Every group follows the same steps: reject empty required fields, apply any format rules,
    * query for an existing entry with the same key, insert, then log an audit record. A failed
    * check throws STException before any insert and leaves the panel in add mode. SQLException
    * from the queries also propagates, so only a successful pass reaches setViewMode and the tree
    * refresh.
    */
   public void commitData() throws SQLException, STException{
   /** Commit entry to the selected group: database transaction or abort with exception */
	
	
       switch(parentNodeType){
         case STADNode.NODE_SETUP_LIB: ///LIBRARY code field and library description
		 // A library needs both a code and a name.
		 if((tfFieldA.getText().compareTo("") == 0) || (tfFieldB.getText().compareTo("") == 0))
		       throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));

		// The length check is exact: "AB" or "ABCD" fail and "ABC" passes. The text is not
		// trimmed, so spaces count as characters.
		if(tfFieldA.getText().length() != 3) // requires 3 characters
		       throw new STException(STGlobal.strError("USR_LIBRARY_CHARACTERS"));


		// Uniqueness is checked with the code alone; the name in field B is not passed to the
		// query.
		if(SQLHandler.queryLibraryExists(tfFieldA.getText()))
		       throw new STException(STGlobal.strError("USER_LIBRARY_UNIQUE"));
		 else{
		       SQLHandler.queryAddLibrary(tfFieldA.getText(),tfFieldB.getText());
		       // The audit text is the current user name, a tab, then the code. For example, a
		       // user named "u1" adding "LAW" logs "u1\tLAW".
		       STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_LIBRARY_ADD,
		       (STGlobal.getSecurityHandler().getCurrentUser().getUserName()
		       + "\t" +
		       tfFieldA.getText()));
		       //Adda library to list.
		 }
      	   break;
         // Departments need only field A; field B stays hidden in add mode for this group and is
         // not read.
         case STADNode.NODE_SETUP_DEPARTMENT: if(tfFieldA.getText().compareTo("") == 0)
                 throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
		 //check name doesnt exist in database ; exception otherwise
		if(SQLHandler.queryDepartmentExists(tfFieldA.getText())) {
		       throw new STException(STGlobal.strError("USR_DEPARTMENT_UNIQUE"));
		 } else{
		       SQLHandler.queryAddDepartment(tfFieldA.getText());
		       STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_DEPARTMENT_ADD,
		       (STGlobal.getSecurityHandler().getCurrentUser().getUserName()
		       + "\t" +
		       tfFieldA.getText()));
		       //Adda Dept to list.
		 }
      	   break;
         // Format types need a name and a viewer path in field B, which the Browse button can
         // fill.
         case STADNode.NODE_SETUP_FORMAT: if((tfFieldA.getText().compareTo("") == 0) || (tfFieldB.getText().compareTo("") == 0))
                 throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
                 //check name doesnt exist in database ; exception otherwise
		if(SQLHandler.queryFormatExists(tfFieldA.getText())) {
		       throw new STException(STGlobal.strError("USR_FORMAT_UNIQUE"));
		 } else{
		       SQLHandler.queryAddFormatType(tfFieldA.getText(), tfFieldB.getText());
		       STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_FORMAT_ADD,
		       (STGlobal.getSecurityHandler().getCurrentUser().getUserName()
		       + "\t" +
		       tfFieldA.getText()));
		 }
      	   break;
         // Document types, like departments, use only field A.
         case STADNode.NODE_SETUP_DOCTYPE: if(tfFieldA.getText().compareTo("") == 0)
                 throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
		 //check name doesnt exist in database ; exception otherwise
		if(SQLHandler.queryDocumentTypeExists(tfFieldA.getText())) {
		       throw new STException(STGlobal.strError("USR_DOCUMENT_TYPE_UNIQUE"));
		 } else{
		       SQLHandler.queryAddDocumentType(tfFieldA.getText());
		       STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_DOC_TYPE_ADD,
		       (STGlobal.getSecurityHandler().getCurrentUser().getUserName()
		       + "\t" +
		       tfFieldA.getText()));
		 }
      	   break;
         case STADNode.NODE_SETUP_SECURITY: if((tfFieldA.getText().compareTo("") == 0) || (tfFieldB.getText().compareTo("") == 0))
                 throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
		 // "ALL" is refused before the length rule, even though it has three characters. The
		 // comparison is case-sensitive, so "all" passes this check.
		 if(tfFieldA.getText().compareTo("ALL") == 0)
		       throw new STException(STGlobal.strError("USR_SECURITY_RESERVED"));
		if(tfFieldA.getText().length() != 3) // requires 3 characters
		    throw new STException(STGlobal.strError("USR_SECURITY_CHARACTERS"));

                 //check name doesnt exist in database ; exception otherwise
		if(SQLHandler.querySecurityClassExists(tfFieldA.getText())) {
		       throw new STException(STGlobal.strError("USR_SECURITY_UNIQUE"));
		 } else{
		       SQLHandler.queryAddSecurityClass(tfFieldA.getText(), tfFieldB.getText());
		       STGlobal.getAuditTrail().logRecord(STAuditTrail.PHA_SECURITY_ADD,
		       (STGlobal.getSecurityHandler().getCurrentUser().getUserName()
		       + "\t" +
		       tfFieldA.getText()));
		 }

      	   break;
	 default: STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled.");
      }




      // Reached only after the chosen case completes without throwing; returns to view mode and
      // re-enables the tree before the refresh.
      setViewMode();

      ((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).refreshNode(parentNode); //refresh parent node
      ((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).selectNode(parentNode);

   }

   /**
    * Each button delegates to a public method, so the same actions can be driven without the
    * buttons.
    */
   private void initActionHandlers(){ // initialize action handlers
      bAdd.addActionListener(new ActionListener(){ //Add node entry
         public void actionPerformed(ActionEvent e){
         setAddMode();
	 }
      });

      bCommit.addActionListener(new ActionListener(){ //Add system value
         public void actionPerformed(ActionEvent e){
               // Validation and database errors are shown to the user here. The panel therefore
               // stays in add mode with the typed text intact for correction.
               try{
			commitData(); //store in database, or throw exception
	       }catch(SQLException sqle){
		       STGlobal.showException(sqle);
	       }catch(STException stex){
		       stex.showError();
	       }
	 }
      });

      bCancel.addActionListener(new ActionListener(){ //Cancel out of add mode
         public void actionPerformed(ActionEvent e){
               cancel();
	 }
      });

      bBrowse.addActionListener(new ActionListener(){ //Files dialog
         public void actionPerformed(ActionEvent e){
               selectFile();

         }
      });
   }

   /**
    * Placeholder texts set here are overwritten by setLanguage and callPanel. In the grid, column
    * 0 is the margin, column 1 the labels, columns 2 and 3 the text fields and column 4 the Browse
    * button. The row 6 filler has weights 1.0 and fills both ways, so it takes all extra space:
    * the rows above stay packed at the top and the button row 7 sits at the bottom.
    */
   private void jbInit() throws Exception {
      lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
      lbTitle.setText("Paper Harbour Setup");
      this.setLayout(gridBagLayout1);
      lbFieldA.setFont(new Font("SansSerif", Font.BOLD, 12));
      lbFieldA.setText("FieldA");
      lbFieldB.setFont(new Font("SansSerif", Font.BOLD, 12));
      lbFieldB.setText("FieldB");
      lbMargin.setText("");
      // Fixed minimum and preferred widths of 200 set the field size, since the fields use fill
      // NONE and take no stretch from the layout.
      tfFieldA.setMinimumSize(new Dimension(200, 19));
      tfFieldA.setPreferredSize(new Dimension(200, 19));
      tfFieldA.setText("");
      tfFieldB.setMinimumSize(new Dimension(200, 19));
      tfFieldB.setPreferredSize(new Dimension(200, 19));
      tfFieldB.setText("");
      bCancel.setText("Cancel");
      bCommit.setText("Commit");
      bAdd.setText("Add");
      lbFiller.setText("");
      lbInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
      lbInfo.setText("jLabel1");
      bBrowse.setText("Browse");

      this.setOpaque(false);
      jPanel1.setOpaque(false);
      // jPanel1 keeps JPanel's default FlowLayout, so the buttons line up in add order: Add,
      // Commit, Cancel. The modes show either Add alone or Commit and Cancel.
      jPanel1.add(bAdd, null);
      this.add(lbTitle, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
      this.add(lbFieldA, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add(lbFieldB, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add(tfFieldA, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      this.add(tfFieldB, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      this.add(lbMargin, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      this.add(jPanel1,  new GridBagConstraints(1, 7, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      jPanel1.add(bCommit, null);
      jPanel1.add(bCancel, null);
      this.add(lbFiller, new GridBagConstraints(1, 6, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.add(lbInfo, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
      this.add(bBrowse, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

   }

   /**
    * Nothing changes if the dialog is cancelled or closed. On approval, the absolute path replaces
    * whatever field B held.
    */
   public void selectFile(){
   /** Launches a file dialog and fills the second field with the selected file's path */
      JFileChooser fileChooser = new JFileChooser();
      int returnValue = 0;
      fileChooser.setDialogTitle(STGlobal.strLabel("PHAL_BROWSE"));
      returnValue = fileChooser.showDialog(this, STGlobal.strButton("PHAB_SELECT"));
      if (returnValue == JFileChooser.APPROVE_OPTION) {
         File selectedFile = fileChooser.getSelectedFile();
         tfFieldB.setText(selectedFile.getAbsolutePath());
      }
   }

   /**
    * Shows the entry fields for the current parentNodeType and disables the tree until view mode
    * re-enables it, so the selected group cannot change while an entry is typed.
    */
   public void setAddMode(){

      // Hide the info label shown in view mode
      lbInfo.setVisible(false);

      // For certain cases, display second optional miniField
      if((parentNodeType == STADNode.NODE_SETUP_LIB)||(parentNodeType == STADNode.NODE_SETUP_FORMAT)||(parentNodeType == STADNode.NODE_SETUP_SECURITY)){
         // Field B is used only by libraries, format types and security classes. For the other
         // groups it stays hidden from view mode.
         lbFieldB.setVisible(true);
	 tfFieldB.setVisible(true);
      }

      // If a format type is being specified, the browse button is shown.
      if(parentNodeType == STADNode.NODE_SETUP_FORMAT)
	      bBrowse.setVisible(true);

      //Clear fields (if used before), display data fields
      tfFieldA.setText("");
      // Both fields are cleared even when field B stays hidden, so text from an earlier add never
      // reaches commitData.
      tfFieldB.setText("");

      lbFieldA.setVisible(true);
      tfFieldA.setVisible(true);

      bAdd.setVisible(false);
      bCommit.setVisible(true);
      bCancel.setVisible(true);

      ((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).setTreeEnable(false);
   }

   /**
    * Only group-independent texts are set here; the field captions and info text are set per group
    * in callPanel.
    */
   private void setLanguage(){
   /** Add in language maps */
      lbTitle.setText(STGlobal.strLabel("PHAL_GROUP_TITLE"));

      bCancel.setText(STGlobal.strButton("PHAB_CANCEL"));
      bCommit.setText(STGlobal.strButton("PHAB_COMMIT"));
      bAdd.setText(STGlobal.strButton("PHAB_ADD"));
      bBrowse.setText(STGlobal.strButton("PHAB_BROWSE"));
   }

   /**
    * Called by callPanel, cancel and commitData. It does not clear the fields, since setAddMode
    * does that. It also hides Browse, which only add mode for format types shows.
    */
   public void setViewMode(){
   /** Set the data field components invisible to signify view mode*/
      lbFieldA.setVisible(false);
      lbFieldB.setVisible(false);
      tfFieldA.setVisible(false);
      tfFieldB.setVisible(false);
      lbInfo.setVisible(true);
      bAdd.setVisible(true);
      bBrowse.setVisible(false);

      bCommit.setVisible(false);
      bCancel.setVisible(false);

      ((STADSetup)STResource.getResource(STADRid.ID_SETUP_PANEL)).setTreeEnable(true);
   }

}
