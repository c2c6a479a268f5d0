/*
 * Loads the server's settings from a properties file, opens the server's database connection and
 * keeps the values for the getters. All reading happens in the constructor, which stops the
 * process when the file cannot be read or the database cannot be reached.
 */
package st.paperharbour.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import st.common.database.ThreadSafeDBHandler;
import st.paperharbour.global.STGlobal;
import st.run.PhServer;

public class PhServerConfiguration
{
  // Variables
  private int serverTimeout = 20;
  private int portNumber = 4040; // Default Port
    
  private String archiveRoot, mailPort, mailServer, rootMail, clientURL;

  private ThreadSafeDBHandler hDatabase;

  // Constructor
  public PhServerConfiguration( String configFile )
  {
    Properties conf = new Properties();

    try
    {
      // A failed load prints a message and ends the process with status 0.
      conf.load( new FileInputStream( configFile ) );
    }
    catch ( IOException e )
    {
      System.out.println( "Error: Cannot load configuration file (phserver.cfg)." );

      System.exit( 0 );
    }
      
	// Debug output is on only when DEBUGGER is exactly "909498"; an absent key defaults to "" and
	// leaves it off.
	STGlobal.setDebug( ( conf.getProperty( "DEBUGGER", "" ).compareTo( "909498" ) == 0 ) );

    PhServer.write( "Reading configuration..." );

    String s = conf.getProperty( "SERVER_PORT" );
    // SERVER_PORT must be present and numeric: a missing key gives null, and parseInt then throws
    // NumberFormatException, which is not caught here.
    this.portNumber = Integer.parseInt( s );

    PhServer.write( "Port: " + this.portNumber );

    s = conf.getProperty( "SERVER_TIMEOUT" );
    // The file gives seconds; multiplying by 1000 stores milliseconds, so 30 becomes 30000.
    this.serverTimeout = Integer.parseInt( s ) * 1000;

    PhServer.write( "Timeout: " + this.serverTimeout );

    this.archiveRoot = conf.getProperty( "ARCHIVE_ROOT" );

    PhServer.write( "Archive: " + this.archiveRoot );

    // The mail port stays a string, and missing mail or archive keys are kept as null without
    // error.
    this.mailPort   = conf.getProperty( "MAIL_PORT" );

    PhServer.write( "Mail Port: " + this.mailPort );

    this.mailServer = conf.getProperty( "MAIL_SERVER" );

    PhServer.write( "Mail Server: " + this.mailServer );

    this.rootMail   = conf.getProperty( "ROOT_MAIL" );

    PhServer.write( "Root Mail: " + this.rootMail );
      
    // Establish database connection
    String url = conf.getProperty( "DATABASE" );

    PhServer.write( "DB url:" + url );

    String user   = conf.getProperty( "SERVER_USER" );
    String pass   = conf.getProperty( "SERVER_PASSWORD" );
    String driver = conf.getProperty( "DATABASE_DRIVER" );

    PhServer.write( "Driver: " + driver );

    this.hDatabase = new ThreadSafeDBHandler();

    try
    {
      // The connection is made once here and shared through getServerDatabase; a missing driver
      // class or a failed connection prints the cause and exits with status 0.
      this.hDatabase.tsConnectToDatabase( url, driver, user, pass );
    }
    catch ( ClassNotFoundException ex )
    {
      System.out.println( "Configuration Error: CLASS NOT FOUND. \n\n" + ex.getMessage() );

      System.exit( 0 );
    }
    catch ( SQLException ex )
    {
      System.out.println( "Configuration Error: CONNECTION ERROR. \n\n" + ex.getMessage() );

      System.exit( 0 );
    }

    // Joins the database URL, client user and client password with single spaces, so "URL", "u"
    // and "p" give "URL u p"; a missing key appears as "null".
    this.clientURL = url +" "+
                     conf.getProperty( "CLIENT_USER" ) +" "+
                     conf.getProperty( "CLIENT_PASSWORD" );
  }

  // Get archive root directory
  public String getArchiveRoot()
  {
	  return( this.archiveRoot );
  }

  // Get client database URL
  public String getClientURL()
  {
    return( this.clientURL );
  }

  // Get mail server port
  public String getMailPort()
  {
	  return( this.mailPort );
  }

  // Get mail server domain
  public String getMailServer()
  {
	  return( this.mailServer );
  }

  // Get server port
  public int getPort()
  {
    return( this.portNumber );
  }

  // Get notification e-mail address
  public String getRootMail()
  {
	  return( this.rootMail );
  }

  // Return server database handle
  public ThreadSafeDBHandler getServerDatabase()
  {
    return( this.hDatabase );
  }

  // Get server timeout
  public int getTimeout()
  {
    return( this.serverTimeout );
  }
}
