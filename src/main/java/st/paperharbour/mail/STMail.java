package st.paperharbour.mail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

public class STMail
{
  // Variables
  static int SMTP_PORT = 25;

  private String fileName;
  private String mBody;
  private String mDestination;
  private String mSender;
  private String mServer;
  private String mSubject;

  private boolean attachment = false;

  static DataInputStream  in;
  static DataOutputStream out;
  static PrintStream      prout;
  static Socket           socket;

  // Constructor
  public STMail( String server, String port, String destination, String sender, String subject, String body, String file )
  {
	mServer	= server;
    mDestination = destination;
    mSender      = sender;
    mSubject     = subject;
    mBody        = body;

	SMTP_PORT    = Integer.parseInt( port );

    if ( file != null )
    {
      this.attachment = true;
      this.fileName   = file;
    }
  }

  // Runs the SMTP dialog with the server and sends the e-mail
  public void sendMail() throws UnknownHostException, IOException, STException
  {
    STGlobal.debugOut( "Sending mail to: " + mDestination );

    Socket s = new Socket( mServer, SMTP_PORT );

    BufferedReader in  = new BufferedReader( new InputStreamReader( s.getInputStream(), "8859_1" ));
    BufferedWriter out = new BufferedWriter( new OutputStreamWriter( s.getOutputStream(), "8859_1" ));

    String BOUNDARY    = "DataSeparatorString";
    String CRLF        = "\r\n";

    // Wait for the server's greeting
    readReply( in );

    // Tell the server who we are
    sendln( in, out, "HELO "+ InetAddress.getLocalHost().getHostAddress() );

    // Tell the server where we're from
    sendln( in, out, "MAIL FROM: <"+ stripLineBreaks( mSender ) +">" );

    // Tell the server where we're going (can be multiple recipients)
    StringTokenizer st1 = new StringTokenizer( mDestination, ", " );

    while ( st1.hasMoreElements() )
	{
	  // Send each e-mail address
	  String rcpt = (String) st1.nextElement();

	  STGlobal.debugOut( "Sending mail to... " + rcpt );

      sendln( in, out, "RCPT TO: <"+ stripLineBreaks( rcpt ) +">" );
	}

    sendln( in, out, "DATA" );

    sendln( out, "Subject: "+ stripLineBreaks( mSubject ) );
    sendln( out, "From: "+ stripLineBreaks( mSender ) );

    if ( this.attachment )
	{
      sendln( out, "MIME-Version: 1.0" );
      sendln( out, "Content-Type: multipart/mixed; boundary=\""+ BOUNDARY +"\"" );
      sendln( out, "Content-Disposition: inline" ); 

      sendln( out, CRLF +"--"+ BOUNDARY );
    }

    sendln( out, "Content-Type: text/plain; charset=\"us-ascii\""+ CRLF );

    // Lines that start with a dot get a second one, so that none ends the message early
    sendln( out, mBody.replaceAll( "(?m)^\\.", ".." ) );

    if ( this.attachment )
	{
      sendln( out, CRLF +"--"+ BOUNDARY );
      sendln( out, "Content-Type: application/octet-stream; name=\""+ stripLineBreaks( this.fileName ) +"\"" );
      sendln( out, "Content-Disposition: attachment;filename=\""+ stripLineBreaks( this.fileName ) +"\"" );
      sendln( out, "Content-transfer-encoding: base64"+ CRLF );

      MIMEBase64.encode( this.fileName, out );

      sendln( out, CRLF +"--"+ BOUNDARY );

      sendln( out, CRLF + CRLF +"--"+ BOUNDARY +"--"+ CRLF );
	}

    sendln( in, out, CRLF +"." );

    sendln( in, out, "QUIT" );

    s.close();

    STGlobal.debugOut( "Distribution complete." );
  }

  // Removes line breaks from a value placed in a single command or header line
  private static String stripLineBreaks( String s )
  {
    return ( s == null ) ? null : s.replace( "\r", "" ).replace( "\n", "" );
  }

  // Reads a reply, all of its lines, and fails on an error code or a closed connection
  private static String readReply( BufferedReader in ) throws IOException
  {
    String s = in.readLine();

    while ( s != null && s.length() > 3 && s.charAt( 3 ) == '-' )
    {
      s = in.readLine();
    }
    STGlobal.debugOut( s );

    if ( s == null || s.startsWith( "4" ) || s.startsWith( "5" ) )
    {
      throw new IOException( "SMTP server: " + s );
    }
    return s;
  }

  public void sendln( BufferedWriter out, String s ) throws IOException
  {
	try
	{
		out.write( s +"\r\n" );
		out.flush();

		STGlobal.debugOut( s );
	}
	catch ( IOException e )
	{
		e.printStackTrace();
		throw e;
	}
  }

  public void sendln( BufferedReader in, BufferedWriter out, String s ) throws IOException
  {
	try
	{
		out.write( s +"\r\n" );
		out.flush();

	    STGlobal.debugOut( s );

		s = readReply( in );
	}
	catch ( IOException e )
	{
		e.printStackTrace();
		throw e;
	}
  }
}
