package st.paperharbour.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts archive files: AES in CBC mode with a fixed IV derived from the key.
 */
public class STStreamEncryptor
{
  // Variables
  private SecretKeySpec key;

  // Constructor
  public STStreamEncryptor( String keyText )
  {
    this.key = STStringEncryptor.makeKey( keyText );
  }

  // Encrypts everything from in to out, then closes out
  public void encrypt( InputStream in, OutputStream out ) throws IOException, GeneralSecurityException
  {
    copy( Cipher.ENCRYPT_MODE, in, out );
  }

  // Decrypts everything from in to out, then closes out
  public void decrypt( InputStream in, OutputStream out ) throws IOException, GeneralSecurityException
  {
    copy( Cipher.DECRYPT_MODE, in, out );
  }

  private void copy( int mode, InputStream in, OutputStream out ) throws IOException, GeneralSecurityException
  {
    Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
    cipher.init( mode, this.key, new IvParameterSpec( this.key.getEncoded() ) );

    CipherOutputStream cipherOut = new CipherOutputStream( out, cipher );
    in.transferTo( cipherOut );
    cipherOut.close();
  }
}
