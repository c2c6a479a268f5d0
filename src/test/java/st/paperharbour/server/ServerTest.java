/*
 * Exercises the server through STPaperHarbourClientProtocol against the shared TestServer: login
 * and the database credentials it hands out, SQL updates relayed through the server, uploading and
 * downloading archive files, file packet framing, and mail sent to the test SMTP inbox. login()
 * connects as ADMIN, and each test that uses it disconnects when done. One test instead starts a
 * separate server process from the command line, in its own data directory, to check its console
 * commands and log.
 */
package st.paperharbour.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

import st.common.database.DatabaseHandler;
import st.paperharbour.TestServer;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

class ServerTest {

    @BeforeAll
    static void start() throws Exception {
        // The database is reset once for the class, and the tests share it.
        TestServer.start();
        TestServer.resetDatabase();
    }

    private static STPaperHarbourClientProtocol login() throws STException {
        STPaperHarbourClientProtocol client = new STPaperHarbourClientProtocol();
        // connectToServer returns true on success; a wrong password throws STException instead, as
        // the login test shows.
        assertTrue(client.connectToServer("localhost", TestServer.port, "ADMIN", "ADMIN"));
        return client;
    }

    @Test
    void startsFromTheCommandLineAndAnswersConsoleCommands() throws Exception {
        // A fresh data directory on free ports keeps this process apart from the shared
        // TestServer.
        int port = TestServer.freePort();
        File dir = TestServer.makeDataDir(port, TestServer.freePort());
        // SERVER_TIMEOUT is set to 1 in phserver.cfg, and the multiline regular expression then
        // empties every DEBUGGER line.
        TestServer.setProperty(new File(dir, "phserver.cfg"), "SERVER_TIMEOUT", "1");
        File cfg = new File(dir, "phserver.cfg");
        Files.writeString(cfg.toPath(), Files.readString(cfg.toPath()).replaceAll("(?m)^DEBUGGER=.*$", ""));
        // The child runs on the current JVM with the built classes and libraries; the ':'
        // classpath separator is the Unix form.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", "target/classes:target/lib/*", "st.run.PhServer", dir.getPath())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Output and errors share one stream; these two lines mark a started server, and reading
        // them first keeps later reads aligned with command answers.
        assertEquals("Starting Server....", out.readLine());
        assertEquals("...server running.", out.readLine());

        STPaperHarbourClientProtocol client = new STPaperHarbourClientProtocol();
        assertTrue(client.connectToServer("localhost", port, "ADMIN", "ADMIN"));
        OutputStream console = server.getOutputStream();
        // version prints the version; clients prints one line per connected client, here
        // localhost, then an empty line.
        console.write("version\nclients\n".getBytes());
        console.flush();
        assertEquals(STGlobal.getVersion(), out.readLine());
        assertEquals("localhost", out.readLine());
        assertEquals("", out.readLine());
        client.disconnectFromServer();
        // The pause gives the server time to notice the disconnect before clients is asked again.
        Thread.sleep(1000);
        console.write("clients\n".getBytes());
        console.flush();
        assertEquals("", out.readLine(), "a client that left is no longer listed");
        console.write("stop\n".getBytes());
        console.flush();
        // stop must end the process within 30 seconds.
        assertTrue(server.waitFor(30, TimeUnit.SECONDS));
        String log = Files.readString(new File(dir, "phserver.log").toPath());
        // The log names the port and records messages received from clients.
        assertTrue(log.contains("Port: " + port));
        assertTrue(log.contains("RCVD FROM"));
    }

    @Test
    void loginHandsOverTheClientDatabaseAndRefusesAWrongPassword() throws Exception {
        STPaperHarbourClientProtocol client = login();
        // The server hands the client the database URL and the phclient account, which the SQL
        // test shows can only read.
        assertEquals("jdbc:mariadb://localhost:3306/paperharbour", client.getDBUrl());
        assertEquals("phclient", client.getDBUser());
        assertEquals("phclient", client.getDBPassword());
        client.disconnectFromServer();

        // A wrong password raises STException with the localized access-denied text instead of
        // returning false.
        STException denied = assertThrows(STException.class, () -> new STPaperHarbourClientProtocol()
                .connectToServer("localhost", TestServer.port, "ADMIN", "wrong"));
        assertEquals(STGlobal.strError("SYS_ACCESS_DENIED"), denied.getMessage());
    }

    @Test
    void sqlUpdatesRunOnTheServersConnection() throws Exception {
        STPaperHarbourClientProtocol client = login();
        // Updates sent through the protocol run on the server's connection; a DELETE matching no
        // row still reports true.
        assertTrue(client.sendSQLUpdate("INSERT INTO DEPARTMENTS VALUES('Relay', 1)"));
        assertTrue(client.sendSQLUpdate("DELETE FROM DEPARTMENTS WHERE DEPARTMENT = 'nothing'"));

        DatabaseHandler reader = new DatabaseHandler();
        // A direct connection with the credentials from login sees the inserted row.
        reader.connectToDatabase(client.getDBUrl(), "org.mariadb.jdbc.Driver", client.getDBUser(), client.getDBPassword());
        ResultSet rs = reader.sendSQLQuery("SELECT COUNT(*) FROM DEPARTMENTS WHERE DEPARTMENT = 'Relay'", reader.openNewStatement());
        rs.next();
        assertEquals(1, rs.getInt(1));
        // An update through that connection returns false, since its account only reads.
        assertFalse(reader.sendSQLUpdate("DELETE FROM DEPARTMENTS"), "the client's own user only reads");
        reader.closeDatabase();

        // A failing statement throws STException, and the next update shows the connection still
        // works; it also removes the test row.
        assertThrows(STException.class, () -> client.sendSQLUpdate("INSERT INTO NO_SUCH_TABLE VALUES(1)"));
        assertTrue(client.sendSQLUpdate("DELETE FROM DEPARTMENTS WHERE DEPARTMENT = 'Relay'"), "the connection still serves");
        client.disconnectFromServer();
    }

    @Test
    void archiveStoresAndReturnsFilesByteForByte() throws Exception {
        // 70 000 random bytes from a fixed seed.
        byte[] data = new byte[70_000];
        new Random(3).nextBytes(data);
        File source = File.createTempFile("upload", ".bin");
        Files.write(source.toPath(), data);

        STPaperHarbourClientProtocol client = login();
        // The reference's parts become directories under archive, so TST 0001 0001.01 is stored at
        // archive/TST/0001/0001.01.
        assertTrue(client.requestUpload("TST 0001 0001.01", source.getPath()));
        assertArrayEquals(data, Files.readAllBytes(new File(TestServer.dataDir, "archive/TST/0001/0001.01").toPath()));

        File back = File.createTempFile("download", ".bin");
        assertTrue(client.requestDownload("TST 0001 0001.01", back.getPath()));
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));

        // A reference with no stored file aborts with SYS_DOWNLOAD_ABORT.
        STException abort = assertThrows(STException.class,
                () -> client.requestDownload("TST 0001 9999.01", back.getPath()));
        assertEquals(STGlobal.strError("SYS_DOWNLOAD_ABORT"), abort.getMessage());
        client.disconnectFromServer();
    }

    @Test
    void aFilePacketCutShortFailsInsteadOfFillingTheFile() throws Exception {
        File source = File.createTempFile("packet", ".bin");
        Files.write(source.toPath(), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(source)) {
            // A packet holding the 10-byte file is written to memory.
            new STPaperHarbourPacket(in, source.length()).writeFilePacket(new DataOutputStream(sent));
        }
        // Dropping the last 4 bytes leaves less file data than the packet announces.
        byte[] cut = java.util.Arrays.copyOf(sent.toByteArray(), sent.size() - 4);
        try (FileOutputStream file = new FileOutputStream(File.createTempFile("received", ".bin"))) {
            // Reading must end with EOFException instead of writing what arrived to the file.
            assertThrows(EOFException.class, () -> new STPaperHarbourPacket()
                    .readFilePacket(new DataInputStream(new ByteArrayInputStream(cut)), file));
        }
    }

    @Test
    void distributionMailReachesTheSmtpServerWithAndWithoutAttachment() throws Exception {
        File attachment = File.createTempFile("revision", ".txt");
        Files.writeString(attachment.toPath(), "revision text for the reviewers");

        TestServer.mail.purgeEmailFromAllMailboxes();
        STPaperHarbourClientProtocol client = login();
        // Two comma-separated recipients give two messages; no_file sends the mail without an
        // attachment.
        client.sendEmail("anna@localhost, ben@localhost", "[Ph] TST 00010001 Plan", "Revision 1.00 checked in", "no_file");
        // The body has a line holding one dot, which in SMTP ends the message text unless escaped.
        client.sendEmail("anna@localhost", "[Ph] TST 00010001 Plan", "Revision 1.01 attached\n.\nsee the file", attachment.getPath());
        // Polls up to 100 times at 100 ms, about 10 seconds, for all three messages.
        for (int i = 0; i < 100 && TestServer.mail.getReceivedMessages().length < 3; i++) {
            Thread.sleep(100);
        }
        client.disconnectFromServer();

        MimeMessage[] received = TestServer.mail.getReceivedMessages();
        assertEquals(3, received.length, "one message for each recipient");
        String all = "";
        for (MimeMessage message : received) {
            all += GreenMailUtil.getWholeMessage(message);
            // Only the message with an attachment is multipart; its part 1 is the file as
            // application/octet-stream.
            if (message.getContent() instanceof MimeMultipart parts) {
                assertTrue(parts.getBodyPart(1).getContentType().startsWith("application/octet-stream"));
                assertEquals("revision text for the reviewers", new String(parts.getBodyPart(1).getInputStream().readAllBytes()));
            }
        }
        // Text after the dot line arrived, so the body was sent whole.
        assertTrue(all.contains("see the file"), "a line of one dot does not end the message");
        assertTrue(all.contains("Subject: [Ph] TST 00010001 Plan"));
        assertTrue(all.contains("Revision 1.00 checked in"));
        assertTrue(all.contains("Revision 1.01 attached"));
        // The raw message holds the attachment in base64.
        assertTrue(all.contains(java.util.Base64.getEncoder().encodeToString("revision text for the reviewers".getBytes())));
    }
}
