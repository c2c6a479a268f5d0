/*
 * Tracks the logged-in user and whether that user is an administrator, and passes user storage
 * work to STUserData and SQLHandler. loginUser and setCurrentUser both load the user's record and
 * set the administrator flag from its rights string. hasClearance reads that user, so one of them
 * must run first.
 */
package st.paperharbour.security;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.StringTokenizer;

import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;

public class STSecurityHandler
{
  // Variables
  private boolean administrator;

  private STUserData currentUser = null;

  // Constructor
  public STSecurityHandler()
  {
    this.administrator = false;
  }

  // Stores a new user
  public void addUser( STUserData userData ) throws Exception
  {
    userData.createData();
  }

  // Replaces a user by removing and re-adding it
  public void editUser( STUserData userData ) throws Exception
  {
  // The user is re-added only if removal reported success; otherwise nothing is stored and no
  // error is raised.
  if ( removeUser( userData ))
    {
      addUser( userData );
    }
  }

  // Returns a random password
  public String generatePassword()
  {
    // The alphabet has 57 characters, leaving out I, O, l, 0 and 1; ten uniform picks give 57^10
    // possible passwords.
    String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    SecureRandom random = new SecureRandom();
    StringBuffer newPassword = new StringBuffer();

    for ( int i = 0; i < 10; i++ )
    {
      newPassword.append( chars.charAt( random.nextInt( chars.length() ) ) );
    }
    return( newPassword.toString() );
  }

  // Returns current user object
  public STUserData getCurrentUser()
  {
    return( this.currentUser );
  }

  // Returns a user object 
  public STUserData getUser( STUserData userData ) throws Exception
  {
    userData.retrieveData();

    return( userData );
  }

  // Check users rights
  public boolean hasClearance( String securityCode )
  {
    StringTokenizer st1 = new StringTokenizer( this.currentUser.getUserRights()," " );

    // An administrator passes every check; otherwise securityCode must equal one space-separated
    // token exactly, so rights "READ WRITE" grant "WRITE" but not "WRIT".
    if ( this.administrator )
    {
      return true;
    }

    while ( st1.hasMoreElements() )
    {
      String code = (String)st1.nextElement();

      if ( code.compareTo( securityCode ) == 0 )
      {
        return true;
      }
    }
    return false;
  }

  // Return Administrator status
  public boolean isAdministrator()
  {
    return( this.administrator );
  }

  // Logs onto the system
  public boolean loginUser( STUserData userData ) throws STException, SQLException, Exception
  {
    // retrieveData runs before checkPassword, and currentUser and administrator change only on
    // success, so a failed login leaves the previous user in place.
    userData.retrieveData();

    if ( userData.checkPassword() )
    {
      this.currentUser = userData;

      // trim lets " ALL " count as administrator, but the comparison is case-sensitive, so "all"
      // does not.
      if ( userData.getUserRights().trim().compareTo( "ALL" ) == 0 )
      {
        this.administrator = true;
      }
      else
      {
        this.administrator = false;
      }
      return( true );
    }
    else
    {
      return( false );
    }
  }

  // Remove user from database
  public boolean removeUser( STUserData userData )
  {
    return( SQLHandler.queryRemoveUser( userData.getUserName() ) );
  }

  // Remove user from database
  public boolean removeUser( String userName )
  {
	return( SQLHandler.queryRemoveUser( userName ) );
  }

  // Set the current user
  public void setCurrentUser(STUserData u ) throws Exception
  {
    u.retrieveData();
	  
    this.currentUser = u;

    if ( u.getUserRights().trim().compareTo("ALL") == 0 )
    {
      this.administrator = true;
    }
    else
    {
      this.administrator = false;
    }
  }
}
