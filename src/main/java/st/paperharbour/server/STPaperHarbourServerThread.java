package st.paperharbour.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STStringEncryptor;
import st.run.PhServer;

/**
 * A Thread to serve the communication between the server and a client.
 */
public class STPaperHarbourServerThread extends Thread {
    private PhServerConfiguration serCfg;
    private Socket socket = null;
    private boolean stopThread = false;

    public STPaperHarbourServerThread(Socket clientSocket,PhServerConfiguration serverCfg) {
        super("STPaperHarbourServerThread");
        this.socket=clientSocket;
        this.serCfg=serverCfg;
    }

    public String getHost() {
        return this.socket.getInetAddress().getHostName();
    }

    /**
     * The main serverloop. This reacts on commands from the client.
     */
    public void run() {
        String inputLine = "";
        //First get the hostname of the client machine we are serving
        String hostname = this.socket.getInetAddress().getHostName();
        DataOutputStream out = null;
        DataInputStream in = null;

        //Create a string encryptor
        try {
            STStringEncryptor stringEncryptor = new STStringEncryptor(STGlobal.getFixedKey());

            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());

            //Set up the Paper Harbour Protocol and give it the stream we're using and the hostname
            STPaperHarbourProtocol protocol = new STPaperHarbourProtocol(in, out, serCfg, hostname);

            // As long as the stopThread flag is not set to true this thread keeps on running
            while (!this.stopThread) {
                try {
                    //A STPaperHarbourPacket is a user-defined packet that allows to transfer socket information easily to a client
                    STPaperHarbourPacket packet = new STPaperHarbourPacket();

                    //Read a small packet from the input
                    packet.readSmallPacket(in);

                    //Get the data from the packet
                    inputLine = packet.getData();
                    //And decrypt it
                    inputLine = stringEncryptor.decrypt(inputLine);

                    //Send log information to log file
                    PhServer.write("RCVD FROM " + hostname + ": " + inputLine);

                    //Now give the data to the Paper Harbour Protocol. It returns a String with the instruction
                    //We send to the client
                    String outputLine = protocol.processInput(inputLine);

                    //Send log information to log file
                    PhServer.write("COMMAND TO " + hostname + ": " + outputLine);

                    //Check if we need to stop this thread
                    if (outputLine.equals("disconnect")) { //This command ends the connection with this client
                        String enString = stringEncryptor.encrypt(outputLine);
                        STPaperHarbourPacket oPacket = new STPaperHarbourPacket(enString);
                        oPacket.writeSmallPacket(out);
                        break;
                    }

                    //If the protocol told us to stop the client thread then we will set stopThread to true
                    if (outputLine.compareTo("serv_disconnect") == 0) {
                        this.stopThread = true;
                    }

                    //This flag checks if we should send this command to the client
                    boolean skipWrite = false;

                    //If it says end_upload then don't send it, to continue in uploading a file
                    if (outputLine.compareTo("end_upload") == 0) {
                        skipWrite = true;
                    }

                    //If it says end_mail then don't send it, to continue in retrieving the mail
                    if (outputLine.compareTo("end_mail") == 0) {
                        skipWrite = true;
                    }

                    //If it says download_end then don't send it, to continue in downloading a file
                    if (outputLine.compareTo("download_end") == 0) {
                        skipWrite = true;
                    }

                    //When we received reset_server we'll have to reroute the protocol loop and don't send a message
                    if (outputLine.compareTo("reset_server") == 0) {
                        //When this command is received we'll have to reroute the protocol loop
                        protocol.resetCommandLoop();
                        skipWrite = true;
                    }

                    //Same with reset_client, except then this command is send to the client
                    if (outputLine.compareTo("reset_client") == 0) {
                        //When this command is received we'll have to reroute the protocol loop
                        protocol.resetCommandLoop();
                    }

                    //We denied uploading so let's cancel this
                    if (outputLine.compareTo("upload_denied") == 0) {
                        while (in.available() > 0) in.read();
                    }

                    //If we should write this to the client, then run this code
                    if (!skipWrite) {
                        //Create a packet and write the output to the client
                        String enString = stringEncryptor.encrypt(outputLine);
                        STPaperHarbourPacket oPacket = new STPaperHarbourPacket(enString);
                        oPacket.writeSmallPacket(out);

                        //Log information
                        PhServer.write("SENT TO " + hostname + ": " + outputLine);
                    } else {
                        //Whoops we're into a reroute of the protocol (e.g. downloading a file).
                        //Thus no logging and reset skipWrite again.
                        skipWrite = false;
                    }
                } catch (SocketTimeoutException ste) { //After a timeout issue a log message and continue running
                    STGlobal.debugOut("Awaiting Command from " + hostname);
                } catch (Exception e) { //Something really bad happened. Tell the log file
                    PhServer.write("Unknown Exception " + hostname + "\n" + e.getMessage());
                    stopThread();
                }
            }
            //Close down the streams
            out.close();
            in.close();
            socket.close();
        } catch (Exception e) {
            PhServer.write("Unknown Exception on thread exit" + hostname + "\n" + e.getMessage());
        }
    }

    /**
     * Stops this Thread gracefully.
     */
    public void stopThread() {
        PhServer.write("Stopping Server...");
        stopThread = true;
    }
}
