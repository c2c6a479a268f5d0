/*
 * Shows the code and name of the library selected in the document tree, as captions beside value
 * labels in a grid. The constructor builds the labels, lays them out, swaps in localized captions
 * and then looks up the main interface in the STResource registry; STMainInterface.loadResources
 * registers itself before it creates this panel, so that lookup finds it. callPanel puts the panel
 * into the main interface's information tab and then copies the selected node's data into the
 * value labels.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STLibraryNode;

/**********************************************************************
The STLibraryInfoPanel is a GUI component for displaying the information
of the library.
*/

public class STLibraryInfoPanel extends JPanel
{

   GridBagLayout gridBagLayout1 = new GridBagLayout();
   GridBagLayout gridBagLayout2;

   /**
    * lbCode and lbName hold the values and lbLibraryCode and lbLibraryName their captions, while
    * lbFiller and lbMagin are empty labels used only for spacing.
    */
   JLabel lbCode,lbFiller,lbLibraryCode,lbLibraryName,lbMagin,lbName;
   JLabel lbTitle = new JLabel();
	

   protected STMainInterface mainInterface;

   /*
   constructor

   */
   public STLibraryInfoPanel()
   {
      super( new GridBagLayout() );
      lbLibraryCode = new JLabel();
      lbLibraryName = new JLabel();
      lbCode = new JLabel();
      lbName = new JLabel();
      lbFiller = new JLabel();
      gridBagLayout2 = new GridBagLayout();
      lbMagin = new JLabel();
      try
      {
         jbInit();
			setLanguage();
      }
      catch ( Exception e )
      {
         e.printStackTrace();
      }
      mainInterface = (STMainInterface)STResource.getResource( STRid.ID_MAIN_INTERFACE );
   }

   /*
   calls this panel within the tabbed component

   */
   public void callPanel()
   {
      // Installs this panel in the information tab slot (index 0) before refreshing the labels
      // from the current tree selection.
      mainInterface.setTabbedComponent( STMainInterface.TAB_INFO, this );
      updateFields();
      mainInterface.repaint();
   }


   private void jbInit() throws Exception
   {
      lbTitle.setFont( new java.awt.Font("SansSerif", Font.BOLD, 14) );
      lbTitle.setRequestFocusEnabled( true );
      lbTitle.setText( "Library Information" );
      // Replaces the GridBagLayout given to the superclass constructor; all constraints below
      // apply to this one.
      setLayout( gridBagLayout1 );
      lbLibraryCode.setFont( new java.awt.Font("SansSerif", Font.BOLD, 12) );
      lbLibraryCode.setText( "Library Code:" );
      lbLibraryName.setFont( new java.awt.Font("SansSerif", Font.BOLD, 12) );
      lbLibraryName.setText( "Library Name:" );
      lbCode.setRequestFocusEnabled( true );
      lbCode.setToolTipText( "" );
      lbCode.setText( "empty" );
      lbName.setRequestFocusEnabled( true );
      lbName.setText( "empty" );
      lbFiller.setToolTipText( "" );
      lbFiller.setText( "" );
      lbMagin.setMaximumSize( new Dimension(10, 0) );
      lbMagin.setMinimumSize( new Dimension(10, 0) );
      lbMagin.setPreferredSize( new Dimension(10, 0) );
      lbMagin.setText( "" );
      // The title spans eight columns, and its internal vertical padding of 18 adds 18 pixels to
      // its height, setting it apart from the rows below.
      add( lbTitle, new GridBagConstraints(1, 1, 8, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 18) );
      add( lbLibraryCode, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
      add( lbLibraryName, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
      // Value labels sit in column 2 with a 10 pixel left inset, which separates them from the
      // captions in column 1.
      add( lbCode, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0) );
      add( lbName, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0) );
      // The filler takes all spare width and height (weights 1.0), which keeps the other rows
      // packed at the top left.
      add( lbFiller, new GridBagConstraints(1, 4, 8, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
      // A fixed 10 by 0 label in column 0 acts as a left margin for every row.
      add( lbMagin, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
   }

	private void setLanguage()
	{
		// Localized captions overwrite the English defaults set in jbInit; the value labels keep
		// their placeholder text until updateFields runs.
		lbTitle.setText(STGlobal.strLabel("LB_LIBRARY_TITLE"));
		lbLibraryCode.setText(STGlobal.strLabel("LB_CODE"));
		lbLibraryName.setText(STGlobal.strLabel("LB_NAME"));
   }


   public void updateFields()
   {
      // The cast happens outside the try block, so only failures while reading the node's data are
      // caught and reported; a label not yet updated when that happens keeps its previous text.
      STLibraryNode library = (STLibraryNode)mainInterface.getSelectedItem();
      try
      {
         lbCode.setText( library.getData().getCode() );
         lbName.setText( library.getData().getName() );
      }
      catch ( Exception e )
      {
         STGlobal.showException( e );
      }
   }
}
