package st.paperharbour.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

/**
 * A packet in the PaperHarbour client-server protocol.
 */
public class STPaperHarbourPacket
{

  /**
   * Holds the file when sending data.
   */
  private FileInputStream file;

  /**
   * Holds the packet size.
   */
  private long packetSize=0;

  /**
   * Holds a small amount of packet data.
   */
  private String packetData="";

  /**
   * Read status when reading a file packet.
   */
  private long readStatus=0;

  /**
   * Write status when writing a file packet.
   */
  private long writeStatus=0;

  /**
   * The packet tag.
   */
  final private String packetTag = "[PHPDATA]";

  /**
   * Constructor with string packet data.
   * @param data String data to be sent.
   */
  public STPaperHarbourPacket(String data)
  {
    packetSize = data.length();
    packetData = data;
  }

  /**
   * Constructor with file to be uploaded.
   * @param in File input stream.
   * @param size Packet size.
   */
  public STPaperHarbourPacket(FileInputStream in, long size)
  {
    file = in;
    packetSize = size;
  }

  /**
   * Default constructor.
   */
  public STPaperHarbourPacket()
  {
    // empty constructor
  }

  /**
   *
   * @return Data contained inside the packet.
   */
  public String getData()
  {
    return packetData;
  }

  /**
   *
   * @return Packet size.
   */
  public long getPacketSize()
  {
    return packetSize;
  }

  /**
   *
   * @return Status of the read operation in a file packet.
   */
  public long getReadStatus()
  {
    return readStatus;
  }

  /**
   * @return Get the status of the write operation in a file packet.
   */
  public long getWriteStatus()
  {
    return writeStatus;
  }

/**
 * Reads a file packet from a data input stream.
 * @param in Input stream.
 * @param file Output file stream.
 * @throws IOException in case of I/O problems.
 * @throws STException in case of errors.
 */
  public void readFilePacket(DataInputStream in, FileOutputStream file) throws IOException, STException
  {
    char c='0';
    boolean packetFound = false;
    readStatus = 0;

    // Read header
    STGlobal.debugOut("Reading header...");
    while(c!='[')
    {
      c=in.readChar();
      STGlobal.debugOut("Char - "+c);
    }
    // Packet header lead in character found.
    // Read the tag!

    STGlobal.debugOut("Reading a tag...");
    packetSize = packetTag.length();
    String data="[";

    while(!packetFound)  // Throw away characters until packet tag is found.
    {
      while(data.length()<packetSize)   // Read string with correct size.
      {
        data+=in.readChar();
      }
      STGlobal.debugOut("Read: "+data);
      if(data.compareTo(packetTag) == 0)
      {
        packetFound = true;
      }
      else
      {
        data = data.substring(1);
      }
    }

    c=in.readChar();

    if(c!='[')
    {
      throw new STException("STPaperHarbourPacket: readPacket",
              "Incorrect packet format.");
    }

    // Read in packet size!
    String size="";

    while((c=in.readChar()) !=']')
    {
      size+=c;
    }

    STGlobal.debugOut("Read: "+size);

    packetSize = Long.parseLong(size);

    // Read in packet data
    for (long count=0; count<packetSize; count++)
    {
      int b = in.read();
      if (b < 0)
        throw new EOFException();
      file.write(b);
      readStatus = count;
    }

    STGlobal.debugOut("Read: "+packetData);
  }

  /**
   * Reads a non-file packet.
   * @param in Input stream.
   * @throws IOException in case of I/O problems.
   * @throws STException in case of errors.
   */
  public void readSmallPacket(DataInputStream in) throws IOException, STException
  {
    char c='0';
    boolean packetFound = false;

    // Read header
    STGlobal.debugOut("Reading a packet...");
    while(c!='[')
    {
      c=in.readChar();
      STGlobal.debugOut("Char - "+c);
    }
    // Packet header lead in character found.
    // Read the tag!

    STGlobal.debugOut("Reading a tag...");
    long readSize = packetTag.length();
    String data="[";

    while(!packetFound)  // Throw away characters until packet tag is found.
    {
      while(data.length()<readSize)   // Read string with correct size.
      {
        data+=in.readChar();
      }
      STGlobal.debugOut("Read: "+data);
      if(data.compareTo(packetTag) == 0)
      {
        packetFound = true;
      }
      else
      {
        data = data.substring(1);
      }
    }

    c=in.readChar();

    if(c!='[')
    {
      throw new STException("STPaperHarbourPacket: readPacket",
              "Incorrect packet format.");
    }

    // Read in packet size!
    String size="";

    while((c=in.readChar()) !=']')
    {
      size+=c;
    }

    STGlobal.debugOut("Read: "+size);

    packetSize = Long.parseLong(size);

    // Read in packet data
    data="";

    while (data.length()<packetSize)
    {
     data+=in.readChar();
    }

    packetData = data;
    STGlobal.debugOut("Read: "+packetData);
  }

  /**
   * Writes a binary file to a data output stream.
   * @param out Output stream.
   * @throws IOException in case of I/O problems.
   */
  public void writeFilePacket(DataOutputStream out) throws IOException
  {
    out.writeChars(packetTag);
    STGlobal.debugOut("Wrote: "+packetTag);

    out.writeChars("["+packetSize+"]");
    STGlobal.debugOut("Wrote: ["+packetSize+"]");

    // Write packet bytes
    int data = file.read();

    writeStatus = 0;

    while (data != -1)
    {
      out.write(data);
      data = file.read();
      writeStatus++;
    }
  }

  /**
   * Writes non-file data to a data output stream.
   * @param out Output stream.
   * @throws IOException in case of I/O problems.
   */
  public void writeSmallPacket(DataOutputStream out) throws IOException
  {
    out.writeChars(packetTag);
    STGlobal.debugOut("Wrote: "+packetTag);

    out.writeChars("["+packetSize+"]");
    STGlobal.debugOut("Wrote: ["+packetSize+"]");

    out.writeChars(packetData);
    STGlobal.debugOut("Wrote: "+packetData);
  }
}
