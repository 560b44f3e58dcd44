/*
 * Answers discovery polls on UDP port 8005, the port DatagramClient sends its polls to, from one
 * background thread per JVM. start() first tries to create the ServerManagerClient for the local
 * host, then builds the thread if there is none or the old one has terminated, and starts it.
 * stop() interrupts it. Every request gets one reply, whatever its content, carrying the software
 * version, an application name and the local host name, sent back to the sender's address and
 * port.
 */
package com.gardarix.itech.pt.net;

import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Utility class to respond to ColorComm 'Are you alive?' polling requests.
 * 
 */
public class DatagramServer
{
    private static final Logger LOGGER =
        new Logger("DatagramServer");
    
    /**
     * One shared thread per JVM; since a Thread cannot be started twice, after stop() ends it
     * start() creates a new one.
     */
    private static Thread datagramServerThread = null;

    /**
     * Starts the polling response station up.
     */
    public static void start()
    {
        // Ensure ServerManagerClient gets instantiated
        try
        {
            // A failure here is only logged, and the responder starts anyway.
            ServerManagerClient.getServerManagerClient(InetAddress.getLocalHost().getHostName());
        }
        catch (Exception e)
        {
            LOGGER.warn("Unable to get server manager client");
        }

        // A thread still in state NEW is kept rather than replaced, and the isAlive() check below
        // leaves a running thread alone.
        if (datagramServerThread == null
            || datagramServerThread.getState() == Thread.State.TERMINATED)
        {
            datagramServerThread = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            byte[] buffer = new byte[256];
                            final DatagramPacket inputPacket = new DatagramPacket(buffer, buffer.length);
                            final DatagramSocket socket = new DatagramSocket(null);

                            // Address reuse has to be set before bind(), which is why the socket
                            // is created unbound with a null address.
                            socket.setReuseAddress(true);
                            socket.bind(new InetSocketAddress(InetAddress.getLocalHost(), 8005));
                            // receive() does not react to Thread.interrupt(), so this one-second
                            // timeout makes the loop check isInterrupted() again; after stop() the
                            // thread ends within about a second.
                            socket.setSoTimeout(1000);

                            String appName = "Cromanet CS";                            
                            // The trailing " " gives DatagramClient.parsePacket the fourth '^'
                            // field it requires. For version V on host h the reply is V, the
                            // application name, h and a space, joined by '^'. The client lists
                            // that as "h (name V)", or as h with its pre-5.4 marker when V is
                            // "101".
                            String version = ServerProps.SoftwareVersion;

                            // Response format: <Version>^<application_name>^<Host Name>^<space>
                            final String packetStatement =
                                        version + "^" +
                                        appName + "^" +
                                        InetAddress.getLocalHost().getHostName() + "^" +
                                        " ";

                            while (!isInterrupted())
                            {
                                try
                                {
                                    // The same packet and buffer are reused on every pass; only
                                    // the source address and port of the request are used.
                                    socket.receive(inputPacket);
                                }
                                catch (SocketTimeoutException ste)
                                {
                                    continue;
                                }

                                byte[] packetResponseBuffer = new byte[256];
                                byte[] dgData = packetStatement.getBytes();

                                // The reply goes to the requester's source port, which for
                                // DatagramClient is its bound port 8010.
                                DatagramPacket outputPacket =
                                    new DatagramPacket(dgData,
                                        dgData.length,
                                        inputPacket.getAddress(),
                                        inputPacket.getPort());

                                LOGGER.debug("Received 'Are you alive?' poll request from: " + inputPacket.getAddress());

                                socket.send(outputPacket);
                            }

                            return;
                        }
                        catch (Exception e)
                        {
                            // Reached on any bind, receive or send failure, which is logged. The
                            // thread then terminates, so a later start() sees TERMINATED and
                            // creates a fresh thread.
                            LOGGER.error("Exception caught listening for packets: " + e.getMessage());
                        }
                    }
                };
        }

        if (!datagramServerThread.isAlive())
            datagramServerThread.start();
    }

    /**
     * Stops the datagram responses from being sent out.
     */
    public static void stop()
    {
        try
        {
            if (datagramServerThread != null)
                datagramServerThread.interrupt();
        }
        catch (Exception e)
        {
            LOGGER.warn("Datagram Server stop error", e);
        }
    }
}
