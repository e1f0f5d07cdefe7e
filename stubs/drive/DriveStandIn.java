/*
 * Stand-in for Google Drive's download link, which can't be reached here: an HTTP server on
 * loopback that answers uc?...&id=ID with the file named ID in a folder, or 404. As a phone here
 * has no network, https requests for drive.google.com go to it and any other host is unknown.
 */
package drive;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.file.Files;

public final class DriveStandIn {
    private static File folder;
    private static int port;

    public static void serve(File files) throws IOException {
        folder = files;
        if (port != 0) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uc", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getQuery().replaceFirst(".*\\bid=", ""));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        port = server.getAddress().getPort();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!"drive.google.com".equals(url.getHost())) {
                    throw new UnknownHostException(url.getHost());
                }
                return new URL("http://127.0.0.1:" + port + url.getFile()).openConnection();
            }
        });
    }
}
