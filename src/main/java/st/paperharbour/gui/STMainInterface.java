/*
 * Main screen after login, with the document tree in a scroll pane on the left, a tabbed pane on
 * the right and a status bar with a filter indicator along the bottom. Other panels reach it
 * through the STResource registry: loadResources registers it first and then creates and registers
 * the other panels, and the library information panel looks it up in its constructor.
 * initComponents reads the search panel from that registry, so loadResources must run before it.
 * initComponents also creates the information and search tabs, which the enable and disable
 * methods and setTabbedComponent address by index. Panels swap themselves into the information tab
 * through setTabbedComponent.
 */
package st.paperharbour.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import st.paperharbour.data.STGroup;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STTreeRoot;
import st.run.PaperHarbourClient;

public class STMainInterface extends JPanel
{
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JPanel pLogoPanel = new JPanel();
   JLabel jLabel1 = new JLabel();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   JLabel jLabel2 = new JLabel();
   JScrollPane jScrollPane1 = new JScrollPane();
   JPanel jPanel1 = new JPanel();
   JLabel lbStatusBar = new JLabel();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   JLabel lbFiltering;
   JLabel lbFilterIndicator;
   /**
    * Tab indexes follow the order in which initComponents adds tabs: information 0, search 1.
    */
   public static int TAB_INFO = 0;
   public static int TAB_SEARCH = 1;
   public static int TAB_REVISION = 2;
   protected STDocumentTree documentTree;
   protected JTabbedPane tabbedPane;
   
   private PaperHarbourClient parent = null;

   /**
    * Set only by initComponents, so it stays false until that method has run.
    */
   boolean loggedIn;

   /**
   constructor

   Parameters:
   parent the caller of this interface
   */
   public STMainInterface( PaperHarbourClient parent )
   {
      lbFiltering = new JLabel();
      lbFilterIndicator = new JLabel();
      this.parent = parent;
      try
      {
         jbInit();
         setLanguage();
      }
      catch ( Exception e )
      {
         e.printStackTrace();
      }
      // Runs even if jbInit failed, handing STGlobal the label shown in this screen's status bar.
      STGlobal.setStatusBar(lbStatusBar);
   }

   /*
   enables only the information panel for the user to select a menu item

   */
   public void disableExceptInfoPanel()
   {
      // The enable and disable methods address tabs by index, so the tabs must already exist from
      // initComponents, since JTabbedPane rejects an index with no tab; this one disables the tree
      // and search tab and leaves information enabled.
      documentTree.setEnabled( false );
      tabbedPane.setEnabledAt( TAB_INFO, true );
		tabbedPane.setEnabledAt( TAB_SEARCH, false);
   }

   /*
   enables only the Treeview panel for the user to select a menu item

   */
   public void disableExceptTree()
   {
      // Leaves only the tree usable; both tabs are disabled.
      documentTree.setEnabled( true );
      tabbedPane.setEnabledAt( TAB_INFO, false );
		tabbedPane.setEnabledAt( TAB_SEARCH, false );
   }

   /*
   enables all components to allow the user to select a menu item

   */
   public void enableAll()
   {
      documentTree.setEnabled( true );
      tabbedPane.setEnabledAt( TAB_INFO, true );
		tabbedPane.setEnabledAt( TAB_SEARCH, true );
   }

   /*
   Returns the selected item in the Treeview panel

   Returns:
   STNode object representing the selected tree element
   */
   public STNode getSelectedItem()
   {
      return documentTree.getCurrentSelection();
   }
	
	public STDocumentTree getTree()
	{
		return documentTree;
	}

   /*
   init components for construction

   */
   public void initComponents()
   {
      documentTree.setForeground( Color.black );
      documentTree.setAutoscrolls( true );
      documentTree.setEnabled( true );

      // Selects the root so a selection exists, then collapses and re-expands its path so the root
      // ends up expanded whatever its earlier state.
      STTreeRoot rootNode = (STTreeRoot)documentTree.getModel().getRoot();
      documentTree.setSelectionPath( new TreePath(rootNode) );
      documentTree.collapsePath( new TreePath(rootNode) );
      documentTree.expandPath( new TreePath(rootNode) );

      // The information tab starts with an empty placeholder that the info panels' callPanel
      // methods later replace; the search panel must already be registered by loadResources.
      tabbedPane.add( STGlobal.strLabel("LB_INFORMATION"), new JPanel() );
      tabbedPane.add( STGlobal.strLabel("LB_SEARCH"), (JPanel)STResource.getResource(STRid.ID_SEARCH_PANEL) );

      // Marks the session as logged in only once the tree and tabs are ready.
      loggedIn = true;

      tabbedPane.setMinimumSize( new Dimension(500, 500) );
      tabbedPane.setPreferredSize( new Dimension(500, 500) );
   }

   /*
   Returns the status of the login

   Returns:
   true if there is a user logged in
   */
   public boolean isLoggedIn() { return loggedIn; }

   private void jbInit() throws Exception
   {
      // The tree's scroll pane (250 by 400) takes cell (0,0), and the tabbed pane spans four
      // columns from column 2 with weights 1.0, so it takes all extra space when the window grows;
      // the logo panel sits below the tree and the status bar spans the bottom row.
      setLayout( gridBagLayout1 );
      tabbedPane = new JTabbedPane();
      documentTree = new STDocumentTree();
      pLogoPanel.setLayout( gridBagLayout2 );
      jLabel1.setText( "" );
      jScrollPane1.setMinimumSize( new Dimension(250, 400) );
      jScrollPane1.setPreferredSize( new Dimension(250, 400) );
      pLogoPanel.setOpaque(false);
      jPanel1.setBorder( BorderFactory.createLoweredBevelBorder() );
      jPanel1.setMinimumSize( new Dimension(10, 20) );
      jPanel1.setPreferredSize( new Dimension(10, 20) );
      jPanel1.setLayout( gridBagLayout3 );
      tabbedPane.setBackground( UIManager.getColor("EditorPane.selectionBackground") );
      lbStatusBar.setFont( new java.awt.Font("SansSerif", Font.BOLD, 12) );
      lbFiltering.setText( "Filtering:" );
      // The indicator starts red; setLanguage then sets the localized off text, matching what
      // setFilterIndicatorOn(false) shows.
      lbFilterIndicator.setForeground( Color.red );
      lbFilterIndicator.setText( "Off" );
      add( tabbedPane, new GridBagConstraints(2, 0, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
      add( pLogoPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0) );
      pLogoPanel.add( jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
      pLogoPanel.add( jLabel2, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0) );
      add( jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0) );
      add( jPanel1, new GridBagConstraints(0, 2, 6, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
      // The status message has weight 1.0, which pushes the filter caption and indicator to the
      // right end of the bar.
      jPanel1.add( lbStatusBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0) );
      jPanel1.add( lbFiltering, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0) );
      jPanel1.add( lbFilterIndicator, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0) );
      jScrollPane1.getViewport().add( documentTree, null );
   }

   /*
   Initializes all GUI resource component

   */
   public void loadResources()
   {
      // This interface is registered before the panels below are created, because
      // STLibraryInfoPanel fetches ID_MAIN_INTERFACE in its constructor.
      STResource.addResource( STRid.ID_MAIN_INTERFACE, this );
      STResource.addResource( STRid.ID_DOC_INFO, new STDocumentInfoPanel() );
      STResource.addResource( STRid.ID_DOCGROUP_INFO, new STGroupInfoPanel() );
      STResource.addResource( STRid.ID_LIBRARY_INFO, new STLibraryInfoPanel() );
      STResource.addResource( STRid.ID_REVISION_LIST, new STRevisionsPanel() );
      STResource.addResource( STRid.ID_ADD_REVISION, new STAddRevisionPanel() );
      STResource.addResource( STRid.ID_SEARCH_PANEL, new STSearchPanel() );
		STResource.addResource( STRid.ID_ADD_GROUP, new STAddGroupPanel() );
		STResource.addResource( STRid.ID_ADD_DOCUMENT, new STAddDocumentPanel() );
		STResource.addResource( STRid.ID_DOC_PANEL, new STDocumentPanel() );
		STResource.addResource( STRid.ID_DISTRIBUTION_LISTS, new STDistributionLists() );
		STResource.addResource( STRid.ID_REFERENCE_PANEL, new STReferencePanel() );
   }

   /*
   Indicates the current filter status in the status bar

   Parameters:
   state boolean parameter indicating if filtering is on
   */
   public void setFilterIndicatorOn( boolean state )
   {
      // Green with the localized on label while filtering is active, red with the off label
      // otherwise.
      if ( state )
		{
         lbFilterIndicator.setText( STGlobal.strLabel("LB_SB_FILTERING_ON") );
         lbFilterIndicator.setForeground(Color.GREEN);
      }
      else
		{
         lbFilterIndicator.setText( STGlobal.strLabel("LB_SB_FILTERING_OFF") );
         lbFilterIndicator.setForeground(Color.RED);
      }
   }

	private void setLanguage()
	{
      lbFiltering.setText(STGlobal.strLabel("PHCL_SB_FILTERING"));
		lbFilterIndicator.setText(STGlobal.strLabel("LB_SB_FILTERING_OFF"));
   }

   public void setTabbedComponent( int index, Component comp )
   {
      // Replaces the component of an existing tab while keeping its title; index must name a tab
      // added in initComponents.
      tabbedPane.setComponentAt( index, comp );
      tabbedPane.repaint();
   }

   /*
   Updates the TreeView documents child nodes.

   Parameters:
   group the STGroup of parent
   Exceptions:
   SQLException if database error occurs
   NullPointerException if group is null
   */
   public void updateDocument( STGroup group )
   throws SQLException
   {
      // The group's library code and group number identify which group's document nodes the tree
      // reloads.
      documentTree.updateGroupDocuments( group.getLibrary().getCode(), group.getGroupNumber() );
   }

   /*
   Updates the TreeView groups child nodes.

   Parameters:
   library the library code of parent
   Exceptions:
   SQLException if database error occurs
   */
   public void updateGroup( String library )
   throws SQLException
   {
      // Reloads the group nodes under the library identified by this code.
      documentTree.updateLibraryGroups( library );
   }

}
