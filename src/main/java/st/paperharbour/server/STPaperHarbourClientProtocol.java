/*
 * Runs the client side of a line-based request and reply exchange with a server over one socket.
 * Every text command is encrypted with the STStringEncryptor and sent or received as a small
 * STPaperHarbourPacket. processCommands is a state machine: from the last line received it picks
 * the next line to send and moves the state field. connectToServer, requestDownload, requestUpload
 * and sendSQLUpdate each run a send-and-receive loop around it until it yields their ending word,
 * which is never sent. connectToServer must succeed first, since it logs in, fetches the database
 * settings and sets clientConnected, which the other requests check.
 */
package st.paperharbour.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STStringEncryptor;

/**
 * One instance holds one socket, its streams and one protocol state, and all request methods share
 * them. A request must return before the next starts, or the second would run against the first's
 * state.
 */
public class STPaperHarbourClientProtocol {

    /**
     * States of the machine in processCommands. A state names the request the client is waiting
     * on, and each case accepts only the replies listed for it.
     */
    private final int CLOSE_CONNECTION = 0;
    private final int IDLE = 1;
    private final int REQ_CONNECT = 2;
    private final int REQ_ACCESS = 3;
    private final int REQ_DATABASE = 4;
    private final int REQ_DOWNLOAD = 5;
    private final int RECEIVE_DOWNLOAD = 6;
    private final int REQ_UPLOAD = 7;
    private final int CONFIRM_UPLOAD = 8;
    private final int AWAIT_UPDATE_RESULT = 9;

    /**
     * Starts IDLE and goes back to IDLE after each finished exchange. IDLE is the only state whose
     * case accepts the start_ and pass-through commands.
     */
    private int state = IDLE;
    private Socket clientSocket = null;
    private String hostServer = "";
    private DataOutputStream out = null;
    private DataInputStream in = null;
    private String thisUser = "";
    private String thisPassword = "";
    /**
     * Set true only when the login exchange reaches end_init. It is set false on the error paths
     * that disconnect, and the request methods throw SYS_NOT_CONNECTED while it is false.
     */
    private boolean clientConnected = false;
    /**
     * Filled from the three tokens after database_data during login and read back through the
     * getDB getters. They are empty strings until connectToServer succeeds.
     */
    private String databaseURL = "";
    private String databaseUser = "";
    private String databasePassword = "";

    /**
     * Three tokens from a start_ command joined with spaces, with a trailing space:
     * "start_download A B C" gives "A B C ".
     */
    private String fileDownloadID = "";
    private String fileUploadID = "";

    /**
     * Kept after a transfer ends so the status getters can still report on it. downloadPacket
     * stays null until the first download, and getDownloadStatus returns an empty string in that
     * case.
     */
    private STPaperHarbourPacket downloadPacket;
    private STPaperHarbourPacket uploadPacket;

    /**
     * Local file paths. downloadFileFromServer writes the download target and uploadFileToServer
     * reads the upload source.
     */
    private String downloadTargetFile = "";
    private String uploadTargetFile = "";

    private String uploadStatus;

    /**
     * True only around the writeFilePacket call in uploadFileToServer. getUploadStatus uses it to
     * choose between transfer progress and the waiting message.
     */
    private boolean writingUpload = false;

    /**
     * Gains one dot per getUploadStatus call while waiting, so repeated calls animate the message.
     */
    private String dots = "";

    /**
     * Every command line sent or received passes through it. File bodies moved by readFilePacket
     * and writeFilePacket are not passed through it here.
     */
    private STStringEncryptor stringEncryptor;

    /**
     * Builds the encryptor once from STGlobal's fixed key. No socket is opened until
     * connectToServer.
     */
    public STPaperHarbourClientProtocol() {
        stringEncryptor = new STStringEncryptor(STGlobal.getFixedKey());
    }

    // keeps credentials out of debug output
    private static String hideCredentials(String line) {
        // Masks everything after the first space of a login or database-settings line, so
        // "req_access u p" is logged as "req_access ***". A line with no space comes back
        // unchanged.
        if (line != null && (line.startsWith("req_access") || line.startsWith("database_data"))) {
            int space = line.indexOf(' ');
            return space < 0 ? line : line.substring(0, space) + " ***";
        }
        return line;
    }

    /**
     * Stores the credentials for the req_access step, opens the socket and runs the login exchange
     * to its end. Returns true on success and otherwise throws. On a data error, a server
     * disconnect or an access denial it first runs disconnectFromServer.
     */
    public boolean connectToServer(String host, int port, String user, String password) throws STException {

        hostServer = host;
        thisUser = user;
        thisPassword = password;

        System.out.println("Connecting to " + host + "...");
        try {
            clientSocket = new Socket();
            // Connect and read timeouts are both 20000 ms. Any failure in this block, not only an
            // unknown host, is reported as SYS_INVALID_HOST.
            clientSocket.connect(new InetSocketAddress(hostServer, port), 20000);
            System.out.println("Created socket.");
            clientSocket.setSoTimeout(20000);
        } catch (UnknownHostException e) {
            throw new STException(STGlobal.strError("SYS_INVALID_HOST") + host + ":" + port);
        } catch (Exception e) {
            throw new STException(STGlobal.strError("SYS_INVALID_HOST") + host + ":" + port);
        }

        System.out.println("Creating streams...");
        try {
            out = new DataOutputStream(clientSocket.getOutputStream());
            in = new DataInputStream(clientSocket.getInputStream());

            // initialize connection
            System.out.println("Initialise connect...");
            String inputLine = "";
            // Seeds the loop: from IDLE, start_init yields req_connect. A full run sends
            // req_connect, then req_access with user and password on connect_ok, then req_database
            // on access_ok. On database_data the result is end_init, and the loop stops without
            // sending it.
            String outputLine = processCommands("start_init");
            while (outputLine.compareTo("end_init") != 0) {

                try {
                    STGlobal.debugOut("Sending: " + hideCredentials(outputLine));

                    // Sends one encrypted line and then blocks for exactly one reply, so each pass
                    // is a strict lock-step exchange.
                    outputLine = stringEncryptor.encrypt(outputLine);
                    STPaperHarbourPacket outPacket = new STPaperHarbourPacket(outputLine);
                    outPacket.writeSmallPacket(out);

                    STPaperHarbourPacket inPacket = new STPaperHarbourPacket();
                    inPacket.readSmallPacket(in);
                    inputLine = stringEncryptor.decrypt(inPacket.getData());

                    STGlobal.debugOut("Received: " + hideCredentials(inputLine));

                    // Three of the outcomes below disconnect and throw, and end_init marks the
                    // client connected and ends the loop. Any other line, including the
                    // reset_server default, is sent on the next pass.
                    outputLine = processCommands(inputLine);
                    if (outputLine.compareTo("data_error") == 0) {
                        disconnectFromServer();
                        clientConnected = false;
                        throw new STException(STGlobal.strError("SYS_DATA_CORRUPT"));
                    } else if (outputLine.compareTo("serv_disconnect") == 0) {
                        disconnectFromServer();
                        clientConnected = false;
                        throw new STException(STGlobal.strError("SYS_CONNECTION_CLOSED"));
                    } else if (outputLine.compareTo("cli_access_denied") == 0) {
                        disconnectFromServer();
                        clientConnected = false;
                        throw new STException(STGlobal.strError("SYS_ACCESS_DENIED"));

                    } else if (outputLine.compareTo("end_init") == 0) {
                        clientConnected = true;
                    }
                } catch (SocketTimeoutException e) {
                    throw new STException(STGlobal.strError("SYS_SERVER_TIMEOUT"));
                }
            }
        } catch (IOException ex) {
            STGlobal.debugOut(ex.toString());
            throw new STException(STGlobal.strError("SYS_BUSY_SERVER"));
        }
        return clientConnected;
    }

    /**
     * Sends cli_disconnect, then reads and discards replies until serv_disconnect arrives, and
     * only then closes the streams and socket. A SocketTimeoutException is an IOException, so a
     * read timeout ends as SYS_CANNOT_DISCONNECT.
     */
    public void disconnectFromServer() throws STException {
        try {
            String inputLine;
            String outputLine;
            outputLine = "cli_disconnect";

            STGlobal.debugOut("Sending: " + outputLine);

            outputLine = stringEncryptor.encrypt(outputLine);
            STPaperHarbourPacket outPacket = new STPaperHarbourPacket(outputLine);
            outPacket.writeSmallPacket(out);

            inputLine = "";
            while (inputLine.compareTo("serv_disconnect") != 0) {
                STPaperHarbourPacket inPacket = new STPaperHarbourPacket();
                inPacket.readSmallPacket(in);
                inputLine = stringEncryptor.decrypt(inPacket.getData());
            }
            in.close();
            out.close();
            clientSocket.close();
        } catch (IOException e) {
            throw new STException(STGlobal.strError("SYS_CANNOT_DISCONNECT"));
        }
    }

    /**
     * Called from processCommands on download_ok. Sends send_file and then reads the reply file
     * packet straight into downloadTargetFile, outside the encrypted command loop. Any exception
     * is logged and returned as false, which processCommands turns into download_abort.
     */
    private boolean downloadFileFromServer() {
        try {
            String outputLine = "send_file";

            STGlobal.debugOut("Sending: " + outputLine);

            outputLine = stringEncryptor.encrypt(outputLine);
            STPaperHarbourPacket outPacket = new STPaperHarbourPacket(outputLine);
            outPacket.writeSmallPacket(out);

            // Opening this stream creates or truncates the target file before any packet data is
            // read.
            FileOutputStream file = new FileOutputStream(new File(downloadTargetFile));
            downloadPacket = new STPaperHarbourPacket();
            downloadPacket.readFilePacket(in,file);
            file.close();
        } catch (Exception e) {
            STGlobal.debugOut(e.toString());
            return false;
        }
        return true;
    }

    public String getDBPassword() {
        return databasePassword;
    }

    public String getDBUrl() {
        return databaseURL;
    }

    public String getDBUser() {
        return databaseUser;
    }

    /**
     * Builds the progress text from the packet's read status and total size between localised
     * labels. Because downloadPacket is kept, the last download's figures are still returned after
     * it finishes.
     */
    public String getDownloadStatus() {
        if (downloadPacket != null) {
            return STGlobal.strLabel("PHCL_DOWNLOAD_STATUS_A") + " " +
                    downloadPacket.getReadStatus() + STGlobal.strLabel("PHCL_TRANSFER_STATUS_B") + " " + downloadPacket.getPacketSize() + " " + STGlobal.strLabel("PHCL_TRANSFER_STATUS_C");
        }
        return "";
    }

    /**
     * While the file packet is being written, reports write progress against packet size.
     * Otherwise it returns a waiting message whose dots cycle: from empty, successive calls give
     * 1, 2, 3, 4, 5 and 6 dots. The seventh call finds length 6 > 5 and resets to none.
     */
    public String getUploadStatus() {
        if (writingUpload) {
            return STGlobal.strLabel("PHCL_UPLOAD_STATUS_A") + " " + uploadPacket.getWriteStatus() + STGlobal.strLabel("PHCL_TRANSFER_STATUS_B") + " " + uploadPacket.getPacketSize() + " " + STGlobal.strLabel("PHCL_TRANSFER_STATUS_C");
        }

        if (dots.length() > 5) {
            dots = "";
        } else {
            dots += ".";
        }
        return "Waiting for confirmation." + dots;
    }

    /**
     * Maps one received line, or a seeded start_ line, to the next line to send and advances
     * state. It does socket IO only through downloadFileFromServer and uploadFileToServer. A line
     * not recognised in the current state returns the reset_server default and leaves state as it
     * was, except in REQ_DOWNLOAD, which always falls back to IDLE.
     */
    public String processCommands(String command) {
        String outputLine = "reset_server"; //default command
        STGlobal.debugOut("CLIENT SIDE: COMMAND_RCVD " + hideCredentials(command));
        STGlobal.debugOut("CLIENT STATE: " + state);

        // reset_client is honoured in every state: it forces IDLE and is echoed back so the caller
        // can detect it.
        if (command.compareTo("reset_client") == 0) {
            state = IDLE;
            return "reset_client";
        }
        switch (state) {
            case IDLE:
                if (command.compareTo("start_init") == 0) {
                    state = REQ_CONNECT;
                    outputLine = "req_connect";
                } else if (command.startsWith("start_download")) {
                    state = REQ_DOWNLOAD;
                    StringTokenizer st1 = new StringTokenizer(command, " ");
                    if (st1.countTokens() < 4) {
                        outputLine = "data_error";
                        state = IDLE;
                    }
                    st1.nextElement();
                    fileDownloadID = ((String) st1.nextElement() + " " + (String) st1.nextElement() + " " + (String) st1.nextElement() + " ");
                    outputLine = "req_download " + fileDownloadID;
                } else if (command.startsWith("start_upload")) {
                    state = REQ_UPLOAD;
                    StringTokenizer st1 = new StringTokenizer(command, " ");
                    if (st1.countTokens() < 2) {
                        outputLine = "data_error";
                        state = IDLE;
                    }
                    st1.nextElement();
                    fileUploadID = ((String) st1.nextElement() + " " + (String) st1.nextElement() + " " + (String) st1.nextElement() + " ");
                    outputLine = "req_upload " + fileUploadID;
                } else if (command.startsWith("sql_update")) {
                    state = AWAIT_UPDATE_RESULT;
                    outputLine = command;
                } else if (command.startsWith("send_email")) {
                    state = IDLE;
                    outputLine = command;
                }
                break;
            case REQ_CONNECT:
                if (command.compareTo("connect_ok") == 0) {
                    state = REQ_ACCESS;
                    // The stored credentials travel as space-separated tokens after the keyword,
                    // which is why hideCredentials masks this line in the logs.
                    outputLine = "req_access " + thisUser + " " + thisPassword;
                } else if (command.startsWith("serv_abort")) {
                    state = IDLE;
                    outputLine = "serv_disconnect";
                }
                break;
            case REQ_ACCESS:
                if (command.compareTo("access_ok") == 0) {
                    state = REQ_DATABASE;
                    outputLine = "req_database";
                } else if (command.compareTo("access_denied") == 0) {
                    state = IDLE;
                    outputLine = "cli_access_denied";
                } else if (command.startsWith("serv_abort")) {
                    state = IDLE;
                    outputLine = "cli_disconnect";
                }
                break;
            case REQ_DATABASE:
                // Expects "database_data <url> <user> <password>", stores the three tokens and
                // ends the login with end_init.
                if (command.startsWith("database_data")) {
                    state = IDLE;
                    StringTokenizer st1 = new StringTokenizer(command, " ");
                    if (st1.countTokens() < 4) {
                        outputLine = "data_error";
                        state = IDLE;
                    }
                    st1.nextElement();
                    databaseURL = (String) st1.nextElement();
                    databaseUser = (String) st1.nextElement();
                    databasePassword = (String) st1.nextElement();
                    outputLine = "end_init";
                } else if (command.startsWith("serv_abort")) {
                    state = IDLE;
                    outputLine = "cli_disconnect";
                }
                break;
            case REQ_DOWNLOAD:
                // Any reply in this state returns the client to IDLE, whichever branch below
                // matches.
                state = IDLE;
                if (command.startsWith("download_ok")) {
                    state = IDLE;
                    // download_ok runs the file transfer inline. Success yields end_download,
                    // which ends requestDownload's loop without being sent.
                    if (!downloadFileFromServer()) {
                        outputLine = "download_abort";
                    } else {
                        state = IDLE;
                        outputLine = "end_download";
                    }
                } else if (command.startsWith("download_denied")) {
                    state = IDLE;
                    outputLine = "download_denied";
                } else if (command.startsWith("download_abort")) {
                    state = IDLE;
                    outputLine = "download_abort";
                } else if (command.startsWith("serv_abort")) {
                    state = IDLE;
                    outputLine = "cli_disconnect";
                }
                break;
            case REQ_UPLOAD:
                // On upload_ok the file is written at once and the state moves to CONFIRM_UPLOAD.
                // uploadFileToServer returns read_only, which tells requestUpload to skip sending
                // and only wait for the server's verdict, or upload_abort if the write failed.
                if (command.startsWith("upload_ok")) {
                    state = CONFIRM_UPLOAD;
                    uploadStatus = "Sending file...";
                    outputLine = uploadFileToServer();
                } else if (command.startsWith("upload_denied")) {
                    state = IDLE;
                    outputLine = "upload_denied";
                } else if (command.startsWith("serv_abort")) {
                    state = IDLE;
                    outputLine = "upload_abort";
                }
                break;
            case CONFIRM_UPLOAD:
                // upload_rcvd restores the 20000 ms read timeout that uploadFileToServer turned
                // off, and finishes with end_upload, which is not sent.
                if (command.startsWith("upload_rcvd")) {
                    state = IDLE;
                    outputLine = "end_upload";
                    try {
                        clientSocket.setSoTimeout(20000);
                    } catch (SocketException ex) {
                        STGlobal.showException(ex);
                    }
                } else if (command.startsWith("upload_denied")) {
                    state = IDLE;
                    outputLine = "upload_denied";
                } else if (command.startsWith("upload_abort")) {
                    state = IDLE;
                    outputLine = "upload_abort";
                } else if (command.startsWith("serv_abort")) {
                    state = IDLE;
                    outputLine = "upload_abort";
                } else {
                    try {
                        clientSocket.setSoTimeout(20000);
                    } catch (SocketException ex) {
                        STGlobal.showException(ex);
                    }
                }
                break;
            case AWAIT_UPDATE_RESULT:
                // update_result carries a flag token. "update_result 1" gives end_update and a
                // successful finish, while "update_result 0" or any value other than "1" gives
                // no_update.
                if (command.startsWith("update_result")) {
                    state = IDLE;

                    StringTokenizer st1 = new StringTokenizer(command, " ");
                    if (st1.countTokens() < 2) {
                        outputLine = "data_error";
                        state = IDLE;
                    }
                    st1.nextElement();
                    String result = (String) st1.nextElement();

                    if (result.compareTo("1") != 0) {
                        outputLine = "no_update";
                    } else if (command.startsWith("sql_error")) {
                        state = IDLE;
                        outputLine = command;
                    } else if (command.startsWith("server_error")) {
                        state = IDLE;
                        outputLine = command;
                    } else {
                        outputLine = "end_update";
                    }
                } else if (command.startsWith("sql_error")) {
                    state = IDLE;
                    outputLine = "sql_error";
                } else if (command.startsWith("server_error")) {
                    state = IDLE;
                    outputLine = "server_error";
                }
                break;
        }
        return outputLine;
    }

    /**
     * Requires a completed login and forces IDLE so an earlier state cannot swallow the new
     * request. Then loops send and receive until processCommands yields end_download. Returns true
     * on success and throws an STException for every other ending.
     */
    public boolean requestDownload(String fileID, String targetFilename) throws STException {
        String outputLine;
        String inputLine;

        if (!clientConnected) {
            throw new STException(STGlobal.strError("SYS_NOT_CONNECTED"));
        }
        resetCommandLoop();

        downloadTargetFile = targetFilename;
        outputLine = "start_download " + fileID;
        // From IDLE this yields "req_download <tokens> ", the first line sent.
        outputLine = processCommands(outputLine);
        try {
            inputLine = "";
            while (outputLine.compareTo("end_download") != 0) {

                try {
                    outputLine = stringEncryptor.encrypt(outputLine);
                    STPaperHarbourPacket outPacket = new STPaperHarbourPacket(outputLine);
                    outPacket.writeSmallPacket(out);

                    // outputLine already holds the encrypted text at this point, so the log shows
                    // the encrypted form.
                    STGlobal.debugOut("CLIENT_SENT: " + outputLine);

                    STPaperHarbourPacket inPacket = new STPaperHarbourPacket();
                    inPacket.readSmallPacket(in);
                    inputLine = stringEncryptor.decrypt(inPacket.getData());

                    STGlobal.debugOut("CLIENT_RCVD: " + inputLine);

                    outputLine = processCommands(inputLine);
                    if (outputLine.compareTo("data_error") == 0) {
                        disconnectFromServer();
                        clientConnected = false;
                        throw new STException(STGlobal.strError("SYS_DATA_CORRUPT"));
                    } else if (outputLine.compareTo("serv_disconnect") == 0) {
                        disconnectFromServer();
                        clientConnected = false;
                        throw new STException(STGlobal.strError("SYS_CONNECTION_CLOSED"));
                    } else if (outputLine.compareTo("download_abort") == 0) {
                        throw new STException(STGlobal.strError("SYS_DOWNLOAD_ABORT"));
                    } else if (outputLine.compareTo("download_denied") == 0) {
                        throw new STException(STGlobal.strError("SYS_DOWNLOAD_DENIED"));
                    } else if (outputLine.compareTo("reset_client") == 0) {
                        resetCommandLoop();
                        throw new STException(STGlobal.strError("SYS_INVALID_CLIENT_COMMAND"));
                    } else if (outputLine.compareTo("reset_server") == 0) {
                        resetCommandLoop();
                        STGlobal.debugOut("Sending: " + outputLine);
                        outputLine = stringEncryptor.encrypt(outputLine);
                        outPacket = new STPaperHarbourPacket(outputLine);
                        outPacket.writeSmallPacket(out);
                        throw new STException(STGlobal.strError("SYS_INVALID_SERVER_COMMAND"));
                    }

                } catch (SocketTimeoutException e) {
                    throw new STException(STGlobal.strError("SYS_SERVER_TIMEOUT"));
                }
            }
        } catch (IOException ex) {
            STGlobal.debugOut(ex.toString());
            throw new STException(STGlobal.strError("SYS_BUSY_SERVER"));
        }
        return true;
    }

    /**
     * Checks the login and that the local file exists, then runs the upload exchange. It sends
     * req_upload, writes the file packet on upload_ok, then reads without sending until
     * upload_rcvd. Returns true at end_upload; an abort or denial resets to IDLE and throws.
     */
    public boolean requestUpload(String fileID, String file) throws STException {
        String outputLine;
        String inputLine;

        if (!clientConnected) {
            throw new STException(STGlobal.strError("SYS_NOT_CONNECTED"));
        }
        File f = new File(file);
        if (!f.exists()) {
            throw new STException(STGlobal.strError("SYS_UPLOAD_NOT_EXIST"));
        }

        uploadTargetFile = file;
        outputLine = "start_upload " + fileID;
        outputLine = processCommands(outputLine);
        try {
            inputLine = "";
            while (outputLine.compareTo("end_upload") != 0) {
                try {
                    // read_only means the last step already wrote to the socket, so this pass only
                    // reads the next reply.
                    if (outputLine.compareTo("read_only") != 0) {
                        STGlobal.debugOut("Sending: " + outputLine);
                        outputLine = stringEncryptor.encrypt(outputLine);
                        STPaperHarbourPacket outPacket = new STPaperHarbourPacket(outputLine);
                        outPacket.writeSmallPacket(out);
                    }

                    STPaperHarbourPacket inPacket = new STPaperHarbourPacket();
                    inPacket.readSmallPacket(in);
                    inputLine = stringEncryptor.decrypt(inPacket.getData());

                    STGlobal.debugOut("Received: " + inputLine);

                    outputLine = processCommands(inputLine);
                    if (outputLine.compareTo("data_error") == 0) {
                        disconnectFromServer();
                        clientConnected = false;
                        throw new STException(STGlobal.strError("SYS_DATA_CORRUPT"));
                    } else if (outputLine.compareTo("serv_disconnect") == 0) {
                        disconnectFromServer();
                        clientConnected = false;
                        throw new STException(STGlobal.strError("SYS_CONNECTION_CLOSED"));
                    } else if (outputLine.compareTo("upload_abort") == 0) {
                        resetCommandLoop();
                        throw new STException(STGlobal.strError("SYS_UPLOAD_ABORT"));
                    } else if (outputLine.compareTo("upload_denied") == 0) {
                        resetCommandLoop();
                        throw new STException(STGlobal.strError("SYS_UPLOAD_DENIED"));
                    }
                } catch (SocketTimeoutException e) {
                    resetCommandLoop();
                    throw new STException(STGlobal.strError("SYS_SERVER_TIMEOUT"));
                }
            }
        } catch (IOException ex) {
            STGlobal.debugOut(ex.toString());
            throw new STException(STGlobal.strError("SYS_BUSY_SERVER"));
        }
        return true;
    }

    /**
     * Resets only the client's state machine and sends nothing. Callers that want the server told
     * send reset_server themselves.
     */
    private void resetCommandLoop() {
        state = IDLE;
    }

    /**
     * Sends one encrypted send_email line and reads no reply; it bypasses processCommands, so
     * state is unchanged. Each text part is prefixed with its bracketed length: list "a,b",
     * subject "Hi" and body "x" give "send_email [3]a,b[2]Hi[1]x", followed by fileRef with no
     * prefix.
     */
    public void sendEmail(String mailingList, String subject, String body, String fileRef) throws STException {
        if (!clientConnected) {
            throw new STException(STGlobal.strError("SYS_NOT_CONNECTED"));
        }
        String outputLine = "send_email [" + mailingList.length() + "]" + mailingList + "[" + subject.length() + "]" + subject + "[" + body.length() + "]" + body + fileRef;

        outputLine = stringEncryptor.encrypt(outputLine);
        STPaperHarbourPacket outPacket = new STPaperHarbourPacket(outputLine);
        
        try {
            outPacket.writeSmallPacket(out);
        } catch (IOException ex) {
            STGlobal.debugOut(ex.toString());
            throw new STException(STGlobal.strError("SYS_BUSY_SERVER"));
        }
    }

    /**
     * Sends "sql_update <sql>" and waits for update_result. Returns true only on "update_result
     * 1"; any other flag throws SYS_NO_UPDATE, and sql_error and server_error replies throw their
     * own errors. state must already be IDLE, because only IDLE turns sql_update into a request.
     */
    public boolean sendSQLUpdate(String sql) throws STException {
        String outputLine;
        String inputLine;

        if (!clientConnected) {
            throw new STException(STGlobal.strError("SYS_NOT_CONNECTED"));
        }
        
        outputLine = "sql_update " + sql;
        // From IDLE this returns the same line and moves state to AWAIT_UPDATE_RESULT.
        outputLine = processCommands(outputLine);
        try {
            inputLine = "";
            while (outputLine.compareTo("end_update") != 0) {
                try {
                    if (outputLine.compareTo("read_only") != 0) {
                        STGlobal.debugOut("Sending: " + outputLine);

                        outputLine = stringEncryptor.encrypt(outputLine);
                        STPaperHarbourPacket outPacket = new STPaperHarbourPacket(outputLine);
                        outPacket.writeSmallPacket(out);
                    }

                    STPaperHarbourPacket inPacket = new STPaperHarbourPacket();
                    inPacket.readSmallPacket(in);
                    inputLine = stringEncryptor.decrypt(inPacket.getData());

                    STGlobal.debugOut("Received: " + inputLine);

                    outputLine = processCommands(inputLine);
                    if (outputLine.compareTo("data_error") == 0) {
                        disconnectFromServer();
                        clientConnected = false;
                        throw new STException(STGlobal.strError("SYS_DATA_CORRUPT"));
                    } else if (outputLine.compareTo("sql_error") == 0) {
                        resetCommandLoop();
                        throw new STException(STGlobal.strError("SYS_SQL_UPDATE_ERROR"));
                    } else if (outputLine.compareTo("server_error") == 0) {
                        resetCommandLoop();
                        throw new STException(STGlobal.strError("SYS_SQL_UPDATE_SERVER_ERROR"));
                    } else if (outputLine.compareTo("no_update") == 0) {
                        resetCommandLoop();
                        throw new STException(STGlobal.strError("SYS_NO_UPDATE"));
                    }
                } catch (SocketTimeoutException e) {
                    resetCommandLoop();
                    throw new STException(STGlobal.strError("SYS_SERVER_TIMEOUT"));
                }
            }
        } catch (IOException ex) {
            STGlobal.debugOut(ex.toString());
            throw new STException(STGlobal.strError("SYS_BUSY_SERVER"));
        }

        return true;
    }

    /**
     * Writes the whole file as one file packet sized by the file's length, with writingUpload
     * flagged for the write so getUploadStatus can show progress. On success it turns the read
     * timeout off, to be restored in CONFIRM_UPLOAD, and returns read_only. Any exception returns
     * upload_abort.
     */
    private String uploadFileToServer() {
        String reply = "read_only";
        try {
            writingUpload = true;

            File f = new File(uploadTargetFile);
            FileInputStream file = new FileInputStream(f);
            uploadPacket = new STPaperHarbourPacket(file, f.length());
            uploadPacket.writeFilePacket(out);
            writingUpload = false;

            file.close();
        } catch (Exception e) {
            STGlobal.debugOut(e.toString());
            return "upload_abort";
        }

        try {
            clientSocket.setSoTimeout(0); //read timeout disabled while awaiting confirmation
        } catch (SocketException ex) {
            STGlobal.showException(ex);
        }
        return reply;
    }
}
