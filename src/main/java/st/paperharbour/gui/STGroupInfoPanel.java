/*
 * Displays the details of one group in the info tab of the main interface, for either a group node
 * or a reference node that names a library and group. callPanel decides which group to show,
 * switches the panel to view-only mode and then calls updateFields. updateFields loads the group's
 * data and fills the value labels and the description. Editing is handed to the add-group panel in
 * edit mode, and Edit is enabled only for group nodes, not for references.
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
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.data.STReference;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

public class STGroupInfoPanel extends JPanel {
	FlowLayout flowLayout1;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbTitle = new JLabel();
	JLabel lbGroupNumber;
	JLabel lbDepartment;
	JLabel lbDescription;
	JLabel lbGroupNumberValue;
	JLabel lbName;
	JLabel lbDepartmentValue;
	JLabel lbNameValue;
	JLabel lbDate;
	JLabel lbDateValue;
	JLabel lbMagin;
	JTextArea tfDescription;
	JScrollPane jScrollPane1;
	JPanel pButtonPanel;
	JButton bEdit, bCancel, bUpdate;
    
	/**
	 * Looked up after the try block in the constructor, so it is set even if building the layout
	 * fails.
	 */
	protected STMainInterface mainInterface;

	public STGroupInfoPanel() {
		super( new GridBagLayout() );
		
		lbGroupNumber = new JLabel();
		lbDepartment = new JLabel();
		lbDescription = new JLabel();
		lbGroupNumberValue = new JLabel();
		lbName = new JLabel();
		lbMagin = new JLabel();
		tfDescription = new JTextArea();
		jScrollPane1 = new JScrollPane();
		pButtonPanel = new JPanel();
		flowLayout1 = new FlowLayout();
		bEdit = new JButton();
		bCancel = new JButton();
		bUpdate = new JButton();
		lbDepartmentValue = new JLabel();
		lbNameValue = new JLabel();
		lbDate = new JLabel();
		lbDateValue = new JLabel();
		
		try {
			jbInit();
			setLanguage();
			initActionHandlers();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		mainInterface = (STMainInterface)STResource.getResource( STRid.ID_MAIN_INTERFACE );
	}
	
	/**
	 * Makes this panel the info tab before filling it. The node must be a group or a reference;
	 * any other node leaves gData null and updateFields then fails on it.
	 */
	public void callPanel( STNode node ) throws SQLException {
		mainInterface.setTabbedComponent( STMainInterface.TAB_INFO, this );

		STGroup gData = null;

		if( node.isGroup() ) {
			gData = ((STGroupNode)node).getData();			
			lbTitle.setText( STGlobal.strLabel( "LB_INFO_GROUP_TITLE" ) );
			bEdit.setEnabled( true );
		}
		
		// A reference holds only a library and a group key, so the library is loaded first and a
		// group is built from it; updateFields then loads the group itself.
		if( node.isReference() ) {
			STReference rData = ((STReferenceNode)node).getData();
			
			STLibrary lData = new STLibrary( rData.getRefLibrary() );
			lData.retrieveData();
			
			gData = new STGroup( lData, rData.getRefGroup() );

			lbTitle.setText( STGlobal.strLabel( "LB_INFO_GROUP_REF_TITLE" ) );
			// Edit is disabled for references, which are shown read-only.
			bEdit.setEnabled( false );
		}
		
		// Every call resets the panel to view mode, so picking another node while editing hides
		// Update and Cancel and locks the description again.
		setViewOnly( true );
		updateFields( gData );

		mainInterface.repaint();
	}
	
	private void initActionHandlers() {
		// Opens the shared add-group panel in edit mode; any exception is shown to the user rather
		// than thrown out of the listener.
		bEdit.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				try {
					STAddGroupPanel w = (STAddGroupPanel)STResource.getResource( STRid.ID_ADD_GROUP );
					w.callPanel( STAddGroupPanel.MODE_EDIT );
				} catch( Exception ex ) {
					STGlobal.showException( ex );
				}
			}
		});
	}
	
	/**
	 * Placeholder texts such as "LLL GGGG" only mark the layout; setLanguage and updateFields
	 * replace them. The panel also receives gridBagLayout1 here, which replaces the layout passed
	 * to the superclass constructor.
	 */
	private void jbInit() throws Exception {
        lbTitle.setFont(new java.awt.Font( "SansSerif", Font.BOLD, 14 ));
		lbTitle.setText( "Group Information" );
		this.setLayout( gridBagLayout1 );
        lbGroupNumber.setFont(new java.awt.Font( "SansSerif", Font.BOLD, 12 ));
        lbGroupNumber.setText("Group Number:");
        lbDepartment.setFont(new java.awt.Font( "SansSerif", Font.BOLD, 12 ));
        lbDepartment.setText("Department:");
        lbDescription.setFont(new java.awt.Font( "SansSerif", Font.BOLD, 12 ));
        lbDescription.setText("Description:");
        lbGroupNumberValue.setText( "LLL GGGG" );
        lbName.setFont(new java.awt.Font( "SansSerif", Font.BOLD, 12 ));
        lbName.setText("Name:");
        lbMagin.setMaximumSize(new Dimension(10, 10));
        lbMagin.setMinimumSize(new Dimension(10, 10));
        lbMagin.setPreferredSize(new Dimension(10, 10));
        lbMagin.setText("");
        tfDescription.setText("XXXXXX");
        pButtonPanel.setLayout(flowLayout1);
        bEdit.setDoubleBuffered(false);
        bEdit.setHorizontalAlignment(SwingConstants.CENTER);
        bEdit.setText("Edit");
        bCancel.setText("Cancel");
        bUpdate.setText("Update");
        lbDepartmentValue.setText("XXXX");
        lbNameValue.setText("XXXX");
        lbDate.setFont(new java.awt.Font( "SansSerif", Font.BOLD, 12 ));
        lbDate.setText("Creation Date:");
        lbDateValue.setText("XXXX-XX-XX XX:XX");
        this.add(lbTitle, new GridBagConstraints( 1, 0, 3, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0 ));
        this.add(lbGroupNumber, new GridBagConstraints( 1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0 ));
        this.add(lbDepartment, new GridBagConstraints( 1, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0 ));
        this.add(lbDescription, new GridBagConstraints( 1, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0 ));
        this.add(lbGroupNumberValue, new GridBagConstraints( 2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0 ));
        // The fixed 10 by 10 empty label in column 0, row 1, keeps a small gap to the left of and
        // below the title.
        this.add(lbMagin, new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0 ));
        // Only the description pane has weight, so it takes all extra space; the buttons sit in
        // their own flow panel underneath.
        this.add(jScrollPane1, new GridBagConstraints( 1, 7, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0 ));
        this.add(pButtonPanel, new GridBagConstraints( 1, 8, 4, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0 ));
        pButtonPanel.add(bEdit, null);
        pButtonPanel.add(bUpdate, null);
        pButtonPanel.add(bCancel, null);
        this.add(lbDepartmentValue, new GridBagConstraints( 2, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0 ));
        this.add(lbName, new GridBagConstraints( 1, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0 ));
        this.add(lbNameValue, new GridBagConstraints( 2, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0 ));
        this.add(lbDate, new GridBagConstraints( 1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0 ));
        this.add(lbDateValue, new GridBagConstraints( 2, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0 ));
        jScrollPane1.getViewport().add(tfDescription, null);
	}
	
	private void setLanguage() {
		lbTitle.setText( STGlobal.strLabel( "LB_INFO_GROUP_TITLE" ) );
		lbGroupNumber.setText( STGlobal.strLabel( "LB_GROUP_NUMBER" ) );
	    lbName.setText( STGlobal.strLabel( "LB_NAME" ) );
	    lbDescription.setText( STGlobal.strLabel( "LB_DESCRIPTION" ) );
	    lbDepartment.setText( STGlobal.strLabel( "LB_DEPARTMENT" ) );
	    lbDate.setText( STGlobal.strLabel( "LB_CREATION_DATE" ) );

	    bEdit.setText( STGlobal.strButton( "BN_EDIT" ) );
	    bUpdate.setText( STGlobal.strButton( "BN_UPDATE" ) );
	    bCancel.setText( STGlobal.strButton( "BN_CANCEL" ) );
	}
	
	/**
	 * True shows only Edit and makes the description read-only; false shows Update and Cancel and
	 * lets the description be edited.
	 */
	public void setViewOnly( boolean b ) {
		bEdit.setVisible(  b );
		bUpdate.setVisible( !b );
		bCancel.setVisible( !b );
	    tfDescription.setEditable( !b );
	}

	/**
	 * Fetches the group's data before reading any field, so a group built from just a library and
	 * key, as for references, is filled in here. The group number is shown as library code, a
	 * space and group key, the same layout as the IDs in the search results.
	 */
	public void updateFields( STGroup groupData ) throws SQLException {

		groupData.retrieveData();
		
		lbGroupNumberValue.setText( 
			groupData.getLibrary().getCode() +
			" " +
			groupData.getGroupNumber() );
		
		lbNameValue.setText( groupData.getName() );
		tfDescription.setText( groupData.getDescription() );
		lbDepartmentValue.setText( groupData.getDepartment() );
		lbDateValue.setText( groupData.getCreationDate() );
	}	
}
