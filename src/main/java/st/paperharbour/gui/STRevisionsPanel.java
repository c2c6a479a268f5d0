/*
 * Swing panel that lists the revisions of one document, shows the author, check-in date and file
 * format of the selected revision, and lets the user check in, check out, open, accept or reject
 * revisions. callPanel turns a tree node into an STDocument and hands it to updateData, which
 * reloads the document, rebuilds the table from the database and resets the detail labels and
 * buttons. The table's selection listener then drives newSelection or noSelection, and
 * newSelection stores currentRevision, which acceptRevision and rejectRevision act on. Each of
 * those actions ends by calling updateData again, so the table and buttons always show the stored
 * state after a change.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.common.utils.TextAreaRenderer;
import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.data.STReference;
import st.paperharbour.data.STRevision;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

/**
 * DOCUMENT REVISIONS PANEL
 * <p/>
 * Panel which allows you to view and retrieve the data for the revisions of this document.
 * <p/>
 * The columns are as follows;
 * Revision number,
 * Comment.
 * <p/>
 * You may select a revision here and then check it out to local disk or open it.
 */
public class STRevisionsPanel extends JPanel
{
  JButton         bAccept;
  JButton         bCheckIn;
  JButton         bCheckOut;
  JButton         bOpen;
  JButton         bReject;
  /**
   * Revision last picked in the table, set by newSelection and read by the accept and reject
   * actions.
   */
  STRevision      currentRevision;
  /**
   * Document whose revisions are shown; replaced and re-read on every updateData call and used by
   * every button action.
   */
  STDocument      documentData;
  STDocumentNode  documentNode;
  GridBagLayout   gridBagLayout1;
  JPanel          jPanel1;
  JPanel          jPanel2;
  JPanel          jPanel3;
  JScrollPane     jScrollPane1;
  JLabel          lbAuthor;
  JLabel          lbAuthorValue;
  JLabel          lbCheckInDate;
  JLabel          lbCheckInDateValue;
  JLabel          lbDocumentFormat;
  JLabel          lbDocumentFormatValue;
  JLabel          lbMargin;
  JLabel          lbTitle;
  protected STMainInterface mainInterface;
  protected String          sPanelTitle = "Library Adminitration";
  STTable         tabRevision;
  /**
   * Rebuilt from scratch on each updateData call, so rows from a previous document never remain.
   */
  protected STTableModel tmRevision;

  /**
   * Constructs the document revisions panel.
   */
  public STRevisionsPanel()
  {
    // The layout passed here is replaced in jbInit by gridBagLayout1.
    super(new GridBagLayout());
    gridBagLayout1  = new GridBagLayout();
    lbTitle         = new JLabel();
    lbAuthor        = new JLabel();
    lbMargin        = new JLabel();
    jScrollPane1    = new JScrollPane();
    tabRevision            = new STTable();
    lbAuthorValue         = new JLabel();
    lbCheckInDate         = new JLabel();
    lbCheckInDateValue    = new JLabel();
    lbDocumentFormat      = new JLabel();
    lbDocumentFormatValue = new JLabel();
    jPanel1               = new JPanel();
    bCheckIn              = new JButton();
    bCheckOut             = new JButton();
    bOpen                 = new JButton();
    jPanel2               = new JPanel();
    bReject               = new JButton();
    bAccept               = new JButton();
    jPanel3               = new JPanel();

    // setLanguage must run after jbInit because it overwrites the fixed English texts set there
    // with localized strings; any failure is only printed, and construction continues.
    try
    {
      jbInit();
      setLanguage();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Registered after every component exists, since the handlers attach to the buttons and to the
    // table's selection model.
    initActionHandlers();
    // Shared main interface instance, looked up by its resource id; callPanel repaints it.
    mainInterface = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
  }

  /**
   * Accepts the current revision, associated with this document.
   * This means that we unfreeze the document
   */
  private void acceptRevision() throws SQLException
  {
    // Accepting clears the frozen flag and writes the document back, which makes check in possible
    // again after the refresh below.
    documentData.setFrozenFlag(0);
    documentData.updateData();
    // The acceptance note is the localized label followed by the user's real name, while the audit
    // record below uses the login name.
    currentRevision.acceptRevision(STGlobal.strLabel("PHCL_REVISION_ACCEPTED") + " " + STGlobal.getSecurityHandler().getCurrentUser().getRealName());
    // Audit text is login name, a tab, then library code, a space, group number and tag joined
    // with no space, a space and the revision number, for example library "LIB", group 3, tag "A",
    // revision 1.5 gives "LIB 3A 1.5" after the tab.
    STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_APPROVE_REVISION, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + currentRevision.getDocument().getGroup().getLibrary().getCode() +
                                       " " + currentRevision.getDocument().getGroup().getGroupNumber() + currentRevision.getDocument().getTag() + " " + currentRevision.getRevisionNumber());
    // Reloading also clears the selection details and hides the accept and reject buttons.
    updateData(documentData);
  }


  /**
   * Sets the panel up.
   * <p/>
   * dNode should be a document node or a reference node.
   */
  public void callPanel(STNode dNode) throws SQLException
  {
    STDocument dData = null;

    // A node that is neither a document nor a reference leaves dData null, and that null is what
    // reaches updateData.
    if (dNode.isDocument())
    {
      dData = ((STDocumentNode) dNode).getData();
    }

    if (dNode.isReference())
    {
      STReference rData = ((STReferenceNode) dNode).getData();
      // A reference only holds codes, so the library and group are loaded first to build the
      // referenced document; that document is read later by updateData.
      STLibrary   lData = new STLibrary(rData.getRefLibrary());
      lData.retrieveData();
      STGroup     gData = new STGroup(lData, rData.getRefGroup());
      gData.retrieveData();
      dData = new STDocument(gData, rData.getRefDocument());
    }

    updateData(dData);
    mainInterface.repaint();
  }


  /**
   * Checks the given revision to see if the current user has right to accept
   * or reject the revision. If the user is not on the review list,
   * then the accept and reject buttons are hidden.
   */
  private void checkIfReviewed(STRevision r)
  {
    STGlobal.debugOut("********CHECKING REVISION" + r.getAcceptFlag());

    // The reviewer field is split on spaces and commas, so "anna, bob" yields the two tokens
    // "anna" and "bob".
    StringTokenizer reviewers = new StringTokenizer(r.getDocument().getReviewer(), " ,");
    boolean       isReviewer = false;
    String        user = STGlobal.getSecurityHandler().getCurrentUser().getUserName();

    while (reviewers.hasMoreElements())
    {
      String thisReviewer = (String) reviewers.nextElement();
      STGlobal.debugOut("CHECKING USER " + user + " AGAINST REVIEWER " + thisReviewer);

      // Exact, case-sensitive match against the login name; the loop keeps going after a match,
      // which does not change the result.
      if (user.compareTo(thisReviewer) == 0)
      {
        isReviewer = true;
      }
    }

    // Accept and reject are shown only to a listed reviewer, and only while the revision's accept
    // flag is still 0.
    if (!isReviewer) // not a reviewer
    {
      bAccept.setVisible(false);
      bReject.setVisible(false);
    }
    else // is a reviewer
    {
      STGlobal.debugOut("ACCEPT FLAG IS " + r.getAcceptFlag());

      if (r.getAcceptFlag() == 0)
      {
        bAccept.setVisible(true);
        bReject.setVisible(true);
      }
      else
      {
        bAccept.setVisible(false);
        bReject.setVisible(false);
      }
    }
  }


  /**
   * Allows you to check in a new revision of this document.
   */
  private void checkInRevision() throws HeadlessException, SQLException
  {
    // A frozen document, flag value 1, is left without any message; the button is also disabled in
    // that state by updateData.
    if (documentData.getFrozenFlag() == 1)
      return;

    // Try to lock the document in the database
    if (!SQLHandler.queryLockTable(documentData.getDocumentNumber(), 2))
    {
      JOptionPane.showMessageDialog(null, STGlobal.strError("SYS_DATABASE_LOCKED"));
      return;
    }
    else
    {
      STGlobal.debugOut("LOCKED " + documentData.getDocumentNumber());
    }

    ((STAddRevisionPanel) STResource.getResource(STRid.ID_ADD_REVISION)).callPanel(documentData);
  }


  /**
   * Downloads the selected revision to a file chosen by the user.
   */
  private void checkOutRevision() throws SQLException, STException
  {
    // Column 0 holds the revision number as text formatted by updateData, such as "1.50", and it
    // is used to load the full revision.
    String          revisionNumber = (String) tabRevision.getModel().getValueAt(tabRevision.getSelectedRow(), 0);
    STRevision      revision = new STRevision(documentData, revisionNumber);
    revision.retrieveData();

    DecimalFormat   def = new DecimalFormat("0.00");
    // The number is re-formatted to two decimals, so "1.5" becomes "1.50".
    String          rNumber = def.format(Double.parseDouble(revision.getRevisionNumber()));
    // Transfer reference is library code, group number and tag separated by spaces, with the
    // formatted number appended directly to the tag, for example "LIB 3 A1.50".
    String          fileReference = revision.getDocument().getGroup().getLibrary().getCode() + " " +
                                    revision.getDocument().getGroup().getGroupNumber() + " " +
                                    revision.getDocument().getTag() + rNumber;
    // The chooser starts with the revision's stored file name as its default target.
    File            target = new File(revision.getRevisionFile().getFile());
    JFileChooser    fileChooser = new JFileChooser();
    fileChooser.setSelectedFile(target);

    int   returnValue = 0;

    fileChooser.setDialogTitle(STGlobal.strButton("BN_CHECK_OUT_TITLE"));

    returnValue = fileChooser.showDialog(this, STGlobal.strButton("BN_CHECK_OUT"));

    if (returnValue == JFileChooser.APPROVE_OPTION)
    {
      File  selectedFile = fileChooser.getSelectedFile();
      STDataTransferDialog downloadDlg = new STDataTransferDialog(STGlobal.strLabel("PHCL_DOWNLOAD"), STGlobal.strLabel("PHCL_DOWNLOAD_MESSAGE"));
      downloadDlg.startTimer();
      // The encryption flag of the document, tested against 1, is passed to the transfer so the
      // download is handled to match.
      downloadDlg.startDownload(fileReference, selectedFile, (documentData.getEncryptionFlag() == 1));
      downloadDlg.show();

      // The error is checked only after show returns, and a failed transfer skips both the audit
      // record and the status bar message.
      if (downloadDlg.wasErrorThrown() == true)
      {
        JOptionPane.showMessageDialog(this, downloadDlg.getErrorMessage());
        return;
      }
      STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_CHECK_OUT, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + revision.getDocument().getGroup().getLibrary().getCode() + " " + revision.getDocument().getGroup().getGroupNumber() + revision.getDocument().getTag() + " " + revision.getRevisionNumber());
    }

    // Reached after a successful download and also when the user cancels the chooser.
    STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_CHECK_OUT"));
  }


  /**
   * Initialises the action handlers.
   */
  public void initActionHandlers()
  {
    bAccept.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          acceptRevision();
        }
        catch (Exception e)
        {
          STGlobal.showException(e);
        }
      }
    });

    bReject.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // rejectRevision releases the lock itself on success and on its own lock error; an
        // exception that escapes it leaves the lock held, so both catch branches release it here.
        try
        {
          rejectRevision();
        }
        catch (SQLException e)
        {
          STGlobal.showException(e);
          try
          {
            SQLHandler.queryUnlockTable(documentData.getDocumentNumber());
          }
          catch (SQLException ex)
          {
            STGlobal.showException(ex);
          }
        }
        catch (Exception e)
        {
          STGlobal.showException(e);
          try
          {
            SQLHandler.queryUnlockTable(documentData.getDocumentNumber());
          }
          catch (SQLException ex)
          {
            STGlobal.showException(ex);
          }

        }
      }
    });

    bCheckIn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          checkInRevision();
        }
        catch (Exception e)
        {
          STGlobal.showException(e);
        }
      }
    });


    bCheckOut.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // STException carries its own display through showError, while any other exception goes to
        // the general handler.
        try
        {
          checkOutRevision();
        }
        catch (STException e)
        {
          e.showError();
        }
        catch (Exception e)
        {
          STGlobal.showException(e);
        }
      }
    });

    bOpen.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          openRevision();
        }
        catch (STException e)
        {
          e.showError();
        }
        catch (Exception e)
        {
          STGlobal.showException(e);
        }
      }
    });

    ListSelectionModel smRevision = tabRevision.getSelectionModel();
    smRevision.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        STGlobal.debugOut("NEW SELECTION EVENT");
        // Runs on every event, including those still adjusting, so the check out and open buttons
        // follow the selection at once.
        validateButtons();

        // The revision is only loaded once the selection has settled, which avoids a database read
        // for each intermediate event.
        if (e.getValueIsAdjusting())
          return;

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();

        if (lsm.isSelectionEmpty())
        {
          noSelection();
        }
        else
        {
          try
          {
            newSelection();
          }
          catch (SQLException ex)
          {
            STGlobal.showException(ex);
            return;
          }
          catch (Exception ex)
          {
            STGlobal.showException(ex);
            return;
          }
        }
      }
    });
  }


  /**
   * Component initialisation.
   */
  private void jbInit() throws Exception
  {
    // Fixed English texts set below are replaced by setLanguage right after this method returns.
    lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
    lbTitle.setText("Document Revisions");
    this.setLayout(gridBagLayout1);
    lbAuthor.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbAuthor.setText("Author:");
    lbMargin.setText("");
    lbCheckInDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbCheckInDate.setText("Check In Date:");
    lbDocumentFormat.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbDocumentFormat.setText("Document Format:");
    bCheckIn.setText("Check In");
    bCheckOut.setText("Check Out");
    bOpen.setText("Open");
    lbDocumentFormatValue.setMaximumSize(new Dimension(300, 19));
    lbDocumentFormatValue.setMinimumSize(new Dimension(100, 19));
    lbDocumentFormatValue.setPreferredSize(new Dimension(100, 19));
    jPanel1.setOpaque(false);
    bReject.setText("Reject");
    bAccept.setText("Accept");
    jPanel2.setOpaque(false);
    this.setOpaque(false);
    lbAuthorValue.setText("");
    // Grid rows are title 0, author 1, format 2, check-in date 3, table 4, accept and reject 5 and
    // the other buttons 6, with column 0 holding a left margin label.
    this.add(lbTitle, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    this.add(lbMargin, new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // Only the table has nonzero weights, so it takes all extra space when the panel grows.
    this.add(jScrollPane1, new GridBagConstraints(1, 4, 5, 1, 1.0, 1.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
    this.add(jPanel1, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(bCheckIn, null);
    jPanel1.add(bCheckOut, null);
    jPanel1.add(bOpen, null);
    this.add(jPanel2, new GridBagConstraints(5, 1, 1, 2, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbAuthor, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbAuthorValue, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbCheckInDateValue, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbDocumentFormat, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbDocumentFormatValue, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jPanel3, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(bAccept, null);
    jPanel3.add(bReject, null);
    this.add(lbCheckInDate, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane1.getViewport().add(tabRevision, null);
  }


  /**
   * Displays all information about the selected document revision.
   */
  public void newSelection() throws SQLException
  {
    // Retrieve required data
    String revisionNumber = (String) tabRevision.getModel().getValueAt(tabRevision.getSelectedRow(), 0);
    currentRevision = new STRevision(documentData, revisionNumber);
    currentRevision.retrieveData();
    // Visibility of accept and reject is decided before the labels are filled, from the revision
    // just loaded.
    checkIfReviewed(currentRevision);

    STGlobal.debugOut("REVIEW CHECKED!");

    // Display the given data
    lbAuthorValue.setText(currentRevision.getAuthor());
    STGlobal.debugOut("AUTHOR!");
    lbCheckInDateValue.setText(currentRevision.getCheckInDate());
    STGlobal.debugOut("REVIEW DATE!");
    lbDocumentFormatValue.setText(currentRevision.getRevisionFile().getFormat());

    STGlobal.debugOut("DATA SET!");
  }


  /**
   * Clears all the information about the document revision.
   */
  public void noSelection()
  {
    // Reset all labels
    lbAuthorValue.setText("-");
    // A dash marks an empty field, and the accept and reject buttons are hidden because no
    // revision is picked.
    lbCheckInDateValue.setText("-");
    lbDocumentFormatValue.setText("-");

    // Hide accept and reject buttons.
    bAccept.setVisible(false);
    bReject.setVisible(false);
  }


  /**
   * Opens the selected revision.
   */
  private void openRevision() throws SQLException, STException
  {
    // Same lookup as check out, but the revision is opened through the transfer dialog with no
    // file chooser.
    String          revisionNumber = (String) tabRevision.getModel().getValueAt(tabRevision.getSelectedRow(), 0);
    STRevision      revision = new STRevision(documentData, revisionNumber);
    revision.retrieveData();

    STDataTransferDialog downloadDlg = new STDataTransferDialog(STGlobal.strLabel("PHCL_DOWNLOAD"), STGlobal.strLabel("PHCL_DOWNLOAD_MESSAGE"));
    downloadDlg.startTimer();
    downloadDlg.startOpen(revision);
    downloadDlg.show();

    if (downloadDlg.wasErrorThrown() == true)
    {
      JOptionPane.showMessageDialog(this, downloadDlg.getErrorMessage());
      return;
    }
    // This audit text puts a tab and a space after the login name, unlike the other audit records
    // in this panel.
    STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_OPEN, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t " + revision.getDocument().getGroup().getLibrary().getCode() + " " + revision.getDocument().getGroup().getGroupNumber() + revision.getDocument().getTag() + " " + revision.getRevisionNumber());

    STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_OPENED"));
  }


  /**
   * Rejects the current revision, associated with this document.
   * This means that we unfreeze the document.
   */
  private void rejectRevision() throws SQLException
  {
    try
    {
      // The lock is taken before anything changes, and a failure is turned into an STException so
      // that the catch below handles it like any other rejection error.
      if (!SQLHandler.queryLockTable(documentData.getDocumentNumber(), 2))
      {
        throw new STException(STGlobal.strError("SYS_DATABASE_LOCKED"));
      }

      // Rejecting also clears the frozen flag and writes the document back, the same as accepting.
      documentData.setFrozenFlag(0);
      documentData.updateData();

      currentRevision.rejectRevision(STGlobal.strLabel("PHCL_REVISION_REJECTED") + " " + STGlobal.getSecurityHandler().getCurrentUser().getRealName());
      STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_REJECT_REVISION, STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + currentRevision.getDocument().getGroup().getLibrary().getCode() + " " + currentRevision.getDocument().getGroup().getGroupNumber() + currentRevision.getDocument().getTag() + " " + currentRevision.getRevisionNumber());

      updateData(documentData);
    }
    catch (STException e)
    {
      // The lock is released before the error is shown, and the return skips the second release
      // below.
      SQLHandler.queryUnlockTable(documentData.getDocumentNumber());
      e.showError();
      return;
    }
    // Normal path: the lock is released after the refresh has completed.
    SQLHandler.queryUnlockTable(documentData.getDocumentNumber());
  }


  /**
   * Sets the language data from the language map.
   */
  private void setLanguage()
  {
    // Each text comes from the localized label or button table by key, replacing the English
    // defaults from jbInit.
    lbTitle.setText(STGlobal.strLabel("LB_REVISIONS_TITLE"));
    lbAuthor.setText(STGlobal.strLabel("LB_AUTHOR"));
    lbCheckInDate.setText(STGlobal.strLabel("LB_CHECK_IN_DATE"));
    lbDocumentFormat.setText(STGlobal.strLabel("LB_DOCUMENT_FORMAT"));
    bCheckIn.setText(STGlobal.strButton("BN_CHECK_IN"));
    bCheckOut.setText(STGlobal.strButton("BN_CHECK_OUT"));
    bOpen.setText(STGlobal.strButton("BN_OPEN"));
    bAccept.setText(STGlobal.strButton("BN_ACCEPT"));
    bReject.setText(STGlobal.strButton("BN_REJECT"));
  }


  /**
   * Displays the data for an STDocument.
   */
  public void updateData(STDocument dData) throws SQLException
  {
    documentData = dData;
    // The given document is re-read from the database, so the frozen flag and reviewer list tested
    // below are current.
    documentData.retrieveData();

    // Set up the table data.
    tmRevision  = new STTableModel();

    tmRevision.addColumn(STGlobal.strLabel("LB_TAB_REVISION"));
    tmRevision.addColumn(STGlobal.strLabel("LB_TAB_COMMENT"));

    // Retrieve all revisions of given document.
    Statement   statement = SQLHandler.openNewStatement();
    ResultSet   rs = SQLHandler.queryGetRevisions(statement, documentData);
    // The new model is installed before the columns are fetched, so the renderers are set on the
    // columns of this model.
    tabRevision.setModel(tmRevision);

    // Add the text area renderer to comment field
    TableColumn colA = tabRevision.getColumnModel().getColumn(0);
    TableColumn colB = tabRevision.getColumnModel().getColumn(1);

    colA.setCellRenderer(new DefaultTableCellRenderer());
    // The comment column uses the text area renderer, and the first column is aligned to the top
    // to match it.
    colB.setCellRenderer(new TextAreaRenderer());
    ((DefaultTableCellRenderer) colA.getCellRenderer()).setVerticalAlignment(SwingConstants.TOP);

    while (rs.next())
    {
      int       accepted = rs.getInt("APPROVED_FLAG");
      // Revision numbers are shown with two decimals, for example 2.0 as "2.00" and 1.25 as
      // "1.25"; newSelection later reads this text back as the revision number.
      double    rNumber = rs.getDouble("REVISION_NUMBER");

      Vector    row = new Vector();
      DecimalFormat df = new DecimalFormat("0.00");
      String    sNumber = df.format(rNumber);
      row.add(sNumber);

      // Revisions not yet accepted show the reviewers instead of the comment
      if (accepted == 0)
      {
        // A revision whose approved flag is 0 shows the review label followed by the document's
        // reviewer list instead of its comment.
        row.add(STGlobal.strLabel("PHCL_REVISION_REVIEW") + " " + documentData.getReviewer());
      }
      else
      {
        row.add(rs.getString("COMMENT") + "\n");
      }

      ((STTableModel) tabRevision.getModel()).addRow(row);
      if (accepted == 0)
      {
        // The new row is found again by its formatted number in column 0, then marked if still
        // unapproved and unmarked otherwise.
        tabRevision.markRow(tabRevision.findData(sNumber, 0, true));
      }
      else
      {
        tabRevision.unmarkRow(tabRevision.findData(sNumber, 0, true));
      }
    }
    // After a reload no revision is selected, so the detail labels are reset to dashes.
    noSelection();
    // Check if document is frozen.
    // If it is, checking in is not allowed.
    if (documentData.getFrozenFlag() == 1)
    {
      bCheckIn.setEnabled(false);
    }
    else
    {
      bCheckIn.setEnabled(true);
    }

    // Set accept/reject buttons to invisible
    bAccept.setVisible(false);
    bReject.setVisible(false);

    // Validate Button activity settings.
    validateButtons();
    tabRevision.repaint();

    // The statement is closed only after every row has been read, since the result set comes from
    // it.
    statement.close();
  }


  /**
   * Enables the check out and open buttons according to the selection.
   */
  private void validateButtons()
  {
    // Check out and open need a selected row, because both read the revision number from the
    // selected row.
    if (tabRevision.getSelectedColumnCount() == 0)
    {
      bCheckOut.setEnabled(false);
      bOpen.setEnabled(false);
    }
    else
    {
      bCheckOut.setEnabled(true);
      bOpen.setEnabled(true);
    }
  }
}
