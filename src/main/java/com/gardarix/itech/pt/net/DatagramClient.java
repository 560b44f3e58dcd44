package com.gardarix.itech.pt.net;

import com.gardarix.itech.pt.logging.Logger;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to poll Color Comm system servers on the network to
 * discover which hosts are presently running and providing the Color Comm RMI
 * server.
 */
public class DatagramClient
    implements Observer
{
    /**
     * Shared by every instance; messages are tagged with the class name given here.
     */
    private static final Logger LOGGER =
        new Logger("DatagramClient");

    /* Fields required by receive() and subclass
     * TimerThread to provide self-interruption.
     */
    private boolean timeLeft;

    /**
     * Filled in arrival order by receive(); index i here pairs with index i in IPAdresses, since
     * both are appended together and only when parsing succeeds.
     */
    private Vector hosts = new Vector();
    private Vector IPAdresses = new Vector();
    
    /**
     * The socket used to receive the responses, set in send(), referenced in
     * receive().
     */
    private DatagramSocket socket;

    /**
     * Returns the live list, not a copy; each entry is the sender address of the matching entry in
     * getHosts().
     */
    public Vector getHostIPAddresses()
    {
        return IPAdresses;
    }

    /**
     * Returns the live list; entries are display strings from parsePacket, one per reply, so a
     * host that answers twice appears twice.
     */
    public Vector getHosts()
    {
        return hosts;
    }

    public static void main(String[] args)
    {
        try
        {
            // send() must run before receive(), because receive() reads from the socket that
            // send() creates.
            DatagramClient datagramClient = new DatagramClient();
            datagramClient.send();
            datagramClient.receive();
        }
        catch (Exception e)
        {
            LOGGER.error("", e);
        }
    }

    /**
     * This method parses Color Comm datagrams into a string representation.
     * 
     * @param inputPacket
     *            The packet to parse
     * @return A string representation of the packet
     * 
     * @throws IllegalArgumentException
     *             if the packet has fewer than four '^' separated fields
     */
    private String parsePacket(DatagramPacket inputPacket)
        throws IllegalArgumentException
    {
        //
        // The responses are of the form:
        //
        // <Version>^<application_name>^<Host Name>^<...>
        //
        StringTokenizer st = new StringTokenizer(new String(inputPacket.getData()), "^");

        // The whole 256-byte buffer is decoded, so trailing zero bytes join the last field; the
        // fourth field is needed only so the count reaches four and is never read.
        if (st.countTokens() >= 4)
        {
            String version = st.nextToken();
            String appName = st.nextToken();
            String host = st.nextToken();

            // Version "101" marks the older format and drops the application name, e.g.
            // "101^x^hostA^ " gives "hostA (DDP pre-5.4)".
            if (version.equals("101"))
            {
                /*
                 * Old-style DDP broadcast packet: only the host name is
                 * reported along with the pre-5.4 marker.
                 */
                return host + " (DDP pre-5.4)";
            }
            else
            {
                // For example "5.4^App^hostA^ " gives "hostA (App 5.4)".
                return host + " (" + appName + " " + version + ")";
            }
        }
        else
        {
            // Thrown for fewer than four fields; receive() catches it and skips the packet, so one
            // bad reply does not end the poll.
            throw new IllegalArgumentException("A malformed packet was received: " + (new String(inputPacket.getData())));
        }
    }

    /**
     * Parse beacon response packets and return the IP address.
     * 
     * @param inputPacket Packet to parse
     * @return IP address of the host
     */
    private InetAddress parsePacketForIPAddress(DatagramPacket inputPacket)
    {
        return inputPacket.getAddress();
    }

    /**
     * Sends and receives broadcast messages to obtain the names of Color
     * Comm hosts running in the network. Each host name that is found is added to
     * the list returned by getHosts() method.
     * @throws Exception
     */
    public DatagramClient poll()
        throws Exception
    {
        // Order matters: send() opens and configures the socket that receive() listens on and
        // closes.
        this.send();
        this.receive();
        return this;
    }

    /*
    * Collects the responses from the servers.
    */
    private void receive()
        throws Exception
    {
        // Set before the timer starts, so an early timer cannot be undone by this assignment.
        timeLeft = true;

        // The TimerThread calls update() on 'this' when the time is up.

        new Thread(new TimerThread(this, this)).start();

        // Checked once per loop; with the 100 ms socket timeout the loop notices the end within
        // about 100 ms after the 2 s timer fires.
        while (timeLeft)
        {
            // Get ready to receive packets.

            byte[] buffer = new byte[256];
            // A fresh buffer per packet stops a short reply from keeping bytes left by a longer
            // one.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

            try
            {
                this.socket.receive(packet);
                
                LOGGER.debug("packet received: " + (new String(packet.getData()))); 

                hosts.addElement(this.parsePacket(packet));
                // Added only after parsePacket succeeds, which keeps the two lists the same
                // length.
                IPAdresses.addElement(this.parsePacketForIPAddress(packet));
            }
            catch (InterruptedIOException e)
            {
                // The socket read timed out; check whether time is left.
            }
            catch (IllegalArgumentException e)
            {
                LOGGER.debug(e.getMessage());
            }
        }

        // Only reached once time runs out; any other exception leaves the loop with the socket
        // still open.
        socket.close();
    }

    /*
     * Sends out the inquiry.
     */
    private void send()
        throws Exception
    {
        // The address to poll, from the environment setting DCC_POLL_ADDRESS, which is passed as
        // -Dlax.nl.env.DCC_POLL_ADDRESS like the other environment settings (see
        // FileAccessImplementation.getEnvString); without it the limited broadcast address, which
        // reaches the local subnet only.
        String address = System.getProperty("lax.nl.env.DCC_POLL_ADDRESS");

        byte[] buffer = new byte[256];

        // The request content is 256 zero bytes and only its arrival matters to the server.
        InetAddress group = InetAddress.getByName(address == null ? "255.255.255.255" : address);
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length, group,8005);

        // Replies come back to local port 8010, so two polls running at once in one process fail
        // to bind.
        this.socket = new DatagramSocket(8010);
        // A 100 ms timeout keeps receive() from blocking past the deadline; timeouts show up as
        // InterruptedIOException.
        this.socket.setSoTimeout(100);
        this.socket.send(packet);
    }

    /**
     * Observer.update() implementation. Called when the timer thread
     * notifies observers it has expired; it ends the receive loop.
     */
    public void update(Observable o, Object argument)
    {
        LOGGER.debug("timer has expired");

        // Written from the timer thread and read by receive() with no synchronization; the flag is
        // not volatile.
        timeLeft = false;
    }

    /**
     * Object that runs in a separate thread to do time-out processing.
     */
    private static class TimerThread extends Observable implements Runnable
    {
        /**
         * Reference to the DatagramClient this object services.
         */
        private final DatagramClient owner;

        /**
         * Constructor required to register the observer and set the
         * DatagramClient reference.
         */
        public TimerThread(DatagramClient owner, Observer observer)
        {
            // The observer is registered here, before run() can notify.
            super();

            this.owner = owner;
            this.addObserver(observer);
        }

        /**
         * Sleep for a bit and notify all observers.
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
            // This timeout is two seconds.

            try
            {
                // An interrupt cuts the wait short and ends the poll early, and it is not
                // re-raised.
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
            }

            // setChanged() is needed, since notifyObservers() does nothing while the changed flag
            // is clear.
            this.setChanged();
            this.notifyObservers();
        }
    }
}
