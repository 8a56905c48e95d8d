/*
 * Entry point of the mod, which registers two setup listeners on the mod event bus. On client
 * setup it creates the master-server handler, adds a JVM shutdown hook calling
 * OakNetServerHandler.closeServer(), registers the Forge event handler and sets up the server GUI.
 * On a dedicated server it only logs a notice. Its static constants and logger are shared by the
 * rest of the mod.
 */
package de.velveria.OakNetLink.main;

import de.velveria.OakNetLink.handler.OakNetEventHandler;
import de.velveria.OakNetLink.handler.OakNetServerHandler;
import de.velveria.OakNetLink.network.ClientHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("oaknetlink") 
public class OakNetLink {
	
	public static final String MODID = "oaknetlink";
	public static final String NAME = "OakNet-Link Client Mod";
	public static final String VERSION = "Beta Build, 04.07.2019";
	// The master server's host, set with -Doaknetlink.address.
	public static final String ADRESS= System.getProperty("oaknetlink.address", "203.0.113.10");
	public static final byte PROTOCOLVERSION = 6;
	private static final Logger LOGGER = LogManager.getLogger();
      
	public OakNetLink() {
	       // Both listeners are always registered, and Forge fires only the setup event that
	       // matches the physical side.
	       FMLJavaModLoadingContext.get().getModEventBus().addListener(this::initClient);
	       FMLJavaModLoadingContext.get().getModEventBus().addListener(this::initServer);
	}
	
	private void initClient(FMLClientSetupEvent event) {
		getLogger().info("Starting OakNet-Link...");
		// The constructor only stores itself as the static instance, so no connection is opened
		// until connect() is called.
		new ClientHandler();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

			@Override
			public void run() {
				OakNetServerHandler.closeServer();		
			}
		}));
		MinecraftForge.EVENT_BUS.register(new OakNetEventHandler());
		OakNetServerHandler.initServerGui();
	}
	
	private void initServer(FMLDedicatedServerSetupEvent event) {
		getLogger().info("This Mod is Client-Side only you don't need it on the Server...");
	}
	
	public static Logger getLogger() {
		return LOGGER;
	}
}
