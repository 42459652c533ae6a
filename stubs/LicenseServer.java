/*
 * Stand-in for the licence server, for trying the MIDlet on this machine: it listens on localhost
 * only and answers every request with HTTP 403, so it always refuses the licence.
 * Run: java stubs/LicenseServer.java [port]   (the default is the port of License-URL in GloftMOTO.jad)
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LicenseServer {
   public static void main(String[] args) throws Exception {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", exchange -> {
         exchange.sendResponseHeaders(403, -1);
         exchange.close();
      });
      server.start();
      System.out.println("licence server stand-in on localhost:" + port + ": every request refused (403)");
   }
}
