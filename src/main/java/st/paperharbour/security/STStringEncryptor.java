package st.paperharbour.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the text of the client-server protocol: AES over the UTF-8 bytes,
 * carried as Base64 text.
 */
public class STStringEncryptor
{
  // Variables
  private SecretKeySpec key;

  // Constructor
  public STStringEncryptor( String keyText )
  {
    this.key = makeKey( keyText );
  }

  // Derives a 128 bit AES key from key text of any length
  static SecretKeySpec makeKey( String keyText )
  {
    try
    {
      byte[] digest = MessageDigest.getInstance( "SHA-256" ).digest( keyText.getBytes( StandardCharsets.UTF_8 ) );

      return( new SecretKeySpec( digest, 0, 16, "AES" ) );
    }
    catch ( GeneralSecurityException ex )
    {
      throw new IllegalStateException( ex );
    }
  }

  // Encrypts a string
  public String encrypt( String text )
  {
    return( Base64.getEncoder().encodeToString( run( Cipher.ENCRYPT_MODE, text.getBytes( StandardCharsets.UTF_8 ) ) ) );
  }

  // Decrypts a string made by encrypt
  public String decrypt( String text )
  {
    return( new String( run( Cipher.DECRYPT_MODE, Base64.getDecoder().decode( text ) ), StandardCharsets.UTF_8 ) );
  }

  private byte[] run( int mode, byte[] data )
  {
    try
    {
      Cipher cipher = Cipher.getInstance( "AES/ECB/PKCS5Padding" );
      cipher.init( mode, this.key );

      return( cipher.doFinal( data ) );
    }
    catch ( GeneralSecurityException ex )
    {
      throw new IllegalArgumentException( ex );
    }
  }
}
