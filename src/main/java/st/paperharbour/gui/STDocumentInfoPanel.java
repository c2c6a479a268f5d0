/*
 * Shows the details of one document in read-only labels and lets the user open its distribution
 * lists, its reviewers or the edit panel. The constructor builds the components, jbInit lays them
 * out, setLanguage swaps the placeholder texts for localized ones, and initActionHandlers wires
 * the buttons. callPanel takes a tree node and turns it into an STDocument, either directly or by
 * loading the library and group that a reference points to, then hands it to updateFields.
 * updateFields stores that document in documentData, which the Distribution and Reviewers handlers
 * read when clicked, so they act on whichever document was shown last.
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

import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.data.STReference;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

// Document Information Panel. View info about a single Document.

public class STDocumentInfoPanel extends JPanel {
  JButton bDistribution;
  JButton bEdit;
  JButton bReviewers;
  STDistributionLists distributionLists;
  /**
   * Document currently shown; set only by updateFields and read by the Distribution and Reviewers
   * handlers, and null until the first updateFields call.
   */
  STDocument documentData;
  FlowLayout flowLayout1;
  /**
   * Installed by jbInit, replacing the GridBagLayout passed to the superclass constructor.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JScrollPane jScrollPane1;
  JLabel lbAttributes;
  JLabel lbCreationDate;
  JLabel lbCreationDateValue;
  JLabel lbCreator;
  JLabel lbCreatorValue;
  JLabel lbDescription;
  JLabel lbDocumentNumber;
  JLabel lbDocumentType;
  JLabel lbEncrypted;
  JLabel lbFrozen;
  /**
   * Empty 10x10 label in grid column 0 with a left inset of 10, which keeps every other row
   * indented from the left edge.
   */
  JLabel lbMagin;
  JLabel lbName;
  JLabel lbNameValue;
  /**
   * Shown in place of the three attribute labels when no attribute flag is set.
   */
  JLabel lbNone;
  JLabel lbNumberValue;
  JLabel lbRelease;
  JLabel lbSecurityClass;
  JLabel lbSecurityValue;
  /**
   * Its text is set by jbInit, then by setLanguage, and again by callPanel, which picks the
   * document or reference caption.
   */
  JLabel lbTitle = new JLabel();
  JLabel lbTypeValue;
  protected STMainInterface mainInterface;
  JPanel pButtonPanel;
  STReviewerListPanel reviewerListPanel;
  JTextArea tfDescription;

  public STDocumentInfoPanel() {
    super(new GridBagLayout());
    lbMagin = new JLabel();
    lbDocumentNumber = new JLabel();
    lbNumberValue = new JLabel();
    lbDocumentType = new JLabel();
    lbTypeValue = new JLabel();
    lbSecurityClass = new JLabel();
    lbSecurityValue = new JLabel();
    lbCreator = new JLabel();
    lbCreatorValue = new JLabel();
    lbCreationDate = new JLabel();
    lbCreationDateValue = new JLabel();
    lbDescription = new JLabel();
    jScrollPane1 = new JScrollPane();
    tfDescription = new JTextArea();
    pButtonPanel = new JPanel();
    bEdit = new JButton();
    flowLayout1 = new FlowLayout();
    bDistribution = new JButton();
    lbName = new JLabel();
    lbNameValue = new JLabel();
    bReviewers = new JButton();
    lbAttributes = new JLabel();
    lbRelease = new JLabel();
    lbEncrypted = new JLabel();
    lbFrozen = new JLabel();
    lbNone = new JLabel();
    distributionLists = new STDistributionLists();
    reviewerListPanel = new STReviewerListPanel();

    // setLanguage must follow jbInit because it overwrites the English texts jbInit sets; if any
    // step throws, the remaining steps are skipped and the trace is only printed.
    try {
      jbInit();
      setLanguage();
      initActionHandlers();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Assigned outside the try block, so it is set even when initialization failed.
    mainInterface = (STMainInterface)
            (STResource.getResource(STRid.ID_MAIN_INTERFACE));
  }

  // Called to visualize the Document Information Panel. The parameter is the JTree node from which to
  // read the Document information.
  public void callPanel(STNode node) throws SQLException {
    // Stays null unless the node is a document or a reference, so callers must pass one of those
    // because updateFields dereferences it unconditionally.
    STDocument dData = null;

    if (node.isDocument()) {
      dData = ((STDocumentNode) node).getData();
      lbTitle.setText(STGlobal.strLabel("LB_INFO_DOCUMENT_TITLE"));
      bEdit.setEnabled(true);
    }
    // A reference holds only library, group and document identifiers, so the library and group are
    // loaded and a new STDocument is built in that group; the document's own fields are loaded
    // later by updateFields.
    if (node.isReference()) {
      STReference rData = ((STReferenceNode) node).getData();
      STLibrary lData = new STLibrary(rData.getRefLibrary());
      lData.retrieveData();
      STGroup gData = new STGroup(lData, rData.getRefGroup());
      gData.retrieveData();
      dData = new STDocument(gData, rData.getRefDocument());
      lbTitle.setText(STGlobal.strLabel("LB_INFO_DOCUMENT_REF_TITLE"));
      // Edit stays disabled until a document node is shown again, since only the document branch
      // enables it.
      bEdit.setEnabled(false);
    }
    updateFields(dData);
    mainInterface.repaint();
  }

  // Initialize event handlers for this panel.
  private void initActionHandlers() {
    // Both view handlers read documentData at click time; before any updateFields call it is null,
    // and the resulting exception is caught and shown through STGlobal.showException.
    bDistribution.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          distributionLists.callViewPanel(documentData.getDistributionList(),
                  documentData.getInformationList());
        } catch (Exception ex) {
          STGlobal.showException(ex);
        }
      }
    });
    bReviewers.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          reviewerListPanel.callViewPanel(
                  documentData.getReviewer());
        } catch (Exception ex) {
          STGlobal.showException(ex);
        }
      }
    });
    // Opens the shared add-document panel in edit mode without passing a document from here; only
    // SQLException and STException are handled.
    bEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          ((STAddDocumentPanel)
                  STResource.getResource(STRid.ID_ADD_DOCUMENT)).
                  callPanel(STAddDocumentPanel.MODE_EDIT);
        } catch (SQLException ex) {
          STGlobal.showException(ex);
        } catch (STException ex) {
          ex.showError();
        }
      }
    });
  }

  // Component initialization.
  private void jbInit() throws Exception {
    lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
    lbTitle.setText("Document Information");
    // Replaces the layout given to the superclass constructor with the gridBagLayout1 field.
    this.setLayout(gridBagLayout1);
    lbMagin.setMaximumSize(new Dimension(10, 10));
    lbMagin.setMinimumSize(new Dimension(10, 10));
    lbMagin.setPreferredSize(new Dimension(10, 10));
    lbMagin.setText("");
    lbDocumentNumber.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDocumentNumber.setText("Document Number:");
    // Value texts like this are placeholders that updateFields overwrites, just as setLanguage
    // overwrites the English captions.
    lbNumberValue.setText("LLL GGGGDD");
    lbDocumentType.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDocumentType.setText("Document Type:");
    lbTypeValue.setText("XXXXXXX");
    lbSecurityClass.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbSecurityClass.setText("Security Class:");
    lbSecurityValue.setText("XXXXXXXX");
    lbCreator.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbCreator.setText("Creator:");
    lbCreatorValue.setText("XXXXXX");
    lbCreationDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbCreationDate.setText("Creation Date:");
    lbCreationDateValue.setText("XX:XX XX-XX-XXXX");
    lbDescription.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDescription.setText("Description:");
    tfDescription.setEditable(false);
    tfDescription.setText("XXXXXX");
    bEdit.setDoubleBuffered(false);
    bEdit.setHorizontalAlignment(SwingConstants.CENTER);
    bEdit.setText("Edit");
    pButtonPanel.setLayout(flowLayout1);
    bDistribution.setText("Distribution...");
    lbName.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbName.setText("Name:");
    lbNameValue.setText("XXXX");
    bReviewers.setText("Reviewers...");
    setOpaque(false);
    lbAttributes.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbAttributes.setText("Attributes:");
    lbRelease.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbRelease.setText("Release Document");
    lbEncrypted.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbEncrypted.setText("Encrypted");
    lbFrozen.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbFrozen.setText("Frozen");
    lbNone.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbNone.setText("None");
    pButtonPanel.setOpaque(false);
    // Column 0 holds the spacer, column 1 the captions and column 2 onward the values; rows are
    // title 0, number 1, name 2, type 3, security 4, creator 5, creation date 6, Reviewers 7,
    // Distribution 8, attributes 9 to 12, description caption 13, description text 14 and the Edit
    // button panel 15.
    this.add(lbTitle, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
    this.add(lbMagin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbDocumentNumber, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbNumberValue, new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbDocumentType, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbTypeValue, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbSecurityClass, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbSecurityValue, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbCreator, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbCreatorValue, new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbDescription, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Only this scroll pane has non-zero weights, so it takes all extra width and height when the
    // panel grows.
    this.add(jScrollPane1, new GridBagConstraints(1, 14, 4, 1, 1.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(pButtonPanel, new GridBagConstraints(1, 15, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pButtonPanel.add(bEdit, null);
    this.add(lbName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbNameValue, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbCreationDate, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbCreationDateValue, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(bDistribution, new GridBagConstraints(2, 8, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(bReviewers, new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbRelease, new GridBagConstraints(2, 10, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(lbEncrypted, new GridBagConstraints(2, 11, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(lbAttributes, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbFrozen, new GridBagConstraints(2, 12, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // None shares row 9 with the Attributes caption, so it sits beside it, while Release,
    // Encrypted and Frozen occupy rows 10 to 12 below.
    this.add(lbNone, new GridBagConstraints(2, 9, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // The text area goes inside the viewport so that a long description scrolls instead of
    // stretching the panel.
    jScrollPane1.getViewport().add(tfDescription, null);
  }

  // Language specific strings.
  private void setLanguage() {
    lbTitle.setText(STGlobal.strLabel("LB_INFO_DOCUMENT_TITLE"));
    lbSecurityClass.setText(STGlobal.strLabel("LB_SECURITY_CLASS"));
    lbCreator.setText(STGlobal.strLabel("LB_CREATOR"));
    lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
    lbDescription.setText(STGlobal.strLabel("LB_DESCRIPTION"));
    lbDocumentNumber.setText(STGlobal.strLabel("LB_DOCUMENT_NUMBER"));
    lbName.setText(STGlobal.strLabel("LB_NAME"));
    lbDocumentType.setText(STGlobal.strLabel("LB_DOCUMENT_TYPE"));
    lbAttributes.setText(STGlobal.strLabel("LB_ATTRIBUTES"));
    lbFrozen.setText(STGlobal.strLabel("LB_ATTR_FROZEN"));
    lbRelease.setText(STGlobal.strLabel("LB_ATTR_RELEASE"));
    lbEncrypted.setText(STGlobal.strLabel("LB_ATTR_ENCRYPTED"));
    lbNone.setText(STGlobal.strLabel("LB_ATTR_NONE"));
    bDistribution.setText(STGlobal.strButton("BN_DISTRIBUTION"));
    bReviewers.setText(STGlobal.strButton("BN_REVIEWERS"));
    bEdit.setText(STGlobal.strButton("BN_EDIT"));
  }

  // Update data fields.
  public void updateFields(STDocument dData) throws SQLException {
    documentData = dData;
    // Loads the document's fields on every call; if this throws SQLException, documentData already
    // points at the new document while the labels still show the previous one.
    documentData.retrieveData();

    // The expression starts from a String, so the group number and tag are appended as text:
    // library code ABC, group number 12 and tag B give "ABC 12B".
    lbNumberValue.setText(documentData.getGroup().getLibrary().getCode() + " " +
            documentData.getGroup().getGroupNumber() + documentData.getTag());
    lbNameValue.setText(documentData.getName());
    lbSecurityValue.setText(documentData.getSecurityCode());
    lbCreationDateValue.setText(documentData.getCreationDate());
    lbCreatorValue.setText(documentData.getCreator());
    tfDescription.setText(documentData.getDescription());
    // Each attribute label is visible only when its flag equals exactly 1.
    lbFrozen.setVisible(documentData.getFrozenFlag() == 1);
    lbRelease.setVisible(documentData.getReleaseFlag() == 1);
    lbEncrypted.setVisible(documentData.getEncryptionFlag() == 1);
    // None appears only when all three flags are 0; flags 1,0,0 show Frozen alone, and a flag with
    // any other value, such as 2, hides both its own label and None.
    if ((documentData.getFrozenFlag() == 0) &&
            (documentData.getReleaseFlag() == 0) &&
            (documentData.getEncryptionFlag() == 0)) {
      lbNone.setVisible(true);
    }
    else {
      lbNone.setVisible(false);
    }
    lbTypeValue.setText(documentData.getType());
  }
}
