package st.run;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import st.paperharbour.global.STGlobal;
import st.paperharbour.server.STPaperHarbourServerLoop;

/**
 * This class runs our Paper Harbour Server.
 */
public class PhServer {
    private static BufferedWriter out;
    STPaperHarbourServerLoop serverLoop;

    public static void main(String[] args) throws IOException {
        //First parse the arguments passed to the application
        String dataDir = args[0];

        System.out.println("Starting Server....");
        STGlobal.debugOut("Home Directory: " + dataDir);

        //Set the data directory
        STGlobal.setDataDir(dataDir);

        //Open the log file for appending
        try {
            out = new BufferedWriter(new FileWriter(dataDir + "/phserver.log", true));
        } catch (IOException e) {
            System.out.println(e.toString());
            System.exit(-1);
        }

        PhServer server = new PhServer();
        server.startServer();
    }

    /**
     * Start up the server
     */
    public void startServer() {

        try {
            //Start up a commandline thread
            Runnable commandLoop = new Runnable() {
                public void run() {
                    int c;
                    String command = "";

                    try {
                        while (command.compareTo("stop") != 0) {
                            command = "";
                            while ((c = System.in.read()) != '\n') {
                                if (c < 0) return;
                                command += (char) c;
                            }
                            if (command.compareTo("version") == 0) System.out.println(STGlobal.getVersion());
                            if (command.compareTo("clients") == 0) System.out.println(serverLoop.getClients());
                        }
                        System.out.println("...Stopping Server.");
                        serverLoop.stopThread();
                    } catch (IOException ex) {
                        System.out.println(ex.getMessage());
                        System.exit(-1);
                    }
                }
            };

            //Create the server loop before the commandline thread can use it
            serverLoop = new STPaperHarbourServerLoop();

            Thread thread = new Thread(commandLoop);
            thread.start();

            //And start the actual server loop
            serverLoop.run();
        } catch (Exception e) {
            //Report what's going on and exit the server software
            System.err.println(e.toString());
            System.exit(-1);
        }
    }

    public static synchronized void write(String string) {
        try {
            //Create a timestamp
            Date today = new Date();
            SimpleDateFormat df = new SimpleDateFormat();
            df.applyPattern("yyyy-MM-dd HH:mm:ss");
            //And write to file (synchronous)
            out.write(df.format(today) + "\t" + string + "\n");
            out.flush();
            //Echo the string to the debug output
            STGlobal.debugOut(string);
        } catch (IOException ex) {
            System.out.println(ex.toString());
            System.exit(-1);
        }
    }
}
