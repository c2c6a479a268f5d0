package st.paperharbour.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.mail.STMail;
import st.paperharbour.security.STStringEncryptor;
import st.run.PhServer;

/**
 * Implements the PaperHarbour server-side command protocol.
 */
public class STPaperHarbourProtocol 
{
  /**
 * Input stream of the client connection.
 */
DataInputStream dataIn;

/**
 * Output stream of the client connection.
 */
DataOutputStream dataOut;

/**
 * Stores the server configuration.
 */
PhServerConfiguration serCfg;

/**
 * Data in packet to be filled.
 */
STPaperHarbourPacket uploadPacket;

/**
 * String encryptor.
 */
STStringEncryptor stringEncryptor;

private int state = WAITING;
private boolean accessGranted=false;
private String fileDownloadID="";
private String fileUploadID="";
private final static int WAITING=0;
private final static int ACCESS_CONTROL=1;
private final static int DATABASE_INIT=2;
private final static int DATABASE_RCVD=3;
private final static int FILE_DOWNLOAD=4;
private final static int UPLOAD_FILE=5;
private final static int CLOSE_CONNECTION=6;

String hostname;

/**
 * Protocol constructor.
 * @param in Data input stream to read commands.
 * @param out Data output stream to send commands.
 * @param serverCfg Server configuration.
 * @param host Hostname of the client.
 */
public STPaperHarbourProtocol(DataInputStream in, DataOutputStream out,
                                PhServerConfiguration serverCfg, String host)
{
    serCfg = serverCfg;
    dataIn = in;
    dataOut = out;
    hostname = host;

    stringEncryptor = new STStringEncryptor(STGlobal.getFixedKey());
}

/**
 * Checks if a certain file exists on the server's file system.
 * @param fileIDNumber File ID number; file ID is singularly composed of
 *                     space-separated strings in which any spaces are
 *                     forbidden on mid-string positions.
 *                     Example: "firstvalue secondvalue thirdvalue"
 * @return "True" is returned if the file exists on the server; "False"
 *          indicates it does not exist.
 */
private boolean checkFileExistsInArchive(String fileIDNumber)
{
  StringTokenizer st1 = new StringTokenizer(fileIDNumber," ");

  if(st1.countTokens() < 3)
    return false;

  String libDirectory = (String)st1.nextElement();
  String groupDirectory = (String)st1.nextElement();
  String filename = (String)st1.nextElement();

  String absoluteName = serCfg.getArchiveRoot() + libDirectory +"/"
                        + groupDirectory +"/"+ filename;

  File f = new File(absoluteName);

  return(f.exists() && insideArchive(f));
}

/**
 * Checks that a file lies inside the archive root.
 * @param f File to check.
 * @return "True" if the file's canonical path is below the archive root.
 */
private boolean insideArchive(File f)
{
  try
  {
    return f.getCanonicalPath().startsWith(
        new File(serCfg.getArchiveRoot()).getCanonicalPath() + File.separator);
  }
  catch (IOException e)
  {
    return false;
  }
}

/**
 * Check whether a given login is correct.
 * @param u Username.
 * @param p Password.
 * @return "True" is returned if the combination username/password is correct;
 *         "False" is returned if incorrect or if a server error occurs.
 */
private boolean checkLogin(String u, String p)
{
  String sql = "SELECT * FROM SECTABLE WHERE SECTABLE_A = '"
                                       + SQLHandler.sqlStr(u) + "' "
                                       + "AND SECTABLE_B = PASSWORD('" +
                                       SQLHandler.sqlStr(p)+"');";

  Statement s = serCfg.getServerDatabase().tsOpenStatement();

  try
  {
    ResultSet rs = serCfg.getServerDatabase().tsSQLQuery(sql, s);

    if (rs.next())
      return true;

    return false;
  }
  catch (SQLException ex)
  {
    STGlobal.debugOut(ex.toString());
    return false;
  }
}

/**
 * Download a file from archive to client.
 * @param fileID File ID number.
 * @return "True" is returned if the download completes succesfully; "False"
 *          is returned if the download fails due to a file error or a socket
 *          error.
 * @see #checkFileExistsInArchive(java.lang.String)
 */
private boolean downloadFile(String fileID)
{
  String absoluteName = "";

  StringTokenizer st1 = new StringTokenizer(fileID, " ");

  if (st1.countTokens() < 3) {
    return false;
  }

  String libDirectory = (String) st1.nextElement();
  String groupDirectory = (String) st1.nextElement();
  String filename = (String) st1.nextElement();

  absoluteName = serCfg.getArchiveRoot() + libDirectory + "/" + groupDirectory+
            "/" + filename;

  try {
    File f = new File(absoluteName);
    if (!f.exists())
    {
      PhServer.write(hostname+"Error: File '"+absoluteName+
                     "' does not exist.");
      return false;
    }

    FileInputStream in = new FileInputStream(f);

    STPaperHarbourPacket packet = new STPaperHarbourPacket(in, f.length());
    packet.writeFilePacket(dataOut);

    in.close();

    return true;
  }
  catch (Exception e) {
    STGlobal.debugOut(e.toString());
    return false;
  }
}

/**
 * Perform an SQL update by forwarding it to the database server.
 * @param sql SQL update statement.
 * @return "True" is returned if the update succeeds; "False" is returned
          if the update fails.
 * @throws SQLException if the database reports an error.
 */
private boolean performSQLUpdate(String sql) throws SQLException
{
  return serCfg.getServerDatabase().tsSQLUpdate(sql);
}

/**
 * Processes one client command according to the current protocol state.
 * @param theInput Command received from the client.
 * @return Reply to be sent to the client.
 */
public String  processInput(String theInput)
{
    String theOutput="reset_client";

    if(theInput==null)
      return theOutput;

    if(theInput.compareTo("reset_server")==0)
    {
      state=WAITING;
      return "reset_server";
    }

    switch (state)
    {
        case WAITING:
            PhServer.write("STATE "+this.hostname+" : " + "WAITING");

            if (theInput.compareTo("req_connect")==0)
            {
              if(accessGranted)
              {
                theOutput = "Access already granted.";
                break;
              }
              state = ACCESS_CONTROL;
              theOutput = "connect_ok";
              break;
            }

            if(theInput.compareTo("cli_disconnect")==0)
            {
              theOutput = "serv_disconnect";
              break;
            }

            if(theInput.startsWith("req_upload"))
            {

              if(!accessGranted)
              {
                return "upload_denied";
              }

              StringTokenizer st1 = new StringTokenizer(theInput, " ");

              if (st1.countTokens() < 4) {
                theOutput = "upload_denied";
                state = WAITING;
                break;
              }

              st1.nextElement();
              fileUploadID = (String) (st1.nextElement()) + " ";
              fileUploadID = fileUploadID + (String) (st1.nextElement()) + " ";
              fileUploadID = fileUploadID + (String) (st1.nextElement()) + " ";

              if(!uploadFile(fileUploadID))
              {
                state = WAITING;
                STGlobal.debugOut("SIGNAL A UPLOAD_DENIED");
                return "upload_denied";
              }

              state = WAITING;
              theOutput = "end_upload";
            }

            if(theInput.startsWith("req_download"))
            {

              StringTokenizer st1 = new StringTokenizer(theInput, " ");

              if(!accessGranted)
              {
                return "download_denied";
              }

              if (st1.countTokens() < 4) {
                theOutput = "download_denied";
                state = WAITING;
                break;
              }

              st1.nextElement();
              fileDownloadID = (String) (st1.nextElement()) + " ";
              fileDownloadID = fileDownloadID + (String) (st1.nextElement()) +
                               " ";
              fileDownloadID = fileDownloadID + (String) (st1.nextElement()) +
                               " ";

              if(!checkFileExistsInArchive(fileDownloadID))
              {
                state = WAITING;
                return "download_abort";
              }

              state = FILE_DOWNLOAD;
              theOutput = "download_ok";
            }

            if (theInput.startsWith("sql_update"))
            {
              if(!accessGranted)
              {
                return "sql_error Access denied.";
              }
              try {
                String sql = theInput.substring(10, theInput.length());
                boolean result;

                // perform update
                try {
                  result = performSQLUpdate(sql);
                }
                catch (SQLException ex) {
                  theOutput = "sql_error " + ex.getMessage();
                  break;
                }

                theOutput = "update_result " + (result ? 1 : 0);

                break;
              }
              catch (Exception e) {
                theOutput = "server_error " + e.getMessage();
                break;
              }
            }

            if (theInput.startsWith("send_email"))
            {
              if(!accessGranted)
              {
                return "end_mail";
              }
              String mailData = theInput.substring(10, theInput.length());

              System.out.println(mailData);

              sendEmail(mailData);

              theOutput = "end_mail";
            }

        break;

        case ACCESS_CONTROL:

            PhServer.write("STATE "+this.hostname+" : " + "ACCESS_CONTROL");

            if (theInput.startsWith("req_access"))
            {
              // Check login!

              StringTokenizer st1 = new StringTokenizer(theInput, " ");

              if(st1.countTokens()<3)
              {
                theOutput = "access_denied";
                state = WAITING;
                break;
              }

              st1.nextElement();
              String username = (String)st1.nextElement();
              String password = (String)st1.nextElement();

              if(checkLogin(username,password))
              {
                state = DATABASE_INIT;
                theOutput="access_ok";
                break;
              }
              state=WAITING;
              theOutput="access_denied";
            }

        break;

        case DATABASE_INIT:

          PhServer.write("STATE "+this.hostname+" : " + "DATABASE_INIT");

          if(theInput.compareTo("req_database")==0)
          {
            state = WAITING;
            theOutput = "database_data "+ serCfg.getClientURL();
            accessGranted=true;
          }

        break;

        case FILE_DOWNLOAD:
        
          PhServer.write("STATE "+this.hostname+" : " + "FILE_DOWNLOAD");

          if (theInput.compareTo("send_file")==0)
          {
            if (!downloadFile(fileDownloadID))
              STGlobal.debugOut("Warning: download of " +fileDownloadID
                            + " failed.");
            state = WAITING;
            theOutput = "download_end";
          }

        break;

        default: state = WAITING; break;
    }
        return theOutput;
}

/**
 * Reset the command loop.
 */
public void resetCommandLoop()
{
  state=WAITING;
}


class MailThread implements Runnable
  {
    private String mServer;
    private String mPort;
    private String mList;
    private String mRoot;
    private String mSubject;
    private String mBody;
    private String mFile;

    public MailThread(String server, String port, String list, String root,
                      String subject, String body, String file)
    {
      mServer = server; mPort = port; mList = list; mRoot = root;
      mSubject = subject; mBody = body; mFile = file;
    }

    public void run()
    {
      STMail aMail = new STMail(mServer, mPort, mList, mRoot,
                                mSubject, mBody, mFile);

      try
      {
        aMail.sendMail();
      }
      catch (STException ex)
      {
        PhServer.write(hostname+" MAIL EXCEPTION: "+ex.getMessage());
              System.out.println("MAILING ERROR SENDING TO: "+mList);
      }
      catch (UnknownHostException ex)
      {
        PhServer.write(hostname+" MAIL HOST EXCEPTION: "+ex.getMessage());
              System.out.println("MAILING ERROR: "+mServer+"is unknown.");
      }
      catch (IOException ex)
      {
        PhServer.write(hostname+" MAIL IO EXCEPTION: "+ex.getMessage());
              System.out.println("MAILING IO ERROR SENDING TO: "
                                 + ex.getMessage());
      }
    }
}

  /**
   * Protocol-side sending of an E-mail message.
   * @param data String data to be send.  This string contains
   *             multiple data-sections each identfied by a size.
   */
  private void sendEmail(String data)
  {
    int i=0;
    for(; data.charAt(i) != '['; i++);
    i++;
    String size="";
    for(; data.charAt(i) != ']'; i++) size += data.charAt(i);
    i++;

    int dataSize=Integer.parseInt(size);

    String mailingList = data.substring(i, i+dataSize);
    i+=dataSize;

    for(; data.charAt(i) != '['; i++);
    i++;
    size="";
    for(; data.charAt(i) != ']'; i++) size += data.charAt(i);
    i++;

    dataSize=Integer.parseInt(size);

    String subject = data.substring(i, i+dataSize);
    i+=dataSize;

    for(; data.charAt(i) != '['; i++);
    i++;
    size="";
    for(; data.charAt(i) != ']'; i++) size += data.charAt(i);
    i++;

    dataSize=Integer.parseInt(size);

    String body = data.substring(i, i+dataSize);
    i+=dataSize;

    String fileReference = data.substring(i, data.length());

    if(fileReference.compareTo("no_file")==0)
      fileReference=null;

    // Deliver the mail on a separate thread.

    MailThread mailThread = new MailThread(serCfg.getMailServer(),
                                                 serCfg.getMailPort(),
                                                 mailingList,
                                                 serCfg.getRootMail(),
                                                 subject,
                                                 body,
                                                 fileReference);

    Thread thread = new Thread(mailThread);

    thread.start();
  }

  /**
   * Uploads a file from client to server.
   * @param command String containing the command issued.
   * @return "True" is returned if the upload succeeds; "False" is returned
   *          if the upload fails.
   * @see #checkFileExistsInArchive(java.lang.String) 
   */
  private boolean uploadFile(String command)
  {
    String absoluteName = "";

    PhServer.write(hostname+" Start upload...");

    StringTokenizer st1 = new StringTokenizer(command," ");

    if(st1.countTokens() < 3)
    {
      PhServer.write(hostname+" Illegal Upload Request Format");
      return false;
    }

    String libDirectory = (String)st1.nextElement();
    String groupDirectory = (String)st1.nextElement();
    String filename = (String)st1.nextElement();

    // Does directory exist?
    File directory = new File(serCfg.getArchiveRoot() + libDirectory +"/"
                              + groupDirectory);

    if (!insideArchive(new File(directory, filename)))
    {
      PhServer.write(hostname+" Illegal Upload Request Format");
      return false;
    }

    if (!directory.exists()) {
      directory.mkdirs();
    }

    absoluteName = serCfg.getArchiveRoot() + libDirectory +"/"
                   + groupDirectory +"/"+ filename;


    try
    {
      File f = new File(absoluteName);

      if (f.exists())
      {
        PhServer.write(hostname+" Warning: File '"+absoluteName+"' already exists.");
      }

      String s = stringEncryptor.encrypt("upload_ok");

      STPaperHarbourPacket packet = new STPaperHarbourPacket(s);
      packet.writeSmallPacket(dataOut);

      PhServer.write("SEND TO "+this.hostname+" upload_ok");

      try
      {
        FileOutputStream out = new FileOutputStream(f);
        uploadPacket = new STPaperHarbourPacket();
        uploadPacket.readFilePacket(dataIn, out);
        out.close();
      }
      catch (SocketTimeoutException e)
      {
        PhServer.write("UPLOAD TIMEOUT "+this.hostname);
        return false;
      }

      s = stringEncryptor.encrypt("upload_rcvd "+libDirectory+" "
                                  +groupDirectory+ " "+filename);

      packet = new STPaperHarbourPacket(s);
      packet.writeSmallPacket(dataOut);

      PhServer.write("SEND TO "+this.hostname+" upload_rcvd");
    }
    catch (Exception e)
    {
      PhServer.write(hostname+" Unknown exception "+e.getMessage());
      return false;
    }
    return true;
  }
}
