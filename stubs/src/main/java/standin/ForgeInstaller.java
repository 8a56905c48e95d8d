/* Stand-in for Forge's installer jar (forge-1.14.3-27.0.25-installer.jar), which cannot be had here:
 * java -jar forgeinstaller.jar --installServer checks that the libraries of its install_profile.json
 * and version.json and the Minecraft server jar are in the server folder. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only checks that each listed library and the server jar are already in place, and exits 1 if any
 * is missing, whereas Forge's real installer downloads the missing libraries itself.
 */
public class ForgeInstaller {
	private static final Pattern PATH = Pattern.compile("\"path\"\\s*:\\s*\"([^\"]+)\"");

	public static void main(String[] args) throws IOException {
		if (!Arrays.asList(args).contains("--installServer")) {
			System.out.println("Usage: java -jar forgeinstaller.jar --installServer");
			System.exit(1);
		}
		System.out.println("Installing Forge 1.14.3-27.0.25 server");
		boolean complete = true;
		for (String file : new String[] { "/install_profile.json", "/version.json" }) {
			System.out.println("Reading " + file.substring(1));
			try (BufferedReader in = new BufferedReader(new InputStreamReader(ForgeInstaller.class.getResourceAsStream(file), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					Matcher path = PATH.matcher(line);
					if (path.find()) {
						boolean there = new File("libraries", path.group(1)).isFile();
						System.out.println("Library " + path.group(1) + (there ? ": found" : ": missing"));
						complete &= there;
					}
				}
			}
		}
		boolean server = new File("minecraft_server.1.14.3.jar").isFile();
		System.out.println("Minecraft server jar" + (server ? ": found" : ": missing"));
		System.out.println(complete && server ? "The server installed successfully" : "There was an error during installation");
		System.exit(complete && server ? 0 : 1);
	}
}
