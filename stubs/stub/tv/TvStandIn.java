// Stand-in for the TV box that the massage modes mirror to: a host on 127.0.0.1 that announces itself by UDP as "ip,port,mac" and logs each text line that the app's MINA link sends.
package stub.tv;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TvStandIn {
    /** The UDP port on which the app's TVService listens for TV announcements. */
    public static final int ANNOUNCE_PORT = 9999;

    public final String mac;
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private final ServerSocket server;
    private final List<Socket> links = Collections.synchronizedList(new ArrayList<Socket>());
    private volatile boolean running = true;

    public TvStandIn(String mac) throws Exception {
        this.mac = mac;
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            public void run() {
                accept();
            }
        });
        daemon(new Runnable() {
            public void run() {
                announce();
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The TV is switched off: it stops announcing and drops its links. */
    public void stop() {
        running = false;
        close(server);
        for (Socket s : links.toArray(new Socket[0])) {
            close(s);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (Exception ignored) {
            // already closed
        }
    }

    private void announce() {
        try (DatagramSocket udp = new DatagramSocket()) {
            byte[] hello = ("127.0.0.1," + port() + "," + mac).getBytes(Charset.forName("UTF-8"));
            while (running) {
                udp.send(new DatagramPacket(hello, hello.length, InetAddress.getByName("127.0.0.1"), ANNOUNCE_PORT));
                Thread.sleep(300);
            }
        } catch (Exception e) {
            if (running) {
                e.printStackTrace();
            }
        }
    }

    private void accept() {
        while (running) {
            try {
                final Socket s = server.accept();
                links.add(s);
                daemon(new Runnable() {
                    public void run() {
                        read(s);
                    }
                });
            } catch (Exception e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println("TV " + mac + " got: " + line);
                commands.add(line);
            }
        } catch (Exception e) {
            if (running) {
                e.printStackTrace();
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "tv-stand-in");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        TvStandIn tv = new TvStandIn(args.length > 0 ? args[0] : "00:1A:2B:3C:4D:5E");
        System.out.println("TV stand-in on 127.0.0.1:" + tv.port() + ", announcing to UDP " + ANNOUNCE_PORT);
        Thread.currentThread().join();
    }
}
