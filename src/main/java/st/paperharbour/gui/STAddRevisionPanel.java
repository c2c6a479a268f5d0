/*
 * A Swing panel that collects the data for checking a new revision of a document in, uploads the
 * chosen file, stores the revision and mails the document's lists. callPanel must run first: it
 * shows the panel in the info tab, disables the rest of the interface, fills the fields from the
 * document and starts a one-minute timer that auto-cancels after the TIME_OUT limit. Check In
 * validates the entries, uploads through a transfer dialog, applies the review freeze, writes the
 * revision, unlocks the document, logs to the audit trail and sends mails. Cancel and the timer
 * both unlock the document and return to the document panel. The document held in rDocument is
 * shared state read by every handler.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STDocument;
import st.paperharbour.data.STRevision;
import st.paperharbour.data.STRevisionFile;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

/**
 * This is the panel where all the information is entered
 * when a user checks in a new revision of a document into
 * the database.
 */

public class STAddRevisionPanel extends JPanel
{
  /**
   * Mail type codes passed to sendDistributionMail choose which list of the document gets the
   * mail; any other value makes it return without sending.
   */
  final int DISTRIBUTION_MAIL = 0;
  final int INFORMATION_MAIL  = 1;
  final int REVIEW_MAIL       = 2;
  JButton bBrowse;
  JButton bCheckIn;
  JButton bCancel;
  JPanel jPanel1;
  JLabel lbRevision;
  JCheckBox ckFinal;
  JPanel jPanel2;
  JLabel lbTitle = new JLabel();
  JLabel lbRevisionNumber;
  JLabel lbComment;
  JTextArea tfComment;
  JScrollPane jScrollPane1;
  JLabel lbAuthor;
  JLabel lbAuthorValue;
  JLabel lbCreationDate;
  JLabel lbCreationDateValue;
  JLabel lbFormat;
  JComboBox cbFormat;
  JLabel lbFile;
  JTextField tfFile;
  JLabel lbMagin = new JLabel();
  /**
   * Set by updateFields; the check-in, cancel, checkbox and timer handlers all read it, so none of
   * them may run before callPanel.
   */
  STDocument rDocument;
  STMainInterface mainInterface;
  Timer autoCancelTimer;
  ActionListener autoCancelListener;
  /**
   * Timer ticks counted since callPanel reset it to zero; each tick is one minute, and TIME_OUT is
   * the limit in those ticks.
   */
  int timeoutMinutes  = 0;
  final int TIME_OUT  = 30;

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  // Class constructor
  public STAddRevisionPanel()
  {
    lbAuthor = new JLabel();
    lbAuthorValue = new JLabel();
    lbCreationDate = new JLabel();
    lbCreationDateValue = new JLabel();
    lbFormat = new JLabel();
    cbFormat = new JComboBox();
    lbComment = new JLabel();
    jScrollPane1 = new JScrollPane();
    tfComment = new JTextArea();
    lbFile = new JLabel();
    tfFile = new JTextField();
    bBrowse = new JButton();
    jPanel1 = new JPanel();
    bCheckIn = new JButton();
    bCancel = new JButton();
    lbRevision = new JLabel();
    jPanel2 = new JPanel();
    ckFinal = new JCheckBox();
    lbRevisionNumber = new JLabel();

    try
    {
      // jbInit lays out the widgets with placeholder texts, then setLanguage replaces them with
      // localized strings; an exception in either is only printed, so the panel is still built.
      jbInit();
      setLanguage();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // Runs after the widgets exist; it also creates autoCancelListener, which callPanel later
    // hands to each new Timer.
    initActionHandlers();

    mainInterface = (STMainInterface)STResource.getResource(STRid.ID_MAIN_INTERFACE);
  }

  public void callPanel(STDocument dData) throws SQLException
  {
    // The panel is shown and the rest of the interface disabled before the fields are cleared and
    // refilled, so the user cannot switch away while editing.
    mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
    mainInterface.disableExceptInfoPanel();
    clearData();
    updateFields(dData);
    mainInterface.repaint();
    timeoutMinutes = 0;

    // A new timer fires every 60,000 ms; the status bar first shows 30 minutes left and each tick
    // lowers it by one.
    autoCancelTimer = new Timer(1*60*1000, autoCancelListener);
    autoCancelTimer.start();
    STGlobal.writeToStatusBar(TIME_OUT-timeoutMinutes + " " +
                              STGlobal.strLabel("PHCL_REVISION_TIMER"));
  } // of callPanel

  private void checkIfUnderReview(STRevision r) throws SQLException
  {
      // Only a document with review flag 1 whose new revision has ckFinal selected is frozen; the
      // frozen flag is stored at once through updateData, and the accept flag is set before
      // createData stores the revision.
      if(r.getDocument().getReviewFlag()==1 && ckFinal.isSelected())
      {
          // the document is under review and this was not a preliminary version !
          // freeze the document !
          r.getDocument().setFrozenFlag(1);
          r.getDocument().updateData();
          r.setAcceptFlag(0);
      }
  }

  public void checkInRevision() throws SQLException, STException
  {
    String sAuthor;
    String sCreationDate;
    String sFormat;
    String sRevision;
    String sComment;
    File fFile;
    boolean mailError = false;

    // get the data from the gui
    sAuthor       = lbAuthorValue.getText();
    // Values are read before validation; checkRevisionData throws on the first missing or
    // unreadable entry, before any upload or database work.
    sCreationDate = lbCreationDateValue.getText();
    sFormat       = (String)cbFormat.getSelectedItem();
    sComment      = tfComment.getText();
    fFile         = new File(tfFile.getText());
    sRevision     = lbRevisionNumber.getText();

    checkRevisionData();

    // Example: library code "LIB", group number 12, tag "A" and revision "1.50" give "LIB 12
    // A1.50"; tag and revision are joined with no space.
    String fileIndex = rDocument.getGroup().getLibrary().getCode() + " " +
                       rDocument.getGroup().getGroupNumber() + " " +
                       rDocument.getTag() + sRevision;

    STRevisionFile newRevisionFile = new STRevisionFile(fileIndex, sFormat,
                                                          fFile.getName());

    STRevision newRevision = new STRevision(rDocument, newRevisionFile, sRevision,
      sAuthor, sCreationDate, sComment);

    // Upload the physical file to the server
    STDataTransferDialog uploadDlg =
      new STDataTransferDialog(STGlobal.strLabel("PHCL_UPLOAD"),
                               STGlobal.strLabel("PHCL_UPLOAD_MESSAGE"));
    uploadDlg.startTimer();
    uploadDlg.startUpload(newRevision, fFile);
    // show returns once the dialog closes, and only then is the error state read.
    uploadDlg.show();

    // On an upload error nothing is written to the database, the document stays locked and the
    // timer keeps running, so the user can retry or cancel.
    if(uploadDlg.wasErrorThrown())
    {
      JOptionPane.showMessageDialog(this, uploadDlg.getErrorMessage());
      return;
    }

    // Must come before createData so the accept flag set there is part of the stored revision.
    checkIfUnderReview(newRevision);

    // Create the revision and revision file data in the database
    // and unlock the document data again
    newRevision.createData();
    SQLHandler.queryUnlockTable(rDocument.getDocumentNumber());


    // Tell the audit trail about the check in
    STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_CHECK_IN,
            STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
            newRevision.getDocument().getGroup().getLibrary().getCode() + " "       +
            newRevision.getDocument().getGroup().getGroupNumber()+
            newRevision.getDocument().getTag()  + " " + newRevision.getRevisionNumber());

    // Send mails to the distribution list and the information list if necessary
    if (STGlobal.isMailEnabled())
    {
      // Sends run in order distribution, information, reviewer; an exception skips the remaining
      // sends and their audit records.
      try
      {
        sendDistributionMail(newRevision, fFile.getAbsolutePath(), DISTRIBUTION_MAIL);
        // audit trail
        STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_DISTRIBUTE_FILE,
                 STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
                 newRevision.getDocument().getGroup().getLibrary().getCode() + " "       +
                 newRevision.getDocument().getGroup().getGroupNumber()+
                 newRevision.getDocument().getTag()  + " " + newRevision.getRevisionNumber() +
                 "\t" + rDocument.getDistributionList());

        sendDistributionMail(newRevision, "", INFORMATION_MAIL);
        // audit trail
        STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_DISTRIBUTE_INFO,
                 STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
                 newRevision.getDocument().getGroup().getLibrary().getCode() + " "       +
                 newRevision.getDocument().getGroup().getGroupNumber()+
                 newRevision.getDocument().getTag()  + " " + newRevision.getRevisionNumber() +
                 "\t" +
                 rDocument.getInformationList());

        // Same flag and checkbox test as checkIfUnderReview, so the reviewer is mailed exactly
        // when the document was frozen.
        if(rDocument.getReviewFlag()==1 && ckFinal.isSelected())
        {
            // this is a non-preliminary version and as such we should send a mail
            // to the reviewer !
            sendDistributionMail(newRevision, fFile.getAbsolutePath(), REVIEW_MAIL);

            // audit trail
            STGlobal.getAuditTrail().logRecord(STAuditTrail.PHC_DISTRIBUTE_REVIEWER,
                     STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
                     newRevision.getDocument().getGroup().getLibrary().getCode() + " "       +
                     newRevision.getDocument().getGroup().getGroupNumber()+
                     newRevision.getDocument().getTag()  + " " + newRevision.getRevisionNumber() +
                     "\t" +
                     rDocument.getReviewer());
        }
      }
      catch(STException e)
      {
        // An STException from a send is shown, but check-in continues and mail stays enabled.
        e.showError();
      }
      catch(Exception e)
      {
        // Any other failure turns mail off for later check-ins too and is reported only after the
        // panel has switched, through the exception thrown at the end.
        STGlobal.setMailEnabled(false);
        mailError = true;
        System.out.println(e);
      }
    } // end sending mails



    // switch the panel
    autoCancelTimer.stop();
    // The timer was stopped just above so it cannot cancel after the switch; the document panel is
    // then reloaded for the selected item and the interface enabled again.
    STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_CHECK_IN"));
    ((STDocumentPanel)STResource.getResource(STRid.ID_DOC_PANEL)).callPanel(
      mainInterface.getSelectedItem());
    mainInterface.enableAll();

    // The revision is already stored when this is thrown; it reports only the mail failure.
    if (mailError)
      throw new STException(STGlobal.strError("SYS_EMAIL"));
  }

  private void checkRevisionData() throws STException
  {
    // Checks run in this order and the first failure wins.
    if (lbRevisionNumber.getText().compareTo("") == 0)
      throw new STException(STGlobal.strError("USR_NO_REVISION_NUMBER"));
    if (tfComment.getText().compareTo("") == 0)
      throw new STException(STGlobal.strError("USR_NO_REVISION_COMMENT"));
    if (tfFile.getText().compareTo("") == 0)
      throw new STException(STGlobal.strError("USR_NO_REVISION_FILE"));
    else
    {
      File f = new File(tfFile.getText());
      // canRead is false both for a missing file and for one without read permission, so both give
      // the same error.
      if (!f.canRead())
        throw new STException(STGlobal.strError("USR_FILE_READ_ERROR"));
    }
  }

  private void clearData()
  {
    // Only file and comment are reset; the other fields are overwritten by updateFields right
    // after.
    tfFile.setText("");
    tfComment.setText("");
  }

  public void initActionHandlers()
  {
    bBrowse.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        selectFile();
      }
    });

    // Both exception kinds are shown to the user and the panel stays open, so the entries can be
    // corrected.
    bCheckIn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          checkInRevision();
        }
        catch(STException e)
        {
          e.showError();
        }
        catch(SQLException ex)
        {
            STGlobal.showException(ex);
        }

      }
    });

    bCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          // The same steps the timer takes when time runs out: stop the timer, unlock the
          // document, return to the document panel.
          autoCancelTimer.stop();
          SQLHandler.queryUnlockTable(rDocument.getDocumentNumber());
          ((STDocumentPanel)STResource.getResource(STRid.ID_DOC_PANEL)).callPanel(
            mainInterface.getSelectedItem());
          mainInterface.enableAll();
          STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_CANCELLED"));
        }
        catch(Exception e)
        {
            STGlobal.showException(e);
        }
      }
    });

    ckFinal.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
          try
          {
              // Toggling ckFinal recomputes the next revision number; the flag passed is true when
              // the box is clear, as updateFields passes for its cleared box.
              Statement s = SQLHandler.openNewStatement();
              double rNumber = SQLHandler.queryGetNextRevisionNumber(s,
                                                    rDocument,
                                                    !ckFinal.isSelected());
              DecimalFormat def = new DecimalFormat("0.00");
              lbRevisionNumber.setText(def.format(rNumber));
              s.close();
          }
          catch(SQLException e)
          {
              STGlobal.showException(e);
          }
      }
    });

    autoCancelListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Ticks 1 to 30 raise the count from 0 to 30 and show 29 down to 0 minutes left; the 31st
        // tick, about 31 minutes after callPanel, finds 30 and cancels.
        if (timeoutMinutes >= TIME_OUT)
        {
          try
          {
            autoCancelTimer.stop();
            SQLHandler.queryUnlockTable(rDocument.getDocumentNumber());
            ((STDocumentPanel)STResource.getResource(STRid.ID_DOC_PANEL)).callPanel(
              mainInterface.getSelectedItem());
            mainInterface.enableAll();
            STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_CANCELLED"));
          }
          catch(Exception ex)
          {
              STGlobal.showException(ex);
          }
        }
        else
        {
          timeoutMinutes++;
          STGlobal.writeToStatusBar(TIME_OUT-timeoutMinutes + " " +
                                    STGlobal.strLabel("PHCL_REVISION_TIMER"));
        }
      }
  };
  }

  private void jbInit() throws Exception
  {
    // Column 0 holds only an empty margin label with a 10 pixel left inset, so all visible widgets
    // start in column 1.
    this.setLayout(gridBagLayout1);
    lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
    lbTitle.setText("Check In Revision");
    lbAuthor.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbAuthor.setText("Author:");
    lbMagin.setText("");
    // Placeholder values; updateFields replaces author, date and revision number before the panel
    // is used.
    lbAuthorValue.setText("XXXXXX");
    lbCreationDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbCreationDate.setText("Creation Date:");
    lbCreationDateValue.setText("XXXX-XX-XX XX:XX");
    lbFormat.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbFormat.setText("Format:");
    lbComment.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbComment.setText("Comment:");
    lbFile.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbFile.setText("File:");
    bBrowse.setText("Browse...");
    bCheckIn.setText("Check In");
    bCancel.setText("Cancel");
    tfComment.setText("");
    tfFile.setMinimumSize(new Dimension(250, 21));
    tfFile.setPreferredSize(new Dimension(250, 21));
    tfFile.setText("");
    cbFormat.setMinimumSize(new Dimension(120, 21));
    cbFormat.setPreferredSize(new Dimension(120, 21));
    lbRevision.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    lbRevision.setText("Revision Number:");
    ckFinal.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
    ckFinal.setActionCommand("Preliminary Revision");
    ckFinal.setText("Preliminary Revision");
    lbRevisionNumber.setText("N.NN");
    jPanel2.setOpaque(false);
    this.add(lbMagin,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbTitle,        new GridBagConstraints(1, 0, 8, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    this.add(lbAuthor,        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbAuthorValue,        new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbCreationDate,        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbCreationDateValue,        new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbFormat,        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(cbFormat,        new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbComment,        new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The comment scroll pane is the only cell with nonzero weights, so it takes all extra width
    // and height when the panel grows.
    this.add(jScrollPane1,        new GridBagConstraints(1, 6, 7, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbFile,        new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(tfFile,        new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    this.add(bBrowse,        new GridBagConstraints(6, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jPanel1,        new GridBagConstraints(1, 8, 8, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(bCheckIn, null);
    jPanel1.add(bCancel, null);
    this.add(lbRevision,         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jPanel2,        new GridBagConstraints(2, 1, 7, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(lbRevisionNumber, null);
    jPanel2.add(ckFinal, null);
    jScrollPane1.getViewport().add(tfComment, null);
  }


  public void selectFile()
  {
    JFileChooser fileChooser = new JFileChooser();
    int returnValue = 0;
    fileChooser.setDialogTitle(STGlobal.strLabel("PHCL_SELECT_FILE"));
    returnValue = fileChooser.showDialog(this,
        STGlobal.strButton("PHCB_SELECT"));

    // Only an approved selection replaces the field; cancelling keeps the previous path.
    if (returnValue == JFileChooser.APPROVE_OPTION)
    {
      File selectedFile = fileChooser.getSelectedFile();
      tfFile.setText(selectedFile.getAbsolutePath());
    }
  }

  private void sendDistributionMail(STRevision r, String file, int type)
      throws SQLException, UnknownHostException, IOException, STException
  {
    String mailingList = "";
    String userList    = "";
    Statement s        = SQLHandler.openNewStatement();
    STDocument d       = r.getDocument();

    // The reviewer field is split like the other lists, so it may hold several names.
    switch(type)
    {
        case DISTRIBUTION_MAIL:
            userList=d.getDistributionList();
            break;
        case INFORMATION_MAIL:
            userList=d.getInformationList();
            break;
        case REVIEW_MAIL:
            userList=d.getReviewer();
            break;
        default:
            // call with wrong parameters, do nothing
            return;
    }
    // if there's nobody in the list, don't send a mail at all
    if(userList.trim().compareTo("")==0)
    {
        // The statement opened above is closed on this early return too.
        s.close();
        return;
    }

    // Names split on spaces and commas; runs of delimiters give no empty names, so "userA, userB"
    // yields userA and userB.
    StringTokenizer st1 = new StringTokenizer(userList, " ,");

    while(st1.hasMoreElements())
    {
      String userName = (String) st1.nextElement();
      // One query per name on the same statement; only the first matching row is used.
      ResultSet rs = SQLHandler.queryGetUserData(s, userName);
      // A name without a user record gets no mail.
      if (rs.next())
        mailingList += rs.getString("EMAIL") +
          ",";
    }

    s.close();
    // Nothing is sent if no name had a user record; otherwise the trailing comma is cut, so
    // "a@x,b@y," becomes "a@x,b@y".
    if(mailingList.length()==0)
      return;

    // Delete last ','
    mailingList = mailingList.substring(0, (mailingList.length()) - 1);
    STGlobal.debugOut("MAILING TO: " + mailingList);

    // Create the mail
    String subject = "[Ph] " + d.getGroup().getLibrary().getCode() +
                     " " +
                     d.getGroup().getGroupNumber() +
                     d.getTag() + " " +
                     d.getName();
    // The body reads the panel's fields, not the revision object, so this must run before the
    // panel is cleared or switched.
    String body = STGlobal.strLabel("PHCL_MAIL_BODY_A") + " " +
                  r.getRevisionNumber() + " " +
                  STGlobal.strLabel("PHCL_MAIL_BODY_B") + " " +
                  subject + " " +
                  STGlobal.strLabel("PHCL_MAIL_BODY_C") +
                  STGlobal.
                  strLabel("PHCL_MAIL_BODY_D") + " " +
                  lbAuthorValue.getText() + "\n" +
                  STGlobal.strLabel("PHCL_MAIL_BODY_E") +
                  " " +
                  lbCreationDateValue.getText() + "\n" +
                  STGlobal.strLabel("PHCL_MAIL_BODY_F") +
                  " " +
                  ( (String) cbFormat.getSelectedItem()) + "\n" +
                  STGlobal.strLabel("PHCL_MAIL_BODY_G") + " " +
                  tfComment.getText();
    // Each type appends its own closing text; the review text is appended without a line break.
    if(type==DISTRIBUTION_MAIL)
        body+="\n\n"+STGlobal.strLabel("PHCL_MAIL_FILE_ATTACHED");
    if(type==REVIEW_MAIL)
        body+= STGlobal.strLabel("PHCL_MAIL_FILE_REVIEW");

    // Only distribution and review mails pass the local file path to attach; the information mail
    // passes the literal "no_file" instead.
    if(type==INFORMATION_MAIL)
        body+="\n\n"+STGlobal.strLabel("PHCL_MAIL_TITLE");
    // Send the mail

    if(type==REVIEW_MAIL || type==DISTRIBUTION_MAIL)
        STGlobal.getServerInterface().sendEmail(mailingList, subject, body, file);
    else
        STGlobal.getServerInterface().sendEmail(mailingList, subject, body, "no_file");
  }

  private void setLanguage()
  {
    lbTitle.setText(STGlobal.strLabel("LB_ADD_REVISION_TITLE"));
    lbAuthor.setText(STGlobal.strLabel("LB_AUTHOR"));
    lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
    lbFormat.setText(STGlobal.strLabel("LB_FORMAT"));
    lbComment.setText(STGlobal.strLabel("LB_COMMENT"));
    lbFile.setText(STGlobal.strLabel("LB_FILE"));
    lbRevision.setText(STGlobal.strLabel("LB_REVISION_NUMBER"));
    // The checkbox gets a button label key, replacing the text jbInit set.
    ckFinal.setText(STGlobal.strButton("BN_FINAL_REVISION"));

    bBrowse.setText(STGlobal.strButton("BN_BROWSE"));
    bCheckIn.setText(STGlobal.strButton("BN_CHECK_IN"));
    bCancel.setText(STGlobal.strButton("BN_CANCEL"));
  }

  public void updateFields(STDocument dData) throws SQLException
  {
    rDocument = dData;
    // The format choices are reloaded on every call.
    cbFormat.setModel(STGlobal.getFormatsComboModel());

    lbTitle.setText(STGlobal.strLabel("LB_ADD_REVISION_PART_TITLE") + " " +
                    rDocument.getDocumentNumber());
    lbAuthorValue.setText(STGlobal.getSecurityHandler().getCurrentUser().
                          getUserName());

    Date today = new Date();
    SimpleDateFormat df = new SimpleDateFormat();
    df.applyPattern("yyyy-MM-dd HH:mm:ss");
    // The creation date is the moment the panel is filled, with seconds, in the pattern yyyy-MM-dd
    // HH:mm:ss.
    lbCreationDateValue.setText(df.format(today));

    // The box is cleared before the number query so the shown number matches the unchecked state.
    ckFinal.setSelected(false);

    Statement s = SQLHandler.openNewStatement();
    double revisionNumber = SQLHandler.queryGetNextRevisionNumber(s,
                                                    rDocument,
                                                    true);
    // Two decimals are always shown: 1.5 displays as "1.50", 2 as "2.00".
    DecimalFormat def = new DecimalFormat("0.00");
    lbRevisionNumber.setText(def.format(revisionNumber));
    s.close();
  }
}
