/*
 * Shows a search panel with a title above a tabbed pane that holds a filter tab and a free-text
 * search tab. The constructor first builds the fixed layout, then sets the localized title, then
 * creates the two tab panels. An exception at any step is printed and the panel stays partly
 * built. The filter panel gets a reference to this panel so it can call setFilterWarning, which
 * passes the flag on to the free-text tab.
 */
package st.paperharbour.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import st.paperharbour.global.STGlobal;

public class STSearchPanel extends JPanel {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel lbTitle = new JLabel();
  STFilterPanel filterPanel;
  STFreeSearch freeSearchPanel;

  JLabel lbMargin = new JLabel();
  JTabbedPane tpFilters = new JTabbedPane();
  JLabel lbMagin = new JLabel();

  public STSearchPanel() {
    try {
      jbInit();
      setLanguage();
      // This runs last, so the tabbed pane is already in the layout; if it throws, the catch below
      // leaves filterPanel or freeSearchPanel null.
      initComponents();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /** create all subcomponents */
  public void initComponents() throws SQLException {
    filterPanel = new STFilterPanel(this);
    freeSearchPanel = new STFreeSearch();
    tpFilters.add(STGlobal.strLabel("LB_FILTERS_TAB"), filterPanel);
    tpFilters.add(STGlobal.strLabel("LB__FREE_TEXT_SEARCH"), 
                  freeSearchPanel);    
  }

  /** set up the gui components */
  private void jbInit() throws Exception {
    lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
    lbTitle.setText("Search Tools");
    this.setLayout(gridBagLayout1);
    lbMargin.setText("");
    this.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbMagin.setText("");
    this.add(lbTitle, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    this.add(lbMargin, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // The tabbed pane spans six columns on row 1 with both weights at 1.0, so it takes all extra
    // space while the labels keep their natural size.
    this.add(tpFilters, new GridBagConstraints(1, 1, 6, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbMagin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
  }
  
  /** show or unshow a filter warning on the freesearch panel */
  public void setFilterWarning(boolean set) {
    // Needs initComponents to have completed, or freeSearchPanel is still null here.
    freeSearchPanel.setFilterWarning(set);
  }
  
  private void setLanguage() {
    // Replaces the fixed "Search Tools" text from jbInit, because the constructor calls this
    // method afterwards.
    lbTitle.setText(STGlobal.strLabel("LB_FILTERS_TITLE"));
  }
}
