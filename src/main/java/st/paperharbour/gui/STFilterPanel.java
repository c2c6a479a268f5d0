/*
 * Builds a Swing form whose combo boxes, date-range fields and release option describe a document
 * search filter, and hands that filter to STGlobal. The constructor lays out the widgets, replaces
 * their texts with localized ones, loads the combo lists and then attaches the listeners, in that
 * order. Pressing Update Filter copies the form into a fresh STFilter held in currentFilter, and
 * the toggle button decides whether STGlobal gets that filter or an empty one. Focus listeners on
 * the date fields show a red format warning, and whether that warning is visible later decides if
 * the dates go into the filter.
 */
package st.paperharbour.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import st.paperharbour.data.STFilter;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

/**
 * Panel placed inside an STSearchPanel. Its filter state lives in the form widgets, in
 * currentFilter and in the selected state of bFilterSwitch, and both updateFilter and switchFilter
 * read these.
 */
public class STFilterPanel
    extends JPanel {

  JLabel          lbCreationDate = new JLabel();
  JLabel          lbCreator = new JLabel();
  JLabel          lbSecurityClass = new JLabel();
  JLabel          lbType = new JLabel();
  JComboBox       cbType = new JComboBox();
  JComboBox       cbSecurityClasses = new JComboBox();
  JComboBox       cbCreator = new JComboBox();
  JRadioButton    rbReleaseDocument = new JRadioButton();
  JLabel          lbGroupAttributes = new JLabel();
  JLabel          lbDepartment = new JLabel();
  JComboBox       cbDepartment = new JComboBox();
  JLabel          lbGroupCreationDate = new JLabel();
  JLabel          lbDocumentAttributes = new JLabel();
  /**
   * Each date field gets its own SimpleDateFormat, so typed text is parsed against the
   * year-month-day pattern. Text that does not parse makes isEditValid return false, which is what
   * the focus listeners test.
   */
  JFormattedTextField tfGroupDateA = new JFormattedTextField(new SimpleDateFormat(
      "yyyy-MM-dd"));
  JFormattedTextField tfGroupDateB = new JFormattedTextField(new SimpleDateFormat(
      "yyyy-MM-dd"));
  JFormattedTextField tfDocumentDateA = new JFormattedTextField(new SimpleDateFormat(
      "yyyy-MM-dd"));
  JFormattedTextField tfDocumentDateB = new JFormattedTextField(new SimpleDateFormat(
      "yyyy-MM-dd"));
  GridBagLayout   gridBagLayout1 = new GridBagLayout();
  JLabel          lbFiller;
  /**
   * Red warning labels, one per date range. Besides warning the user, their visibility is the only
   * validity flag that updateFilter checks before copying a date range.
   */
  JLabel          lbDateInfoGroup;
  JLabel lbDateInfoDocument;
  JPanel jPanel1;
  JButton bUpdateFilter;
  JButton         bClearFilter;
  JLabel jLabel1;
  JLabel jLabel2;
  /**
   * Toggle whose selected state decides whether currentFilter is pushed into STGlobal by
   * updateFilter and switchFilter.
   */
  JToggleButton   bFilterSwitch;

  /**
   * Last filter built from the form. It starts as a freshly constructed STFilter, so switching
   * filtering on before any update installs that default filter.
   */
  STFilter        currentFilter;

  /**
   * Search panel that gets setFilterWarning calls whenever filtering is switched on or off.
   */
  STSearchPanel   parent;

  public STFilterPanel(STSearchPanel searchPanel) {
    super();
    lbFiller = new JLabel();
    lbDateInfoGroup = new JLabel();
    lbDateInfoDocument = new JLabel();
    jPanel1 = new JPanel();
    bUpdateFilter = new JButton();
    bClearFilter = new JButton();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    bFilterSwitch = new JToggleButton();
    currentFilter = new STFilter();
    try {
      this.parent = searchPanel;
      // jbInit must run first because it sets the layout and adds every widget. setLanguage then
      // overwrites the fixed texts that jbInit assigned, and the listeners are attached last,
      // after initComponents has filled and reset the fields.
      jbInit();
      setLanguage();
      initComponents();
      initActionListeners();
    }
    catch (Exception e) {
      // Any exception, including an SQLException from loading the combo lists, is only printed.
      // The steps after the failing one are skipped, and the partly built panel is still returned.
      e.printStackTrace();
    }
  }

  /**
   * Resets every widget to its starting state. This relies on index 0 of each combo box being the
   * empty entry that initComponents inserted. Neither currentFilter nor the filter held by
   * STGlobal changes here, so the cleared form takes effect only after Update Filter.
   */
  private void clearFilter() {
		cbDepartment.setSelectedIndex(0);
	  cbType.setSelectedIndex(0);
	  cbSecurityClasses.setSelectedIndex(0);
	  cbCreator.setSelectedIndex(0);
    rbReleaseDocument.setSelected(false);
    // Hiding the warnings matters because updateFilter reads a hidden warning as permission to use
    // the date fields. Once the texts below are emptied, the fields hold no invalid input.
    lbDateInfoDocument.setVisible(false);
    lbDateInfoGroup.setVisible(false);
    tfGroupDateA.setText("");
    tfGroupDateB.setText("");
    tfDocumentDateA.setText("");
    tfDocumentDateB.setText("");
  }

  /**
   * Four focus listeners keep the two warning labels in step with the date fields, and three
   * action listeners send the buttons to updateFilter, clearFilter and switchFilter.
   */
  private void initActionListeners() {
    tfGroupDateA.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }

      // A field is flagged only when it holds text that the date format cannot parse, and an empty
      // field counts as valid. For example, "abc" in the first field shows the warning, while
      // leaving both fields empty hides it.
      public void focusLost(FocusEvent e) {
        // Both ends of the range are tested, not just the field losing focus, so fixing one field
        // cannot hide a warning that the other field still needs.
        if ( ( !tfGroupDateA.isEditValid()
               && tfGroupDateA.getText().compareTo("") != 0) ||
            ( !tfGroupDateB.isEditValid()
             && tfGroupDateB.getText().compareTo("") != 0)) {
          lbDateInfoGroup.setVisible(true);
        }
        else
          lbDateInfoGroup.setVisible(false);
      }
    });

    // Same test as the listener on tfGroupDateA, so the warning reflects the pair no matter which
    // field the user leaves last.
    tfGroupDateB.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
        if ( (!tfGroupDateA.isEditValid()
              && tfGroupDateA.getText().compareTo("") != 0) ||
            (!tfGroupDateB.isEditValid()
             && tfGroupDateB.getText().compareTo("") != 0)) {
          lbDateInfoGroup.setVisible(true);
        }
        else
          lbDateInfoGroup.setVisible(false);
      }
    });

    // The document creation-date pair is checked the same way as the group pair, but it drives
    // lbDateInfoDocument.
    tfDocumentDateA.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
        if ( (!tfDocumentDateA.isEditValid()
              && tfDocumentDateA.getText().compareTo("") != 0)
            || (!tfDocumentDateB.isEditValid()
             && tfDocumentDateB.getText().compareTo("") != 0)) {
          lbDateInfoDocument.setVisible(true);
        }
        else
          lbDateInfoDocument.setVisible(false);
      }
    });

    tfDocumentDateB.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
        if ( (!tfDocumentDateA.isEditValid()
              && tfDocumentDateA.getText().compareTo("") != 0)
            || (!tfDocumentDateB.isEditValid()
             && tfDocumentDateB.getText().compareTo("") != 0)) {
          lbDateInfoDocument.setVisible(true);
        }
        else
          lbDateInfoDocument.setVisible(false);
      }
    });

    bUpdateFilter.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateFilter();
      }
    });

    bClearFilter.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clearFilter();
      }
    });

    // Swing flips the toggle's selected state before firing the action, so switchFilter sees the
    // new state through isSelected.
    bFilterSwitch.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        switchFilter();
      }
    });
  }

  /**
   * Fills the four combo boxes from STGlobal, which may throw SQLException, and prepares the date
   * fields for input.
   */
  private void initComponents()
      throws SQLException {
    cbDepartment.setModel(STGlobal.getDepartmentsComboModel());
		// An empty entry is inserted at index 0 and selected, so by default updateFilter passes ""
		// for this attribute. clearFilter returns to this entry by its index.
		cbDepartment.insertItemAt("", 0);
		cbDepartment.setSelectedIndex(0);
		cbType.setModel(STGlobal.getDocumentTypesComboModel());
		cbType.insertItemAt("", 0);
		cbType.setSelectedIndex(0);
		cbSecurityClasses.setModel(STGlobal.getSecurityClassComboModel("ALL"));
		cbSecurityClasses.insertItemAt("", 0);
		cbSecurityClasses.setSelectedIndex(0);
		cbCreator.setModel(STGlobal.getUsersComboModel());
		cbCreator.insertItemAt("", 0);
		cbCreator.setSelectedIndex(0);
    lbDateInfoDocument.setVisible(false);
    lbDateInfoGroup.setVisible(false);
    // COMMIT leaves invalid text in the field when focus leaves instead of reverting it, so the
    // focus listeners can still see that text and show the warning. Valid text is committed as the
    // value.
    tfGroupDateA.setFocusLostBehavior(JFormattedTextField.COMMIT);
    tfGroupDateB.setFocusLostBehavior(JFormattedTextField.COMMIT);
    tfDocumentDateA.setFocusLostBehavior(JFormattedTextField.COMMIT);
    tfDocumentDateB.setFocusLostBehavior(JFormattedTextField.COMMIT);
    // The texts are emptied after the focus behaviour is set, so every date field starts empty and
    // counts as valid.
    tfGroupDateA.setText("");
    tfGroupDateB.setText("");
    tfDocumentDateA.setText("");
    tfDocumentDateB.setText("");
  }

  /**
   * Builds the layout on one GridBagLayout, with captions in column 1 and inputs from column 2
   * onward. Rows 0 to 3 form the group section and rows 4 to 10 the document section. Row 11 is a
   * filler, row 12 holds the button panel and row 13 the on/off toggle. The English texts set here
   * are later replaced by setLanguage.
   */
  private void jbInit()
      throws Exception {
    this.setLayout(gridBagLayout1);
    lbType.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbType.setText("Type:");
    lbSecurityClass.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbSecurityClass.setText("Security Class:");
    lbCreator.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbCreator.setText("Creator:");
    lbCreationDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbCreationDate.setText("Creation Date:");
    cbType.setMinimumSize(new Dimension(200, 19));
    cbType.setPreferredSize(new Dimension(200, 19));
    cbSecurityClasses.setMinimumSize(new Dimension(200, 19));
    cbSecurityClasses.setPreferredSize(new Dimension(200, 19));
    cbCreator.setMinimumSize(new Dimension(200, 19));
    cbCreator.setPreferredSize(new Dimension(200, 19));
    rbReleaseDocument.setText("Release Document");
    lbGroupAttributes.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    lbGroupAttributes.setText("Group Attributes");
    lbDepartment.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDepartment.setText("Department:");
    cbDepartment.setMinimumSize(new Dimension(200, 19));
    cbDepartment.setPreferredSize(new Dimension(200, 19));
    lbGroupCreationDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbGroupCreationDate.setText("Creation Date:");
    lbDocumentAttributes.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    lbDocumentAttributes.setToolTipText("");
    lbDocumentAttributes.setText("Document Attributes");
    tfGroupDateA.setMinimumSize(new Dimension(100, 19));
    tfGroupDateA.setPreferredSize(new Dimension(100, 19));
    tfGroupDateA.setText("");
    tfGroupDateB.setMinimumSize(new Dimension(100, 19));
    tfGroupDateB.setPreferredSize(new Dimension(100, 19));
    tfGroupDateB.setRequestFocusEnabled(true);
    tfGroupDateB.setText("");
    tfDocumentDateA.setText("");
    tfDocumentDateA.setPreferredSize(new Dimension(100, 19));
    tfDocumentDateA.setMinimumSize(new Dimension(100, 19));
    tfDocumentDateB.setText("");
    tfDocumentDateB.setRequestFocusEnabled(true);
    tfDocumentDateB.setPreferredSize(new Dimension(100, 19));
    tfDocumentDateB.setMinimumSize(new Dimension(100, 19));
    lbFiller.setText("");
    lbDateInfoGroup.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDateInfoGroup.setForeground(Color.red);
    lbDateInfoGroup.setText("Dates must have format YYYY-MM-DD");
    lbDateInfoDocument.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDateInfoDocument.setForeground(Color.red);
    lbDateInfoDocument.setText("Dates must have format YYYY-MM-DD");
    bUpdateFilter.setText("Update Filter");
    bClearFilter.setText("Clear Filter");
    jPanel1.setOpaque(false);
    jLabel1.setToolTipText("");
    jLabel1.setText("-");
    jLabel2.setText("-");
    bFilterSwitch.setText("Filtering OFF");
    this.add(lbType, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbSecurityClass, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbCreator, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbCreationDate, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    this.add(cbType, new GridBagConstraints(2, 5, 5, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 10, 0, 0), 0, 0));
    this.add(cbSecurityClasses, new GridBagConstraints(2, 6, 5, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    this.add(cbCreator, new GridBagConstraints(2, 7, 5, 1, 0.0, 0.0

                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 10, 0, 0), 0, 0));
    this.add(rbReleaseDocument, new GridBagConstraints(2, 10, 5, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbGroupAttributes, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbDepartment, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 10, 0, 0), 0,
                                                  0));
    this.add(cbDepartment, new GridBagConstraints(2, 1, 5, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbGroupCreationDate, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbDocumentAttributes, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 0), 0, 0));
    // Each date range spans columns 2 to 6: the start field sits in column 2, a "-" label in
    // column 3, and the end field starts at column 4 and spans three columns. This matches the
    // five-column span of the combo boxes.
    this.add(tfGroupDateA, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    this.add(tfGroupDateB, new GridBagConstraints(4, 2, 3, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(tfDocumentDateA, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    this.add(tfDocumentDateB, new GridBagConstraints(4, 8, 3, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    // The filler is the only cell with weights of 1.0, so it absorbs all spare space. Its row
    // takes the extra height, which keeps rows 0 to 10 at the top and pushes the button panel and
    // the toggle below it.
    this.add(lbFiller, new GridBagConstraints(1, 11, 4, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbDateInfoGroup, new GridBagConstraints(2, 3, 5, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbDateInfoDocument, new GridBagConstraints(2, 9, 5, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    // Clear Filter and Update Filter sit side by side in jPanel1, which is non-opaque so the panel
    // background shows through.
    this.add(jPanel1, new GridBagConstraints(1, 12, 5, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(bClearFilter, null);
    jPanel1.add(bUpdateFilter, null);
    this.add(jLabel1, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel2, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));
    this.add(bFilterSwitch, new GridBagConstraints(1, 13, 1, 2, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Replaces the captions with texts looked up in STGlobal's label and button tables by fixed
   * keys. The toggle gets the OFF text, which matches its unselected starting state.
   */
  private void setLanguage() {
    lbDepartment.setText(STGlobal.strLabel("LB_DEPARTMENT"));
    lbGroupCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
    lbGroupAttributes.setText(STGlobal.strLabel("PHCL_GROUP_ATTRIBUTES"));
    lbDocumentAttributes.setText(STGlobal.strLabel("PHCL_DOCUMENT_ATTRIBUTES"));
    lbDateInfoGroup.setText(STGlobal.strLabel("PHCL_DATE_FORMAT"));
    lbDateInfoDocument.setText(STGlobal.strLabel("PHCL_DATE_FORMAT"));
    lbType.setText(STGlobal.strLabel("LB_DOCUMENT_TYPE"));
    lbSecurityClass.setText(STGlobal.strLabel("LB_SECURITY_CLASS"));
    lbCreator.setText(STGlobal.strLabel("LB_CREATOR"));
    lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
    rbReleaseDocument.setText(STGlobal.strButton("BN_RELEASE"));
    bUpdateFilter.setText(STGlobal.strButton("PHCB_UPDATE_FILTER"));
    bClearFilter.setText(STGlobal.strButton("PHCB_CLEAR_FILTER"));
    bFilterSwitch.setText(STGlobal.strButton("PHCB_FILTER_OFF"));
  }

  /**
   * When the toggle is selected, currentFilter becomes the global filter. When it is deselected, a
   * fresh STFilter replaces the global filter but currentFilter is kept, so switching back on
   * restores the last updated filter. Both branches also update the main interface indicator, the
   * toggle text, the parent's warning and the status bar.
   */
  private void switchFilter() {
    if (bFilterSwitch.isSelected()) {
      STGlobal.setFilter(currentFilter);
      ((STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE)).
          setFilterIndicatorOn(true);
      bFilterSwitch.setText(STGlobal.strButton("PHCB_FILTER_ON"));
      parent.setFilterWarning(true);
      STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_FILTER_ACTIVATED"));
    }
    else {
      // clear filter
      STGlobal.setFilter(new STFilter());
      ((STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE)).
          setFilterIndicatorOn(false);
      // The toggle text is switched back so the caption always names the current state.
      bFilterSwitch.setText(STGlobal.strButton("PHCB_FILTER_OFF"));
      parent.setFilterWarning(false);
      STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_FILTER_DEACTIVATED"));
    }
  }

  /**
   * Builds a new STFilter on every call, so values set by earlier updates do not carry over. If a
   * date warning is visible, that range is not set on the new filter at all. For example, "abc" in
   * a group date field leaves the group creation date unset, while the other attributes are still
   * copied.
   */
  private void updateFilter() {
    currentFilter = new STFilter();
    currentFilter.setGroupDepartment( (String) cbDepartment.getSelectedItem());
    if (lbDateInfoGroup.isVisible() == false)
      currentFilter.setGroupCreationDate(tfGroupDateA.getText(),
                                         tfGroupDateB.getText());
    currentFilter.setDocumentType( (String) cbType.getSelectedItem());
    currentFilter.setSecurityClass( (String) cbSecurityClasses.getSelectedItem());
    currentFilter.setCreator( (String) cbCreator.getSelectedItem());
    if (lbDateInfoDocument.isVisible() == false)
      currentFilter.setDocumentCreationDate(tfDocumentDateA.getText(),
                                            tfDocumentDateB.getText());
    // Release is encoded as "1" when the radio button is selected and as "" otherwise.
    currentFilter.setRelease(rbReleaseDocument.isSelected() ? "1" : "");
    // With filtering off, the new filter only replaces currentFilter and waits there until the
    // toggle is switched on.
    if (bFilterSwitch.isSelected()) {
      STGlobal.setFilter(currentFilter);
    }
    // The status bar reports the update whether or not the filter was pushed to STGlobal.
    STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_FILTER_UPDATED"));
  }
}
