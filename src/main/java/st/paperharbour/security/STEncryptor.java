/*
 * Encrypts or decrypts one file into another through an STStreamEncryptor built from
 * STGlobal.getUserKey(), and keeps a separate four-part key that callers set and read.
 */
package st.paperharbour.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import st.paperharbour.global.STGlobal;

public class STEncryptor
{
  // Variables
  private long[] key = new long[4];

  // Constructor
  public STEncryptor()
  {
    key[0]=0L;
    key[1]=0L;
    key[2]=0L;
    key[3]=0L;
  }

  // Initializes streams to decrypt
  public void decryptAndCopy( File from, File to )
  {
	try
	{
      STStreamEncryptor streamEncryptor = new STStreamEncryptor( STGlobal.getUserKey() );

      // Try-with-resources closes both streams even when decrypt throws; opening the output
      // creates or truncates the target before any data is read.
      try ( FileInputStream fis = new FileInputStream( from );
            FileOutputStream fos = new FileOutputStream( to ) )
      {
        streamEncryptor.decrypt( fis, fos );
      }
	}
	catch ( Exception ex )
	{
      // Failures are shown through STGlobal and not rethrown, so the caller cannot tell whether
      // the copy happened.
      STGlobal.showException( ex );
	}
  }

  // Initializes streams to encrypt
  public void encryptAndCopy( File from, File to )
  {
	try
	{
      STStreamEncryptor streamEncryptor= new STStreamEncryptor( STGlobal.getUserKey() );

      try ( FileInputStream fis = new FileInputStream( from );
            FileOutputStream fos = new FileOutputStream( to ) )
      {
        streamEncryptor.encrypt( fis, fos );
      }
	}
	catch ( Exception ex )
	{
      STGlobal.showException( ex );
	}
  }

  // Get encryption key
  public long[] getEncryptionKey()
  {
    // Returns the array itself, so a caller's changes alter this object's key.
    return( this.key );
  }

  // Set encryption key
  public void setEncryptionKey( long a, long b, long c, long d )
  {
    this.key[0] = a;
    this.key[1] = b;
    this.key[2] = c;
    this.key[3] = d;
  }
}
