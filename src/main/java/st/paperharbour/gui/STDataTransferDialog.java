/*
 * A modal, non-resizable dialog shows a message and a live status line while an archive check-out,
 * check-in or revision view runs on a SwingWorker thread. The caller picks startDownload,
 * startUpload or startOpen, which sets dialogType and launches a task whose constructor does the
 * work and then raises a completion flag, whether or not it failed. startTimer creates a
 * one-second Swing Timer that polls the server status matching dialogType and disposes the dialog
 * once a flag is set. stopTimer needs startTimer to have run first. Afterwards, wasErrorThrown and
 * getErrorMessage report any exception the task caught.
 */
package st.paperharbour.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

import st.common.utils.SwingWorker;
import st.paperharbour.data.STRevision;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.file.STArchive;
import st.paperharbour.global.STGlobal;

public class STDataTransferDialog extends JDialog {
    /**
     * Holds this dialog so the anonymous window listener can reach it.
     */
    JDialog dialog;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel passwordPanel = new JPanel();
    JTextArea tfTextDisplay = new JTextArea();
    JLabel lbSeconds = new JLabel();
    Timer timer;
    ActionListener timerListener;
    String secondPips = "";
    /**
     * These flags are written by the worker thread and read by the timer listener on the event
     * thread.
     */
    private boolean uploadComplete = false;
    private boolean downloadComplete = false;
    private boolean errorThrown = false;
    String errorMessage = "";
    /**
     * Selects which server status getter the timer polls; it starts as DOWNLOAD (0).
     */
    private int dialogType = 0;
    /**
     * These are compile-time constants, which lets the switch use them as case labels.
     */
    final int DOWNLOAD = 0;
    final int UPLOAD = 1;
    final int OPEN = 2;

    public STDataTransferDialog(String title, String message) {
        super();
        dialog = this;
        try {
            // If setup throws, the stack trace is printed and the dialog is still built, possibly
            // only partly set up.
            jbInit();
            initActionListeners();
            // The size must be set before centerScreen, which reads getBounds; a 1920x1080 screen
            // gives a location of (810, 440).
            setSize(300, 200);
            setTitle(title);
            setResizable(false);
            setModal(true);
            centerScreen();
            tfTextDisplay.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        repaint();
    }

    private void centerScreen() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle abounds = getBounds();
        setLocation((dim.width - abounds.width) / 2,
                    (dim.height - abounds.height) / 2);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private void initActionListeners() {
        this.
                setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            // Pulls the dialog back to the front whenever it loses activation.
            public void windowDeactivated(WindowEvent e) {
                dialog.toFront();
            }
        });
        timerListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each flag is cleared before dispose so a reused dialog does not close on its
                // first tick; the status is still polled and shown on this same tick.
                if (uploadComplete == true) {
                    uploadComplete = false;
                    dispose();
                }
                if (downloadComplete == true) {
                    downloadComplete = false;
                    dispose();
                }
                String status = "";
                switch (dialogType) {
                case DOWNLOAD:
                    status =
                            STGlobal.getServerInterface().getDownloadStatus();
                    break;
                case UPLOAD:
                    status =
                            STGlobal.getServerInterface().getUploadStatus();
                    break;
                // OPEN polls the same download status as DOWNLOAD.
                case OPEN:
                    status =
                            STGlobal.getServerInterface().getDownloadStatus();
                    break;
                }
                lbSeconds.setText(status);
            }
        };
    }

    private void jbInit() throws Exception {
        passwordPanel.setLayout(gridBagLayout1);
        tfTextDisplay.setBorder(null);
        tfTextDisplay.setOpaque(false);
        tfTextDisplay.setText("No Text");
        lbSeconds.setForeground(Color.black);
        lbSeconds.setText("...");
        getContentPane().add(passwordPanel,
                BorderLayout.CENTER);
        // The status label sits in row 1, below the message in row 0, with a 20-pixel bottom
        // inset; the message takes all the extra weight.
        passwordPanel.
                add(lbSeconds,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 20, 0), 0, 0));
        passwordPanel.
                add(tfTextDisplay,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
    }

    public void startDownload(String refnum, final File file,
                              final boolean overwrite) {
        // Clearing the flag stops an earlier completion from closing the dialog at once.
        downloadComplete = false;
        dialogType = DOWNLOAD;
        final String localRef = refnum;
        final File localFile = file;
        final boolean localEnc = overwrite;
        // Instead of running this on the event dispatching thread, explicitly
        // create a thread for the downloading and start it up.
        final SwingWorker worker =
                new SwingWorker() {
            public Object construct() {
                // The transfer runs inside the DownloadTask constructor, so construct returns only
                // after the check-out ends, and the returned object carries no result.
                return new DownloadTask(localRef, localFile, localEnc);
            }
        };
        worker.start();
    }

    public void startOpen(STRevision drev) {
        downloadComplete = false;
        dialogType = OPEN;
        final STRevision localRev = drev;
        // Instead of running this on the event dispatching thread, explicitly
        // create a thread for the downloading and start it up.
        final SwingWorker worker =
                new SwingWorker() {
            public Object construct() {
                return new OpenTask(localRev);
            }
        };
        worker.start();
    }

    /**
     * Tells this objects timer to beging counting the seconds.
     */
    public void startTimer() {
        // Each tick runs timerListener on the event dispatch thread every 1000 ms.
        timer = new Timer(1000, timerListener);
        timer.start();
    }

    /**
     * Starts the data transfer from the client to the server over a seperate
     * thread. The gui will be updated to reflect upload progression.
     */
    public void startUpload(STRevision revision, final File file) {
        uploadComplete = false;
        dialogType = UPLOAD;
        final STRevision localRevision = revision;
        final File localFile = file;
        // Instead of running this on the event dispatching thread, explicitly
        // create a thread for the uploading and start it up.
        final SwingWorker worker =
                new SwingWorker() {
            public Object construct() {
                return new UploadTask(localRevision, localFile);
            }
        };
        worker.start();
    }

    public void stopTimer() {
        // timer is null until startTimer has been called.
        timer.stop();
    }

    public boolean wasErrorThrown() {
        return errorThrown;
    }

    /**
     * All the work happens in the constructor: an STException is recorded in errorThrown and
     * errorMessage, and downloadComplete is then set so the dialog closes.
     */
    class DownloadTask {
        DownloadTask(String refnum, File file, boolean overwrite) {
            try {
                STArchive.checkOutFile(refnum, file, overwrite);
            } catch (STException e) {
                errorThrown = true;
                errorMessage = e.getMessage();
            }
            // Set after the catch so that a failed check-out also lets the timer close the dialog.
            downloadComplete = true;
        }
    }

    /**
     * Shares downloadComplete with DownloadTask, so the timer closes the dialog the same way; it
     * records both STException and SQLException.
     */
    class OpenTask {
        OpenTask(STRevision drev) {
            try {
                STArchive.viewRevision(drev);
            } catch (STException e) {
                errorThrown = true;
                errorMessage = e.getMessage();
            } catch (SQLException e) {
                errorThrown = true;
                errorMessage = e.getMessage();
            }
            downloadComplete = true;
        }
    }

    /**
     * Sets uploadComplete after the check-in, whether it succeeded or failed; any caught
     * exception's message is kept for getErrorMessage.
     */
    class UploadTask {
        UploadTask(STRevision revision, File file) {
            try {
                STArchive.checkInFile(revision, file);
            } catch (STException e) {
                errorThrown = true;
                errorMessage = e.getMessage();
            } catch (SQLException e) {
                errorThrown = true;
                errorMessage = e.getMessage();
            }
            uploadComplete = true;
        }
    }
}
