package st.common.utils;

public class BinaryConverter {
  /**
   * This is a utility class. You cannot create an instance.
   */
  private BinaryConverter() {}

  /**
   * <p>
   * Builds a big-endian byte array of <code>size</code> bytes from the
   * low-order bytes of a long.
   * </p>
   * 
   * @param size
   *          the size of the number in bytes.
   * @param num
   *          the number.
   * @return the byte array.
   */
  private static byte[] buildByteArray(int size, long num) {
    // create a byte array of the specified size.
    byte returnValue[] = new byte[size];
    // Fills from the last index backwards, one low byte per step, and index 0 takes the byte left
    // over. Example: size 2 and num 0x1234 give {0x12, 0x34}.
    int numberOfShifts = size - 1;
    for (int i = 0; i < numberOfShifts; i++) {
      byte b = (byte) num; // mask to get the last 8 bits of the long num
      returnValue[numberOfShifts - i] = b;
      num >>>= 8;
    }
    // Bytes above the requested size are dropped by this cast, so intToBytes keeps only the low 4
    // bytes of its input.
    returnValue[0] = (byte) num;
    return returnValue;
  } // end buildByteArray()

  /**
   * <p>
   * Converts a byte array to an integer.
   * </p>
   * 
   * @param bytesIn
   *          the byte array to be converted to an integer.
   * @return the integer.
   */
  public static int bytesToInt(byte[] bytesIn) throws IllegalArgumentException {
    // The length is checked before conversion; a null array throws NullPointerException here.
    if (bytesIn.length != 4) {
      throw new IllegalArgumentException("Input to " + "bytesToInt is "
          + bytesIn.length + " bytes long " + ", instead of 4 bytes");
    } // end if
    // The cast keeps the sign of the first byte, so {0xFF, 0xFF, 0xFF, 0xFF} gives -1.
    return (int) bytesToLongNum(bytesIn);
  } // end bytesToInt();

  /**
   * <p>
   * Converts a byte array to a long. The input must be 8 bytes long.
   * </p>
   * 
   * @param bytesIn
   *          the byte array to be converted to a long.
   * @return the long.
   */
  public static long bytesToLong(byte[] bytesIn) throws IllegalArgumentException {
    if (bytesIn.length != 8) {
      throw new IllegalArgumentException("Input to " + "bytesToLong is "
          + bytesIn.length + " bytes long" + ", instead of 8 bytes");
    } // end if

    return bytesToLongNum(bytesIn);
  } // end bytesToLong()

  /**
   * <p>
   * Converts a byte array to a long. This is the workhorse of all the other
   * bytesToXXX() methods.
   * </p>
   * 
   * @param bytesIn
   *          the byte array to be converted to a long.
   * @return the long.
   */
  private static long bytesToLongNum(byte[] bytesIn) {
    // can convert any size array that can fit in a long
    int numberOfOps = bytesIn.length - 1;
    // An empty array makes numberOfOps -1, so reading the last entry throws
    // ArrayIndexOutOfBoundsException; with more than 8 bytes, the leading ones are shifted out.
    long returnValue = 0;
    long cleanValue = 0;
    // Each byte is ORed in and then shifted left 8, so the first byte ends up most significant.
    // Example: {0x01, 0xFF} gives 0x01FF, which is 511.
    for (int i = 0; i < numberOfOps; i++) {
      // Masking stops a negative byte from sign-extending over the bits already collected.
      cleanValue = removeSign(bytesIn[i]);
      returnValue |= cleanValue;
      returnValue <<= 8;
    } // end for

    // still have to process the last entry
    cleanValue = removeSign(bytesIn[numberOfOps]);
    returnValue |= cleanValue;

    return returnValue;
  } // end bytesToLongNum()

  /**
   * <p>
   * Converts a byte array to a short.
   * </p>
   * 
   * @param bytesIn
   *          the byte array to be converted to a short.
   * @return the short.
   */
  public static short bytesToShort(byte[] bytesIn) throws IllegalArgumentException {
    if (bytesIn.length != 2) {
      throw new IllegalArgumentException("Input to " + "bytesToShort is "
          + bytesIn.length + " bytes long " + ", instead of 2 bytes");
    } // end if
    // As with ints, the first byte's sign is kept: {0xFF, 0x9C} gives -100.
    return (short) bytesToLongNum(bytesIn);
  } // end bytesToShort()

  /**
   * <p>
   * Converts a byte array to a string.
   * </p>
   * 
   * @param bytesIn
   *          the byte array to be converted to a string.
   * @return the string.
   */
  public static String bytesToString(byte[] bytesIn) {
    // Uses the platform default charset, so it round-trips with stringToBytes only under the same
    // default.
    return new String(bytesIn);
  } // end bytesToString()

  /**
   * <p>
   * Converts an integer into a byte array.
   * </p>
   * 
   * @param num
   *          the integer to be converted.
   * @return the integer as byte array.
   */
  public static byte[] intToBytes(int num) {
    return buildByteArray(4, num);
  } // end intToBytes()

  /**
   * <p>
   * Converts a long into a byte array.
   * </p>
   * 
   * @param num
   *          the long to be converted.
   * @return the long as a byte array.
   */
  public static byte[] longToBytes(long num) {
    return buildByteArray(8, num);
  } // end longToBytes()

  /**
   * <p>
   * Removes the sign from the input byte and returns an unsigned byte as an
   * integer in the last 8 bits (in this instance it gets stored in a long).
   * e.g. if the input byte array represents 165 , then the byte input is
   * -91 (a byte has range 127 to -128). So we need to handle overflows by
   * setting all the bits in the int to 0 then setting the bits that
   * represent 32+4+1 which is 37, and 37+128=165.
   * </p>
   * 
   * @param num
   *          the value to be converted.
   * @return the unsigned value of the last 8 bits.
   */
  private static long removeSign(long num) {
    long bitMask = 255;
    return num & bitMask;
  } // end removeSign()

  /**
   * <p>
   * Converts a short into a byte array.
   * </p>
   * 
   * @param num
   *          the short to be converted.
   * @return the short as a byte array.
   */
  public static byte[] shortToBytes(short num) {
    return buildByteArray(2, num);
  } // end shortToBytes()

  /**
   * <p>
   * Converts a string into a byte array.
   * </p>
   * 
   * @param s
   *          the string to be converted.
   * @return the string as a byte array.
   */
  public static byte[] stringToBytes(String s) {
    return s.getBytes();
  } // end stringToBytes()

} // end BinaryConverter
