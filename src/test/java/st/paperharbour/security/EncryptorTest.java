/*
 * Round-trips data through the two encryptors: STStringEncryptor with the fixed key from STGlobal
 * for protocol replies, and STStreamEncryptor with a key string for archive files.
 */
package st.paperharbour.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.jupiter.api.Test;

import st.paperharbour.global.STGlobal;

class EncryptorTest {

    @Test
    void protocolReplyDecryptsOnTheOtherEnd() {
        // Non-ASCII characters and 5000 repeated characters cover multibyte encoding and long
        // input.
        String reply = "database_data jdbc:mariadb://localhost:3306/db user pass 'ü€' \n" + "x".repeat(5000);
        String sent = new STStringEncryptor(STGlobal.getFixedKey()).encrypt(reply);

        assertNotEquals(reply, sent);
        assertEquals(reply, new STStringEncryptor(STGlobal.getFixedKey()).decrypt(sent));
        // An empty string survives the round trip too.
        assertEquals("", new STStringEncryptor(STGlobal.getFixedKey()).decrypt(
                new STStringEncryptor(STGlobal.getFixedKey()).encrypt("")));
    }

    @Test
    void archiveStreamRoundTripsBytesAndEmptyFiles() throws Exception {
        // 100 003 bytes is 3 past a multiple of 16, so the data does not end on a 16-byte
        // boundary; the fixed seed makes the bytes repeatable.
        byte[] data = new byte[100_003];
        new Random(7).nextBytes(data);

        // The same steps run for the random data and for an empty file.
        for (byte[] original : new byte[][] { data, new byte[0] }) {
            ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
            new STStreamEncryptor("0123456789ABCDEF").encrypt(new ByteArrayInputStream(original), encrypted);
            ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
            new STStreamEncryptor("0123456789ABCDEF").decrypt(new ByteArrayInputStream(encrypted.toByteArray()), decrypted);

            assertArrayEquals(original, decrypted.toByteArray());
        }
    }
}
