/*
 * Provides a free-text search panel whose results table lets the user jump to a matching group or
 * document in the main document tree. Pressing Search, or Enter in the text field, runs
 * updateResults. That method picks its queries from the selected index of the type combo and
 * passes the index of the search-in combo through to SQLHandler. It fills a fresh three-column
 * model with an ID, a name and a localized type label. gotoSelectedItem later reads the ID and
 * type columns of the selected row back and cuts the ID into fixed-width pieces for the tree.
 * Because queries are chosen by combo index, the order of the items added in initComponents must
 * match these constants.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

public class STFreeSearch extends JPanel{

	/**
	 * Index values of cbSearchType, compared against getSelectedIndex in updateResults; they line
	 * up with the five items initComponents adds, in the same order.
	 */
	static int TYPE_BOTH = 0;
	static int TYPE_GROUP = 1;
	static int TYPE_DOCUMENT = 2;
	static int TYPE_GROUP_NUMBER = 3;	
	static int TYPE_DOCUMENT_NUMBER = 4;

	/**
	 * Index positions of cbSearchIn in the order initComponents adds its three items; the selected
	 * index itself is what updateResults passes to the SQLHandler text searches.
	 */
	static int IN_BOTH = 0;
	static int IN_NAME = 1;
	static int IN_DESCRIPTION = 2;
	
	STMainInterface mainInterface;
	
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbSearchText = new JLabel();
	JLabel lbSearchType = new JLabel();
	JTextField tfSearchText;
	JComboBox cbSearchType;
	JComboBox cbSearchIn;
	JLabel lbSeachIn;
	JLabel lbFiller;
	JScrollPane scpResults;
	STTable tabResults;
	STTableModel tmResults;
	JButton bGoto;
	JButton bSearch;
	JLabel lbResults;
	JLabel lbFilterWarning;

	
	public STFreeSearch() {
		lbSeachIn = new JLabel();
		tfSearchText = new JTextField();
		cbSearchType = new JComboBox();
		cbSearchIn = new JComboBox();
		lbFiller = new JLabel();
		scpResults = new JScrollPane();
		tabResults = new STTable();
		tmResults = new STTableModel();
		bGoto = new JButton();
		bSearch = new JButton();
		lbResults = new JLabel();
		lbFilterWarning = new JLabel();
		
		// The steps depend on each other: setLanguage overwrites the fixed texts set in jbInit,
		// and the listeners are attached only after initComponents fills the combos, so filling
		// them fires none of the handlers. An exception at any step is printed and the later steps
		// are skipped, which can leave, for example, the buttons without listeners.
		try {
			mainInterface = (STMainInterface)STResource.getResource(STRid.ID_MAIN_INTERFACE);
			jbInit();
			setLanguage();
			initComponents();
			initActionHandlers();
			setFilterWarning( false );
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing without a selected row. Column 0 holds the ID and column 2 the type label
	 * written by updateResults; the type text is compared with the localized labels, so a row
	 * matching neither label is ignored.
	 */
	private void gotoSelectedItem() {
		if( tabResults.getSelectedRow() < 0 ) return;
		
		String id = (String) tabResults.getModel().getValueAt( tabResults.getSelectedRow(), 0 );
		String type = (String) tabResults.getModel().getValueAt( tabResults.getSelectedRow(), 2 );

		if( type.compareTo( STGlobal.strLabel( "LB_SEARCH_RESULT_GROUP" ) ) == 0 ) {
			// The ID is cut by fixed positions, which assumes a three-character library code, a
			// space, then a four-character group key: "ABC 1234" gives lib "ABC" and group "1234".
			String lib = id.substring( 0, 3 );
			String group = id.substring( 4, 8 );
			
			STGlobal.debugOut( "Searching for " + lib + ":" + group );
			
			mainInterface.documentTree.expandToGroup( lib, group );
		}
		if( type.compareTo( STGlobal.strLabel( "LB_SEARCH_RESULT_DOCUMENT" ) ) == 0 ) {
			String lib = id.substring( 0, 3 );
			String group = id.substring( 4, 8 );
			// Document IDs have the document key appended right after the group key with no
			// separator, so "ABC 123456" gives group "1234" and doc "56"; an ID shorter than ten
			// characters throws StringIndexOutOfBoundsException here.
			String doc = id.substring( 8, 10 );
			
			STGlobal.debugOut( "Searching for " + lib + ":" + group + ":" + doc + " len -" + id.length() );
			
			mainInterface.documentTree.expandToDocument( lib, group, doc, STDocumentTree.DOCUMENTS_ONLY );			
		}
		
	}
	
	private void initActionHandlers() {
		bSearch.addActionListener(
			new ActionListener() {
				
				public void actionPerformed( ActionEvent e ) {
					try {
						updateResults();
					} catch( Exception ex ) {
						STGlobal.showException( ex );
					}
				}
			});

		// Enter in the text field runs the same search as the Search button.
		tfSearchText.addActionListener(
			new ActionListener() {
				
				public void actionPerformed( ActionEvent e ) {
					try {
						updateResults();
					} catch( Exception ex ) {
						STGlobal.showException( ex );
					}
				}
			});
		
		// The number searches take no search-in choice, so cbSearchIn is disabled when either
		// number type is selected and re-enabled for the three text types.
		cbSearchType.addActionListener(
			new ActionListener() {
				
				public void actionPerformed( ActionEvent e ) {
					String selectedItem = (String) cbSearchType.getSelectedItem();
					
					if( STGlobal.strLabel( "LB_SEARCH_TYPE_DOCUMENT_NUMBER" ).compareTo( selectedItem ) == 0 ) {
						cbSearchIn.setEnabled( false );
					} else if( STGlobal.strLabel( "LB_SEARCH_TYPE_GROUP_NUMBER" ).compareTo( selectedItem ) == 0 ) {
						cbSearchIn.setEnabled( false );
					} else {
						cbSearchIn.setEnabled( true );
					}
					
				}
			});
		
		bGoto.addActionListener(
			new ActionListener() {
				
				public void actionPerformed( ActionEvent e ) {
					gotoSelectedItem();
				}
			});
	
	}
	
	/**
	 * Items are added in the order of the TYPE_ and IN_ constants, since updateResults and
	 * SQLHandler work with the selected index, not the displayed text.
	 */
	private void initComponents() throws SQLException {		
		cbSearchType.addItem( STGlobal.strLabel( "LB_SEARCH_TYPE_BOTH" ) );
		cbSearchType.addItem( STGlobal.strLabel( "LB_SEARCH_TYPE_GROUP" ) );
		cbSearchType.addItem( STGlobal.strLabel( "LB_SEARCH_TYPE_DOCUMENT" ) );
		cbSearchType.addItem( STGlobal.strLabel( "LB_SEARCH_TYPE_GROUP_NUMBER" ) );
		cbSearchType.addItem( STGlobal.strLabel( "LB_SEARCH_TYPE_DOCUMENT_NUMBER" ) );
		
		cbSearchIn.addItem( STGlobal.strLabel( "LB_SEARCH_IN_BOTH" ) );
		cbSearchIn.addItem( STGlobal.strLabel( "LB_SEARCH_IN_NAME" ) );
		cbSearchIn.addItem( STGlobal.strLabel( "LB_SEARCH_IN_DESCRIPTION" ) );
		
		setupTable();
	}
	
	/**
	 * Lays out a grid with the text field and Search button on row 0, the type and search-in
	 * combos on rows 2 and 3, and the results label on row 4. The stretching results table sits on
	 * row 5, the filter warning on row 6 and Go To on row 7. The English texts set here are
	 * replaced by setLanguage.
	 */
	private void jbInit() throws Exception {
		lbSearchText.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbSearchText.setText("Search Text:");
		this.setLayout(gridBagLayout1);
		lbSearchType.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbSearchType.setText("Search Type:");
		lbSeachIn.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbSeachIn.setText("Search In:");
		tfSearchText.setMinimumSize(new Dimension(200, 19));
		tfSearchText.setPreferredSize(new Dimension(200, 19));
		tfSearchText.setText("");
		cbSearchType.setMinimumSize(new Dimension(200, 19));
		cbSearchType.setPreferredSize(new Dimension(200, 19));
		cbSearchIn.setMinimumSize(new Dimension(200, 19));
		cbSearchIn.setPreferredSize(new Dimension(200, 19));
		lbFiller.setText("");
		bGoto.setText("Go To...");
		bSearch.setSelected(false);
		bSearch.setText("Search");
		lbResults.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbResults.setText("Results:");
		lbFilterWarning.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbFilterWarning.setText("Note: Filtering is switched on, this can affect search results.");
		this.add(lbSearchText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		this.add(lbSearchType, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbSeachIn, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(tfSearchText, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(cbSearchType, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(cbSearchIn, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbFiller, new GridBagConstraints(1, 5, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The results pane has full weight in both directions and fills its cells, so it absorbs
		// any extra space when the panel grows.
		this.add(scpResults, new GridBagConstraints(0, 5, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		scpResults.getViewport().add(tabResults, null);
		this.add(bSearch, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		this.add(lbResults, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		this.add(bGoto, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbFilterWarning, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
	}

	/**
	 * Shows or hides the note that filtering may affect results; the constructor starts it hidden.
	 */
	public void setFilterWarning( boolean b ) {
		lbFilterWarning.setVisible( b );
	}
	
	private void setLanguage() {
		lbSearchText.setText( STGlobal.strLabel( "LB_SEARCH_TEXT" ) );
		lbSearchType.setText( STGlobal.strLabel( "LB_SEARCH_TYPE" ) );
		lbSeachIn.setText( STGlobal.strLabel( "LB_SEARCH_IN" ) );
		lbResults.setText( STGlobal.strLabel( "LB_SEARCH_RESULTS" ) );
		lbFilterWarning.setText( STGlobal.strLabel( "LB_FILTER_WARNING" ) );

		bSearch.setText( STGlobal.strButton( "BN_SEARCH" ) );
		bGoto.setText( STGlobal.strButton( "BN_GOTO" ) );
	}
	
	/**
	 * Installs an empty model with the same three headers that updateResults uses, so the table
	 * shows its columns before the first search.
	 */
	private void setupTable() {
		tmResults = new STTableModel();
		tmResults.addColumn( STGlobal.strLabel( "LB_TAB_ID" ) );
		tmResults.addColumn( STGlobal.strLabel( "LB_TAB_NAME" ) );								
		tmResults.addColumn( STGlobal.strLabel( "LB_TAB_TYPE" ) );
		tabResults.setModel(tmResults);	
		tabResults.repaint();		
	}
	
	/**
	 * Each call discards the previous results by installing a new model, then appends rows from
	 * one or two queries run on a single Statement. Type "both" runs the group and the document
	 * text searches in turn, so groups come first in the table. SQL errors propagate to the
	 * listeners, which show them through STGlobal.showException.
	 */
	private void updateResults() throws SQLException {		
		Statement s = SQLHandler.openNewStatement();
		
		tmResults = new STTableModel();
		
		tmResults.addColumn( STGlobal.strLabel( "LB_TAB_ID" ) );
		tmResults.addColumn( STGlobal.strLabel( "LB_TAB_NAME" ) );								
		tmResults.addColumn( STGlobal.strLabel( "LB_TAB_TYPE" ) );
		
		tabResults.setModel(tmResults);	
				
		ResultSet rs;
		Vector row;

		if( cbSearchType.getSelectedIndex() == TYPE_BOTH ||
			cbSearchType.getSelectedIndex() == TYPE_GROUP ) {
			rs = SQLHandler.queryTextSearchGroup( s, tfSearchText.getText(), cbSearchIn.getSelectedIndex() );

			while( rs.next() ) {
				row = new Vector();
				
				// A group ID is the library code, a space and the group key, the layout that
				// gotoSelectedItem cuts apart.
				row.add( rs.getString( "LIBRARY_CODE" ) + " " + rs.getString( "GROUP_KEY_ID" ) );
				row.add( rs.getString( "GROUP_NAME" ) );
				row.add( STGlobal.strLabel( "LB_SEARCH_RESULT_GROUP" ) );
				
				((STTableModel)tabResults.getModel()).addRow(row);
			}
		}
		
		if( cbSearchType.getSelectedIndex() == TYPE_BOTH ||
			cbSearchType.getSelectedIndex() == TYPE_DOCUMENT ) {
			// Document searches also pass the current user from the security handler, unlike the
			// group searches.
			rs = SQLHandler.queryTextSearchDocument( s, tfSearchText.getText(), cbSearchIn.getSelectedIndex(), STGlobal.getSecurityHandler().getCurrentUser() );
			
			while( rs.next() ) {
				row = new Vector();
				
				row.add( rs.getString( "LIBRARY_CODE" ) +
						 " " + 
						 rs.getString( "GROUP_KEY_ID" ) +
						 rs.getString( "DOCUMENT_KEY_ID" ) );

				row.add( rs.getString( "DOCUMENT_NAME" ) );

				row.add( STGlobal.strLabel( "LB_SEARCH_RESULT_DOCUMENT" ) );
				
				((STTableModel)tabResults.getModel()).addRow(row);
			}
			
		}
		
		if( cbSearchType.getSelectedIndex() == TYPE_GROUP_NUMBER ) {
			// Number searches upper-case the typed text and write it back into the field, so the
			// user sees the exact value that was queried.
			tfSearchText.setText(tfSearchText.getText().toUpperCase());
			rs = SQLHandler.queryTextSearchGroupNumber( s, tfSearchText.getText() );

			while( rs.next() ) {
				row = new Vector();
				
				row.add( rs.getString( "LIBRARY_CODE" ) + " " + rs.getString( "GROUP_KEY_ID" ) );
				row.add( rs.getString( "GROUP_NAME" ) );
				row.add( STGlobal.strLabel( "LB_SEARCH_RESULT_GROUP" ) );
				
				((STTableModel)tabResults.getModel()).addRow(row);
			}
		}
		
		if( cbSearchType.getSelectedIndex() == TYPE_DOCUMENT_NUMBER ) {
			tfSearchText.setText( tfSearchText.getText().toUpperCase() );
			rs = SQLHandler.queryTextSearchDocumentNumber( s, tfSearchText.getText(), STGlobal.getSecurityHandler().getCurrentUser() );

			while( rs.next() ) {
				row = new Vector();
				
				row.add( rs.getString( "LIBRARY_CODE" ) +
						 " " + 
						 rs.getString( "GROUP_KEY_ID" ) +
						 rs.getString( "DOCUMENT_KEY_ID" ) );

				row.add( rs.getString( "DOCUMENT_NAME" ) );
				row.add( STGlobal.strLabel( "LB_SEARCH_RESULT_DOCUMENT" ) );
				
				((STTableModel)tabResults.getModel()).addRow(row);
			}
			
			// Only the document-number search reports the row count on the status bar, e.g. "3 "
			// followed by the localized results label.
			STGlobal.writeToStatusBar( tabResults.getRowCount() + " " + STGlobal.strLabel( "LB_SB_SEARCH_RESULTS" ) );
		}
		
		// The statement is closed only after every result set from it has been read into the
		// model.
		s.close();
		
		tabResults.repaint();
	}
}
