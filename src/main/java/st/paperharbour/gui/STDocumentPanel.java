/*
 * Hosts a title, two radio buttons and a content area at grid row 2 that shows either the shared
 * document information panel or the shared revisions panel, both taken from STResource. callPanel
 * keeps whichever view the radio buttons last selected, then places this panel in the main
 * interface's information tab. The radio buttons are not in a group, so callInformationPanel and
 * callRevisionsPanel set both selections themselves to keep exactly one selected.
 */
package st.paperharbour.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STNode;

// Panel with Document Related Information and Functions. The panel that contains Document Information
// and Functions.
public class STDocumentPanel extends JPanel {
  /**
   * Panel currently in row 2; it is removed before each replacement so that only one view occupies
   * that cell.
   */
  protected JPanel jpCurrentPanel;
  protected JPanel jpPanelContainer;
  protected JLabel lbTitle;
  protected STMainInterface mainInterface;
  protected JRadioButton rbDocumentInfo;
  protected JRadioButton rbRevisions;

  public STDocumentPanel() {
    super(new GridBagLayout());
    initComponents();
    setLanguage();
    initEventHandlers();
    // Fetched after the listeners are wired, which is enough because they only read it when fired.
    mainInterface = (STMainInterface)(STResource.getResource(STRid.ID_MAIN_INTERFACE));
  }

  // Show the Document Information Panel. The parameter is the JTree node from which to
  // get the Document information.
  public void callInformationPanel(STNode node) throws SQLException {
    GridBagConstraints gd = new GridBagConstraints();
    // Clicking a selected ungrouped radio button clears it, so setting both states here also
    // re-selects the clicked one.
    rbRevisions.setSelected(false);
    rbDocumentInfo.setSelected(true);
    if (jpCurrentPanel != null) {
      this.remove(jpCurrentPanel);
    }
    // If the callPanel below throws, the old panel is already removed and the new one is never
    // added, which leaves row 2 empty.
    jpCurrentPanel = (JPanel)STResource.getResource(STRid.ID_DOC_INFO);
    ((STDocumentInfoPanel)jpCurrentPanel).callPanel(node);
    gd = new GridBagConstraints(0, 2, 8, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
    this.add(jpCurrentPanel, gd);
    // revalidate recomputes the layout after the child change, and repaint redraws the area the
    // old panel covered.
    this.revalidate();
    this.repaint();
  }

  // Show the panel. The parameter is the JTree node of the document to show.
  // Call the panel associated to the selected radio button.
  public void callPanel(STNode node) throws SQLException {
    // Chooses by the revisions button, so a user who switched to revisions keeps that view when
    // another node is selected; information is the default.
    if (rbRevisions.isSelected()) {
      callRevisionsPanel();
    }
    else {
      callInformationPanel(node);
    }
    mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
    mainInterface.repaint();
  }

  // Show the Revision List Panel for the item selected in the main interface.
  public void callRevisionsPanel() throws SQLException {
    GridBagConstraints gd = new GridBagConstraints();
    rbDocumentInfo.setSelected(false);
    rbRevisions.setSelected(true);
    if (jpCurrentPanel != null) {
      this.remove(jpCurrentPanel);
    }
    jpCurrentPanel = (JPanel)STResource.getResource(STRid.ID_REVISION_LIST);
    ((STRevisionsPanel)jpCurrentPanel).callPanel(mainInterface.getSelectedItem());
    gd = new GridBagConstraints(0, 2, 8, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
    this.add(jpCurrentPanel, gd);
    this.revalidate();
    this.repaint();
  }

  // Component initialization.
  private void initComponents() {
    GridBagConstraints gd = new GridBagConstraints();

    // Row counter: the title takes row 0 and the radio buttons row 1, leaving row 2 for the
    // swapped content panel.
    int numRows = 0;
    lbTitle = new JLabel("Document Information");
    lbTitle.setFont(Font.decode("Verdana-BOLD-14"));
    gd = new GridBagConstraints(0, numRows, 8, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0);
    this.add(lbTitle, gd);

    numRows++;
    rbDocumentInfo = new JRadioButton("Information");
    rbDocumentInfo.setSelected(true);
    gd = new GridBagConstraints(0, numRows, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0);
    this.add(rbDocumentInfo, gd);
    rbRevisions = new JRadioButton("Revisions");
    rbRevisions.setSelected(false);
    gd = new GridBagConstraints(1, numRows, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0);
    this.add(rbRevisions, gd);
  }

  // Initialize event handlers for the radio buttons.
  public void initEventHandlers() {
    // Calling this more than once registers each listener again, so one click would run its
    // handler once per registration.
    rbDocumentInfo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          callInformationPanel(mainInterface.getSelectedItem());
        }
        catch (SQLException ex) {
          STGlobal.showException(ex);
        }
      }
    });
    rbRevisions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          callRevisionsPanel();
        }
        catch (SQLException ex) {
          STGlobal.showException(ex);
        }
      }
    });
  }

  // Language specific strings. Must be called after initComponents.
  private void setLanguage() {
    lbTitle.setText(STGlobal.strLabel("LB_DOCUMENT_PANEL_TITLE"));
    rbDocumentInfo.setText(STGlobal.strButton("BN_DOCUMENT_INFO"));
    rbRevisions.setText(STGlobal.strButton("BN_DOCUMENT_REVISIONS"));
  }
}
