/*
 * Runs the listening loop on its own thread: it accepts client sockets on the configured port and
 * hands each one to a new STPaperHarbourServerThread. Handlers are kept in a shared vector, so the
 * client list can be reported and every stored handler stopped together. The accept timeout makes
 * the loop wake at intervals to recheck the stop flag.
 */
package st.paperharbour.server;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Vector;

import st.paperharbour.global.STGlobal;
import st.run.PhServer;

/**
 * Class representing the main server loop.
 */
public class STPaperHarbourServerLoop extends Thread
{

  private PhServerConfiguration serverCfg;

  /**
   * Checked by run after each accept or timeout; set by stopThread.
   */
  boolean stopThread=false;
  Vector<STPaperHarbourServerThread> threadsContainer = new Vector<>();

  /**
   * Constructor.
   */
  public STPaperHarbourServerLoop()
  {
    super("STPaperHarbourServerLoop");

    serverCfg = new PhServerConfiguration(STGlobal.getDataDir()+"/phserver.cfg");
  }

  /**
   * Get a list of the active clients.
   * @return String with all active clients.
   */
public String getClients()
{
  String hosts="";

  // Finished handlers are removed first, so only live connections are listed, one hostname per
  // line. The result is an empty string if there are none.
  threadsContainer.removeIf(t -> !t.isAlive());
  Enumeration<STPaperHarbourServerThread> e = threadsContainer.elements();

  while (e.hasMoreElements())
  {
    STPaperHarbourServerThread thread = e.nextElement();
    hosts += thread.getHost();
    hosts+="\n";
  }

  return hosts;
}

/**
 * The server loop.
 */
  public void run()
  {
    ServerSocket serverSocket = null;


    try
    {
      serverSocket = new ServerSocket(serverCfg.getPort());

      // Without this timeout, accept would block until a client arrived and the stop flag would
      // not be rechecked.
      serverSocket.setSoTimeout(serverCfg.getTimeout());
      System.out.println("...server running.");

      while (!stopThread)
      {
        try
        {
          // Always accept until thread is explicitly stopped.
          Socket client = serverSocket.accept();

          PhServer.write("CONNECTION: "+client.getInetAddress().getHostName());

          // A stalled read on this client now raises SocketTimeoutException, which uploadFile
          // treats as a failed upload.
          client.setSoTimeout(serverCfg.getTimeout());

          // Wrap connections in threads
          STPaperHarbourServerThread thread=new STPaperHarbourServerThread(client, serverCfg);
          // Pruning on each accept keeps finished handlers from piling up in the vector.
          threadsContainer.removeIf(t -> !t.isAlive());
          threadsContainer.add(thread);
          thread.start();
        }
        catch (SocketTimeoutException e)
        {
          STGlobal.debugOut("Accepting connections...");
        }
      }

      serverSocket.close();
    }
    catch (Exception e)
    {
      System.out.println("Server Thread Unknown Exception: " +
                                  e.getMessage());

      // Any other failure, such as the port failing to bind, stops the handlers and ends the
      // process with status -1.
      this.stopThread();
      System.exit(-1);
    }
  }
  
  /**
   * Signals the main server loop to stop.
   */
  public void stopThread()
  {
    STGlobal.debugOut("Thread: stop signalled.");
    stopThread=true;

    Enumeration<STPaperHarbourServerThread> e = threadsContainer.elements();
    while (e.hasMoreElements())
    {
      STPaperHarbourServerThread t = e.nextElement();
      t.stopThread();
    }
  }
}
