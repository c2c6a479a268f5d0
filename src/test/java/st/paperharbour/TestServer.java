package st.paperharbour;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import st.common.database.DatabaseHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.run.PhServer;

/**
 * One PhServer per test JVM, started through PhServer.main on a copy of data/ whose
 * phserver.cfg points the archive at a temporary folder and the mail at GreenMail.
 */
public final class TestServer {
    public static File dataDir;
    public static GreenMail mail;
    public static int port;

    private TestServer() {
    }

    /** Copies data/ to a temporary data directory with free ports and its own archive. */
    public static File makeDataDir(int serverPort, int mailPort) throws IOException {
        File dir = Files.createTempDirectory("phdata").toFile();
        Path source = Path.of("data");
        try (var files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = dir.toPath().resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else if (!p.toString().contains("archive") && !p.toString().endsWith(".log")) {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        setProperty(new File(dir, "phserver.cfg"), "SERVER_PORT", String.valueOf(serverPort));
        setProperty(new File(dir, "phserver.cfg"), "MAIL_PORT", String.valueOf(mailPort));
        setProperty(new File(dir, "phserver.cfg"), "ARCHIVE_ROOT", dir.getAbsolutePath() + "/archive/");
        setProperty(new File(dir, "phclient.cfg"), "SERVER_PORT", String.valueOf(serverPort));
        return dir;
    }

    public static void setProperty(File file, String key, String value) throws IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        p.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts the shared server and mail server once, with the programs' globals set as the clients set them. */
    public static synchronized void start() throws Exception {
        if (dataDir != null) {
            return;
        }
        mail = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        port = freePort();
        dataDir = makeDataDir(port, mail.getSmtp().getPort());

        // The server's console waits on standard input; give it a pipe that stays open.
        PipedInputStream console = new PipedInputStream();
        System.setIn(console);
        new PipedOutputStream(console);
        Thread server = new Thread(() -> {
            try {
                PhServer.main(new String[] { dataDir.getPath() });
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        server.setDaemon(true);
        server.start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", port)) {
                break;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }

        STGlobal.setServerName("localhost");
        STGlobal.setServerPort(port);
        String lang = dataDir.getPath() + "/language/";
        STGlobal.setLanguageFiles(new File(lang + "general_phc.lng"), new File(lang + "labels_phc.lng"),
                new File(lang + "buttons_phc.lng"), new File(lang + "errors_ph.lng"));
        STGlobal.initIDSystem();
        STResource.setupTable();
        STGlobal.startSecurityHandler();
    }

    /** A connection as the server's database user, the one data/phserver.cfg names. */
    static DatabaseHandler connect() throws Exception {
        DatabaseHandler db = new DatabaseHandler();
        db.connectToDatabase("jdbc:mariadb://localhost:3306/paperharbour", "org.mariadb.jdbc.Driver", "phserver", "phserver");
        return db;
    }

    /** The first column of the first row of a query, read as the server's database user; null when there is no row. */
    public static String value(String sql) throws Exception {
        DatabaseHandler db = connect();
        try {
            java.sql.ResultSet rs = db.sendSQLQuery(sql, db.openNewStatement());
            return rs.next() ? rs.getString(1) : null;
        } finally {
            db.closeDatabase();
        }
    }

    /** Runs statements as the server's database user, for test fixtures. */
    public static void update(String... statements) throws Exception {
        DatabaseHandler db = connect();
        for (String sql : statements) {
            if (!db.sendSQLUpdate(sql)) {
                throw new AssertionError(sql);
            }
        }
        db.closeDatabase();
    }

    /**
     * Empties every table as the server's database user and loads the seed rows of data/schema.sql,
     * then the library TST, department, document type, security class SEC and the user anna in it.
     */
    public static void resetDatabase() throws Exception {
        for (String table : new String[] { "CONFIGURATION", "SECURITY_CLASSES", "USER_ID", "SECTABLE", "DEPARTMENTS",
                "DOCUMENT_TYPES", "FORMAT_TYPES", "LIBRARIES", "GROUP_DATA", "DOCUMENT_DATA", "REVISION_DATA",
                "FILE_LINK", "REFERENCE_DATA", "AUDIT_TRAIL" }) {
            update("DELETE FROM " + table);
        }
        for (String line : Files.readAllLines(Path.of("data/schema.sql"))) {
            if (line.startsWith("INSERT INTO")) {
                update(line.replaceAll(";$", ""));
            }
        }
        update("INSERT INTO LIBRARIES VALUES('TST', 'Test library', 1)",
                "INSERT INTO DEPARTMENTS VALUES('Engineering', 1)",
                "INSERT INTO DOCUMENT_TYPES VALUES('Manual', 1)",
                "INSERT INTO SECURITY_CLASSES VALUES('SEC', 'Secret')",
                "INSERT INTO USER_ID VALUES('anna', 'Anna Reviewer', 'anna@localhost', ' SEC')",
                "INSERT INTO SECTABLE VALUES('anna', PASSWORD('anna'))");
    }
}
