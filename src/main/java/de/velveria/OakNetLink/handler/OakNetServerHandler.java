/*
 * Launches a Minecraft server as a child process in the given directory, mirrors its output into a
 * shared message buffer and, on shutdown, copies the server's world back into the client's saves.
 * Each launch starts two reader threads that push stdout and stderr lines into serverMsgs. When
 * the startup-finished line appears, the stdout reader builds a CreateServerPacketOut from
 * serverName, maxPlayers, password and protocolVersion, then grants the local player operator
 * rights. Commands reach the process's stdin through ps via dispatchServerCommand, which ignores
 * them while serverStarted is false. closeServer sends "stop", waits or kills the process, merges
 * the dimension folders and writes the save.
 */
package de.velveria.OakNetLink.handler;

import de.velveria.OakNetLink.gui.OakNetCreateServerGui;
import de.velveria.OakNetLink.gui.OakNetCreateServerMessagesGui;
import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.out.CloseServerPacketOut;
import de.velveria.OakNetLink.network.out.CreateServerPacketOut;
import de.velveria.OakNetLink.utils.ProcessExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.world.storage.WorldSummary;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.launcher.CommandLauncherFactory;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class OakNetServerHandler {

	/**
	 * Set before a launch and cleared when either reader thread hits end of stream or the launch
	 * fails; it gates dispatchServerCommand, closeServer and any second start.
	 */
	public static boolean serverStarted = false;
	// The last 300 messages from the server, newest first
	public static String[] serverMsgs = new String[300];
	/**
	 * The last 50 commands sent through dispatchServerCommand, newest at index 0; the oldest one
	 * drops off when a new one is pushed.
	 */
	public static String[] serverCmds = new String[50];

	/**
	 * serverName, password and maxPlayers are read when the startup line is seen, so they must be
	 * set before the server finishes starting.
	 */
	public static String serverName = "";
	public static String password = "";
	public static int maxPlayers = 10;

	/**
	 * Passed unchanged into the CreateServerPacketOut built at startup.
	 */
	public static final int protocolVersion = 490;

	/**
	 * When non-null, closeServer overwrites that save with the server's world; when null it
	 * creates a new dated save.
	 */
	public static WorldSummary worldSummary;

    public static boolean isOnOakNetLinkServer = false;
    /**
     * Cached os.name value, filled on the first getOsName call.
     */
    private static String OS = null;

    /**
     * Working directory of the server process; closeServer reads the world folders from it.
     */
    static Path minecraftPath;
	static Process proc;
	static PrintStream ps;
	static ProcessExecutor exec;
	/**
	 * Keeps closeServer from running twice at once; it is reset only after the copies and the
	 * close packet are done.
	 */
	static boolean serverStopping = false;

	/**
	 * Only logs an error when serverStarted is already true, though minecraftPath is still
	 * replaced first. On Windows the java executable comes from findJavaPath, which may block
	 * while downloading a runtime; elsewhere "java" from the PATH is used. ps wraps stdin only
	 * after both reader threads have started.
	 */
	public static void startVanillaServer(Path minecraftDir, OakNetCreateServerMessagesGui msgGui){
		minecraftPath = minecraftDir;
		if(!serverStarted){
			try {
				// Set before the launch so a second call is refused; the catch resets it if exec
				// fails.
				serverStarted = true;
                if (isWindows()){
                    // The path is quoted so a java location containing spaces stays one token.
                    proc = Runtime.getRuntime().exec("\"" + findJavaPath(minecraftDir, msgGui) + "\" -Dlog4j.skipJansi=true -jar -Xmx2G server.jar", new String[] {""},
                            minecraftPath.toFile());
                }
                else {
                    proc = Runtime.getRuntime().exec("java -Dlog4j.skipJansi=true -jar -Xmx2G server.jar", new String[] {""},
                            minecraftPath.toFile());
                }
                Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						BufferedReader ir = new BufferedReader(new InputStreamReader(proc.getInputStream()));
						while(true)
							try {
								String msg = ir.readLine();
								if(msg != null){
									// While this thread sleeps below, no stdout is read, and the
									// matched line reaches serverMsgs only after the 10 second
									// wait.
									if(msg.contains("Done (") && !msg.contains("<")/*Very dumb check*/){
										boolean isPass;
										// isPass is true for any non-empty password: "abc" gives
										// true and "" gives false.
										if("".equals(password))
											isPass = false;
										else
											isPass = true;
										new CreateServerPacketOut(serverName, maxPlayers, protocolVersion, isPass, password);
                                        OakNetEventHandler.msgsToPlayer.clear();
                                        Thread.sleep(10000); // Wait 10 seconds before giving the host operator rights
										// Goes through dispatchServerCommand, so the command is
										// dropped if the server stopped during the wait.
										dispatchServerCommand("op " +  Minecraft.func_71410_x().func_110432_I().func_148256_e().getName());
									}

									// A new array is built and swapped in rather than shifted in
									// place, so code holding the old reference still sees a
									// complete array. Both reader threads lock the class, so their
									// pushes do not interleave. Pushing "A" then "B" leaves "B" at
									// index 0 and "A" at index 1, and the entry at index 299 is
									// discarded.
									synchronized (OakNetServerHandler.class) {
									String[] oldmsgs = serverMsgs;
									serverMsgs = new String[oldmsgs.length];
									System.arraycopy(oldmsgs, 0, serverMsgs, 1, oldmsgs.length-1);
									serverMsgs[0] = msg;
									}
									OakNetLink.getLogger().info("Minecraft Server: " + msg);

								}else {
									// End of stream means the process closed its output, so the
									// server is treated as stopped.
									serverStarted = false;
									break;
								}
							} catch (IOException e) {
								// An I/O failure ends the thread without clearing serverStarted.
								break;
							}
                            catch (InterruptedException e)
                            {
                                // An interrupt during the wait skips the op command, the buffer
                                // push and the log for that line; reading then resumes.
                                e.printStackTrace();
                            }
					}
				});
				t.start();
				Thread t1 = new Thread(new Runnable() {
					@Override
					public void run() {
						// stderr is drained on its own thread so the process does not block on a
						// full error pipe; its lines share serverMsgs and are logged as errors.
						BufferedReader er = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
						while(true)
							try {
								String msg = er.readLine();
								if(msg != null){
									synchronized (OakNetServerHandler.class) {
									String[] oldmsgs = serverMsgs;
									serverMsgs = new String[oldmsgs.length];
									System.arraycopy(oldmsgs, 0, serverMsgs, 1, oldmsgs.length-1);
									serverMsgs[0] = msg;
									}
									OakNetLink.getLogger().error("Minecraft Server: " + msg);
								}else {
									serverStarted = false;
									break;
								}
							} catch (IOException e) {
								break;
							}
					}
				});
				t1.start();
				ps = new PrintStream(proc.getOutputStream());
			} catch (IOException e1) {
				e1.printStackTrace();
				serverStarted = false;
			}

		}else{
			OakNetLink.getLogger().error("There is already a server running.");
		}



	}

	/**
	 * Same flow as startVanillaServer, but launched through commons-exec with a 4G heap, forge.jar
	 * and nogui, and without the Java lookup. Here ps is created before the readers start.
	 */
	public static void startForgeServer(Path minecraftDir){
		minecraftPath = minecraftDir;

		if(!serverStarted){
			serverStarted = true;
			CommandLine cmd = new CommandLine("java").addArgument("-Dlog4j.skipJansi=true").addArgument("-jar").addArgument("-Xmx4G").addArgument("forge.jar").addArgument("nogui");
			try {
				// If exec fails, serverStarted is reset and the method returns before any thread
				// starts.
				proc = CommandLauncherFactory.createVMLauncher().exec(cmd, null, minecraftDir.toFile());
			} catch (IOException e2) {
				e2.printStackTrace();
				serverStarted = false;
				return;
			}
			ps = new PrintStream(proc.getOutputStream());
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					BufferedReader ir = new BufferedReader(new InputStreamReader(proc.getInputStream()));
					while(true)
						try {
							String msg = ir.readLine();
							if(msg != null){
								if(msg.contains("Done (") && !msg.contains("<")/*Very dumb check*/){
									boolean isPass;
									if("".equals(password))
										isPass = false;
									else
										isPass = true;
									new CreateServerPacketOut(serverName, maxPlayers, protocolVersion, isPass, password);
                                    OakNetEventHandler.msgsToPlayer.clear();
									Thread.sleep(10000); // Wait 10 seconds before giving the host operator rights
									dispatchServerCommand("op " +  Minecraft.func_71410_x().func_110432_I().func_148256_e().getName());
								}

								synchronized (OakNetServerHandler.class) {
								String[] oldmsgs = serverMsgs;
								serverMsgs = new String[oldmsgs.length];
								System.arraycopy(oldmsgs, 0, serverMsgs, 1, oldmsgs.length-1);
								serverMsgs[0] = msg;
								}
								OakNetLink.getLogger().info("Minecraft Server: " + msg);

							}else {
								serverStarted = false;
								break;
							}
						} catch (IOException e) {
							break;
						}
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
				}
			});
			t.start();
			Thread t1 = new Thread(new Runnable() {
				@Override
				public void run() {
					BufferedReader er = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
					while(true)
						try {
							String msg = er.readLine();
							if(msg != null){
								synchronized (OakNetServerHandler.class) {
								String[] oldmsgs = serverMsgs;
								serverMsgs = new String[oldmsgs.length];
								System.arraycopy(oldmsgs, 0, serverMsgs, 1, oldmsgs.length-1);
								serverMsgs[0] = msg;
								}
								OakNetLink.getLogger().error("Minecraft Server: " + msg);
							}else {
								serverStarted = false;
								break;
							}
						} catch (IOException e) {
							break;
						}
				}
			});
			t1.start();
		}else{
			OakNetLink.getLogger().error("There is already a server running.");
		}



	}

	/**
	 * Pushes the command onto serverCmds and writes it with a line break to stdin, flushing so the
	 * server receives it at once. When serverStarted is false, nothing is recorded or sent.
	 */
	public static void dispatchServerCommand(String command){
		if(serverStarted) {
			String[] oldmcmds = serverCmds;
			serverCmds = new String[oldmcmds.length];
			System.arraycopy(oldmcmds, 0, serverCmds, 1, oldmcmds.length - 1);
			serverCmds[0] = command;
			ps.println(command);
			ps.flush();
		}
	}

	public static boolean isServerStarted() {
		return serverStarted;
	}

	/**
	 * Runs on the calling thread and can block for about 15 seconds plus the copy time. The
	 * summary, path and process are captured first, so later changes to the shared fields do not
	 * affect this shutdown.
	 */
	public static void closeServer() {
		if(serverStarted && !serverStopping){
            serverStopping = true;

			// Local copies of the current server state
			WorldSummary summary = worldSummary;
			Path mcPath = minecraftPath;
			Process process = proc;

            OakNetLink.getLogger().info("Stopping Server...");
            dispatchServerCommand("stop");
			File world;
            // Wait up to 15 seconds for the server to stop, then kill it
			int cnt = 0;
			// Polls once per second, so cnt reaching 15 means about 15 seconds; an interrupted
			// sleep does not count as a tick.
			while(cnt < 15 && process.isAlive()){
				try {
					Thread.sleep(1000);
					cnt++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (process.isAlive()) {
				process.destroy();
			}
			// Copying the nether and end folders into world puts all dimension data in the one
			// folder that is then copied into the save.
			world = new File(mcPath.toString() + "/world");
			File worldNether = new File(mcPath.toString() + "/world_nether");
			if (worldNether.exists()) {
				try {
					FileUtils.copyDirectory(worldNether, world);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			File worldEnd = new File(mcPath.toString() + "/world_the_end");
			if (worldEnd.exists()) {
				try {
					FileUtils.copyDirectory(worldEnd, world);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The existing save is copied to its name plus "Backup", deleted, and replaced by the
			// server world. The backup is deleted only after that copy; if any step throws, the
			// later steps are skipped and the backup stays.
			if (summary != null) {
					File dest = new File(Minecraft.func_71410_x().field_71412_D.toString() + "/saves/" + summary.func_75786_a());
					File destBackup = new File(Minecraft.func_71410_x().field_71412_D.toString() + "/saves/" + summary.func_75786_a() + "Backup");
					try {
						FileUtils.copyDirectory(dest,destBackup);
						OakNetCreateServerGui.deleteFileOrFolder(dest.toPath());
						FileUtils.copyDirectory(world, dest);
						OakNetCreateServerGui.deleteFileOrFolder(destBackup.toPath());
						Minecraft.func_71410_x().func_71359_d().func_75806_a(summary.func_75786_a(), summary.func_75788_b());
					} catch (IOException e) {
						e.printStackTrace();
					}

			} else {
					// Without a summary, the world goes to a new save named New_OakNetLink_World_
					// followed by the current year-month-day_hour-minute.
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
					Date date = new Date();
					File dest = new File(Minecraft.func_71410_x().field_71412_D.toString() + "/saves/" + "New_OakNetLink_World_" + dateFormat.format(date));
					try {
						FileUtils.copyDirectory(world, dest);
						Minecraft.func_71410_x().func_71359_d().func_75806_a("New_OakNetLink_World_" + dateFormat.format(date), "New_OakNetLink_World_" + dateFormat.format(date));
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// Constructed after the save step, whether or not the copies succeeded.
			new CloseServerPacketOut();
            serverStopping = false;
		}
	}

	/**
	 * Fills the current array so that unfilled slots hold "" instead of null.
	 */
	public static void initServerGui(){
		for (int i = 0; i < serverMsgs.length; i++) {
			serverMsgs[i] = "";
		}
	}

	public static void renderServerGui(){
		AbstractGui.fill(160, 20, 160 , 200, -16776961);
		AbstractGui.fill(155, 25, 0 , 190, -16777216);
		// Entry i is drawn at x = width - 150 and y = 50 + i*10, so index 0 (newest) sits at y 50
		// and index 20 at y 250; every one of the 300 slots is drawn.
		for (int i = 0; i < serverMsgs.length; i++) {
				Minecraft.func_71410_x().field_71466_p.func_211126_b(serverMsgs[i], Minecraft.func_71410_x().field_71462_r.width - 150, 50 + i * 10, -1);
		}
	}

	/**
	 * Tries JAVA_HOME first, then runtime/jre8 under the parent of minecraftPath, then downloads
	 * and extracts a runtime. serverStarted is false during the download, so commands are refused
	 * until it is set back to true.
	 */
	public static String findJavaPath(Path minecraftPath, OakNetCreateServerMessagesGui msgGui){
		//Check if java_home is set
		if(System.getenv("JAVA_HOME") != null){
			OakNetLink.getLogger().info("Found JAVA_HOME");
			// The JAVA_HOME value is used without checking that the executable exists.
			return System.getenv("JAVA_HOME") + "\\bin\\java.exe";
		}
		//Check if we already downloaded a runtime
		if(new File(minecraftPath.getParent().toString() + "/runtime/jre8/bin/java.exe").exists()){
			return minecraftPath.getParent().toString() + "/runtime/jre8/bin/java.exe";
		}
		//We have to download the java runtime from amazon
		else{
			ZipFile zipFile = null;
			try {
				serverStarted = false;
				OakNetLink.getLogger().info("Can't find java, downloading...");
				msgGui.msg = "Downloading Runtime...";

				// Give the screen time to show the message
				Thread.sleep(100);

				String downloadLink = "https://d3pxv6yz143wms.cloudfront.net/8.212.04.2/amazon-corretto-8.212.04.2-windows-x64-jre.zip";

				File serverOutput = new File(minecraftPath.getParent().toString() + "/runtime.zip");
				URL url = new URL(downloadLink);
				FileUtils.copyURLToFile(url, serverOutput);

				msgGui.msg = "Extracting Runtime...";
				Thread.sleep(100);
				File file=new File(minecraftPath.getParent().toString() + "/runtime.zip");

				// Extraction takes two passes: the first creates directories for entries ending in
				// "/", and the second writes every other entry.
				zipFile = new ZipFile(file);

				Enumeration<? extends ZipEntry> enums = zipFile.entries();
				while(enums.hasMoreElements()) {
					ZipEntry entry = enums.nextElement();
					String fileName = minecraftPath.getParent().toString() + "/runtime" + File.separator + entry.getName();
					File f = new File(fileName);
					// An entry resolving outside runtime throws; the catch below then returns
					// "java".
					if(!isInsideFolder(new File(minecraftPath.getParent().toString() + "/runtime"), f))
						throw new IOException("Zip entry outside of target folder: " + entry.getName());
					if(fileName.endsWith("/"))
					{
						OakNetLink.getLogger().info("Create dir: " + fileName);
						msgGui.msg = "Extracting Runtime: Create dir: " + fileName;
						f.mkdirs();
					}
				}
				Enumeration<? extends ZipEntry> enums2 = zipFile.entries();
				while(enums2.hasMoreElements()) {
					ZipEntry entry = enums2.nextElement();
					String fileName = minecraftPath.getParent().toString() + "\\runtime" + File.separator + entry.getName();
					File f = new File(fileName);
					if(!isInsideFolder(new File(minecraftPath.getParent().toString() + "\\runtime"), f))
						throw new IOException("Zip entry outside of target folder: " + entry.getName());
					if(!fileName.endsWith("/")) {
						InputStream is;
						is = zipFile.getInputStream(entry);
						OakNetLink.getLogger().info("Extract: " + fileName);
						msgGui.msg = "Extracting Runtime: " + fileName;
						FileUtils.copyInputStreamToFile(is, f);
						is.close();
					}
				}
				zipFile.close();

				OakNetLink.getLogger().info("Download finished!");
				msgGui.msg = "Starting Server...";


				// serverStarted is restored only after extraction completes.
				serverStarted = true;
				return minecraftPath.getParent().toString() + "/runtime/jre8/bin/java.exe";
			} catch (Exception e) {
				e.printStackTrace();
				IOUtils.closeQuietly(zipFile);
				// no runtime could be had: the java on the PATH, for a server still starting
				serverStarted = true;
				return "java";
			}
		}
	}

    /**
     * Compares canonical paths, which resolve "..". With base /x/runtime, /x/runtime/jre8/a gives
     * true, /x/runtime/../a gives false, and /x/runtimeX gives false because a separator must
     * follow the base.
     */
    private static boolean isInsideFolder(File base, File f) throws IOException
    {
        String basePath = base.getCanonicalPath();
        String filePath = f.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    public static String getOsName()
    {
        if (OS == null) { OS = System.getProperty("os.name"); }
        return OS;
    }

    /**
     * True for any os.name starting with "Windows"; this selects the findJavaPath launch in
     * startVanillaServer.
     */
    public static boolean isWindows()
    {
        return getOsName().startsWith("Windows");
    }
}
