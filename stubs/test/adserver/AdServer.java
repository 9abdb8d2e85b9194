// Stand-in for the ad server, www.adserver.example as the wallpaper names it: it serves the files of a folder by
// request path (the query is left out). The JVM's http.proxyHost and http.proxyPort, at 127.0.0.1 and this server's
// port, send the wallpaper's URLs here unchanged. Run: java -cp target/test-classes adserver.AdServer FOLDER PORT
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {

	/** Serves folder on 127.0.0.1:port (0 takes a free port, which getAddress() tells). */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(Files.readAllBytes(file.toPath()));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("ad server on 127.0.0.1:" + server.getAddress().getPort() + ", serving " + args[0]);
	}
}
