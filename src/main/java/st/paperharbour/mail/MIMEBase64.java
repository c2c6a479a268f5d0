/*
 * Reads the whole file into memory and writes it to the caller's writer as MIME Base64 text, then
 * flushes but leaves the writer open.
 */
package st.paperharbour.mail;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * Writes a file base64-encoded in MIME lines (76 characters, CRLF).
 */
public class MIMEBase64
{
  public static void encode( String fileName, BufferedWriter out ) throws IOException
  {
    FileInputStream in = new FileInputStream( fileName );

    try
    {
      out.write( Base64.getMimeEncoder().encodeToString( in.readAllBytes() ) );
      // The MIME encoder separates lines but does not end the last one.
      out.write( "\r\n" );
      out.flush();
    }
    finally
    {
      in.close();
    }
  }
}
