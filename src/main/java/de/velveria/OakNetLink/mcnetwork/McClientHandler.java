/*
 * Bridges one named remote user to the Minecraft server on this machine. The constructor records
 * the handler in the shared activeClients list, opens a socket to localhost:25565 and starts a
 * thread running run(). That thread forwards every chunk read from the local server as a
 * PacketSentPacketOut tagged with the name. sendPacketBack writes bytes in the other direction,
 * and getMcClientHandler finds a handler by name so incoming data can be routed to it.
 */
package de.velveria.OakNetLink.mcnetwork;

import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.out.PacketSentPacketOut;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class McClientHandler implements Runnable {	   
	   
	Socket server;
	Thread clientThread;
	/**
	 * Static, so it is shared by every handler; this class only ever clears it, on any single
	 * handler's failure or close.
	 */
	public static boolean isConnected = false;
	/**
	 * Copy-on-write, so getMcClientHandler can iterate while reader threads remove entries at the
	 * same time.
	 */
	public static List<McClientHandler> activeClients = new CopyOnWriteArrayList<McClientHandler>();
	String name = "MissingNo";
	InputStream is;
	
	ExecutorService exec = Executors.newCachedThreadPool();

	
	public McClientHandler(String name)	{		
		this.name = name;
		// Added before connecting, and taken out again if the socket cannot be opened.
		activeClients.add(this);			
		
		try
		{
			server = null;
			OakNetLink.getLogger().info("Connecting to Minecraft Server");
			server = new Socket("localhost", 25565);
			server.setKeepAlive(true);
			is = server.getInputStream();
			is = new BufferedInputStream(is);
			
			//Starting own Thread to listen to Network.
			clientThread = new Thread(this);
			clientThread.start();	 
			
			OakNetLink.getLogger().info("Connected to Minecraft Server");
		}
		catch(IOException e)
		{
			OakNetLink.getLogger().error("Cannot connect to Minecraft Server");
			e.printStackTrace();
			// The failed handler is dropped from the list so lookups by name no longer reach it.
			activeClients.remove(this);
		}
		

	}

	
	@Override
	public void run() {
		
		int readByte;
		
		while(true)
		{		
		 try {
			 // Waits 10 ms between reads, then blocks in read until bytes come or the stream ends.
			 Thread.sleep(10);
			 
				//Incomming Packet!
				  byte[] readBytes = new byte[Math.max(is.available(), 8192)];
				  readByte = (is.read(readBytes));	
				  if(readByte == -1)
				  {
					  OakNetLink.getLogger().error("Disconnected from Minecraft: End of Stream");
					  break;
				  }
				  else //Sending Packet to Server...
				  {
					  // read may fill only part of the buffer, so the copy is cut to the count:
					  // 300 bytes read into 8192 yield a 300-byte array. Chunks follow read
					  // boundaries, not Minecraft packet boundaries.
					  new PacketSentPacketOut(name, Arrays.copyOf(readBytes, readByte));
				  }
		 	}
		 	catch(SocketException es)
		 	{
		 		// Ends the thread without logging; the socket is closed below.
		 		break;
		 	}
			catch (Exception e) 
			{
				OakNetLink.getLogger().error("Failed connection, disconnecting.");
				e.printStackTrace();
				
				try
				{
						if(!server.isClosed())	
							server.close();
					
						isConnected = false;
				}
				catch(IOException e1)
				{
					OakNetLink.getLogger().error("Cannot close connection. FATAL ERROR. Shuting down Client.");
					e1.printStackTrace();
					System.exit(0);
				}
				break;
			}
			
		}		
		
		//Removing from Active Clients and closing the connection
		activeClients.remove(this);
		try {
			server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Writes raw bytes to the local server and flushes at once. A failed write or an already
	 * closed socket clears the shared flag, drops this handler and closes the socket, which also
	 * ends the reader thread.
	 */
	public void sendPacketBack(byte[] packetBack) 
	{
		if(!server.isClosed())
		{
			
				try {
					server.getOutputStream().write(packetBack);	
					server.getOutputStream().flush();
				} catch (IOException e) {
					OakNetLink.getLogger().error("Failed connection, disconnecting.t");
					isConnected = false;
					activeClients.remove(this);
					e.printStackTrace();
					
					try {
								server.close();
					} catch (IOException e1) 
					{
								OakNetLink.getLogger().error("Cannot close connection. FATAL ERROR. Shuting down Client.");
								e1.printStackTrace();
								System.exit(0);
					}		
				}	
		}
		else
		{
			OakNetLink.getLogger().error("Failed connection, disconnecting.b");
			isConnected = false;
			activeClients.remove(this);
			
			try {
						server.close();
			} catch (IOException e1) 
			{
						OakNetLink.getLogger().error("Cannot close connection. FATAL ERROR. Shuting down Server.");
						e1.printStackTrace();
						System.exit(0);
			}		
		}	
	}


	public String getName() {
		return name;
	}


	/**
	 * Closing the socket makes the read blocked in run() throw a SocketException, so the reader
	 * thread ends without logging.
	 */
	public void closeClientHandler() {
		isConnected = false;
		activeClients.remove(this);
		
		try {
					server.close();
		} 
		catch (IOException e1) 
		{
					OakNetLink.getLogger().error("Cannot close connection. FATAL ERROR. Shuting down Server.");
					e1.printStackTrace();
					System.exit(0);
		}	
	}


	/**
	 * A linear scan that returns the first handler with the given name, or null when none matches.
	 */
	public static McClientHandler getMcClientHandler(String name)
	{
		for(McClientHandler mcch : activeClients)
		{
			if(mcch.name.equals(name))
			{
				return mcch;
			}
		}
		return null;
	}
}
