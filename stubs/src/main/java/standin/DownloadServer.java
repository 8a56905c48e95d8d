/* Stand-in for the download hosts the mod fetches from (papermc.io, files.minecraftforge.net,
 * launcher.mojang.com), which cannot be reached here: an HTTPS file server on 127.0.0.1:443 that
 * answers the URLs of a route table (URL, then the file) and 404 for the rest. Start: stubs/downloads.sh */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Answers only the URLs listed in the route table, matched exactly on the Host header plus the
 * request path and query, and gives 404 for everything else, where the real download hosts serve
 * all their published files.
 */
public class DownloadServer {
	/** DownloadServer ROUTES KEYSTORE PASSWORD */
	public static void main(String[] args) throws Exception {
		Map<String, File> routes = new HashMap<>();
		try (BufferedReader in = Files.newBufferedReader(new File(args[0]).toPath())) {
			for (String line; (line = in.readLine()) != null;) {
				String[] route = line.trim().split("\\s+");
				if (route.length == 2 && !line.startsWith("#")) {
					routes.put(route[0], new File(route[1]));
				}
			}
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			keys.load(in, args[2].toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, args[2].toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			String url = "https://" + exchange.getRequestHeaders().getFirst("Host").replaceFirst(":443$", "") + exchange.getRequestURI();
			File file = routes.get(url);
			if (file == null || !file.isFile()) {
				System.out.println("404 " + url);
				exchange.sendResponseHeaders(404, -1);
			} else {
				System.out.println("200 " + url + " -> " + file);
				exchange.sendResponseHeaders(200, file.length());
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
			}
			exchange.close();
		});
		server.start();
		System.out.println("Downloads on https://127.0.0.1:443, " + routes.size() + " routes");
	}
}
