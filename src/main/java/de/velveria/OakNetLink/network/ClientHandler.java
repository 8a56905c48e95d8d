/*
 * Holds the single connection to the master server and decodes its frames. Construction only
 * publishes the instance. connect() opens the socket, starts NetworkThread on run() and sends the
 * handshake, so it must come before sendPacketBack or disconnect, which both use the socket. run()
 * reads each frame as a VarInt length, a VarInt packet id and the remaining bytes, then hands them
 * to the packet class for that id. The static isConnected, Ping and permissionLevel are state
 * shared with the rest of the mod.
 */
package de.velveria.OakNetLink.network;

import de.velveria.OakNetLink.main.OakNetLink;
import de.velveria.OakNetLink.network.in.ChatMessagePacketIn;
import de.velveria.OakNetLink.network.in.CloseServerPacketIn;
import de.velveria.OakNetLink.network.in.CreateServerPacketIn;
import de.velveria.OakNetLink.network.in.DisconnectPacketIn;
import de.velveria.OakNetLink.network.in.HandShakePacketIn;
import de.velveria.OakNetLink.network.in.PacketSentPacketIn;
import de.velveria.OakNetLink.network.in.PasswordPacketIn;
import de.velveria.OakNetLink.network.in.PongPacketIn;
import de.velveria.OakNetLink.network.in.ProxyLogPacketIn;
import de.velveria.OakNetLink.network.in.ServerListPacketIn;
import de.velveria.OakNetLink.network.in.UserConnectedPacketIn;
import de.velveria.OakNetLink.network.in.UserDisconnectedPacketIn;
import de.velveria.OakNetLink.network.out.HandshakePacketOut;
import de.velveria.OakNetLink.utils.McPacketInDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

public class ClientHandler implements Runnable {

	Socket server;
	Thread networkThread;
	public static boolean isConnected = false;
	public static int Ping = 9999;
	public static int permissionLevel = 0;
	/**
	 * Set by each constructor call, so getClientHandler returns the most recently built instance.
	 */
	static ClientHandler clientHandler;
	InputStream is;






	public ClientHandler()
	{
		clientHandler = this;		
	}


	public void connect()
	{
		try
		{
			server = null;
			OakNetLink.getLogger().info("Connecting to MasterServer");
			server = new Socket(OakNetLink.ADRESS, 15342);
			is = server.getInputStream();
			is = new BufferedInputStream(is);
			// The reader starts before the handshake goes out, so it is already listening when the
			// master answers.
			networkThread = new Thread(this, "NetworkThread");
			networkThread.start();	

			//send handshake
			new HandshakePacketOut();
		}
		catch(IOException e)
		{
			OakNetLink.getLogger().error("Cannot connect to MasterServer");
			e.printStackTrace();
		}
	}


	/**
	 * Closing the socket makes the blocked read in run() throw a SocketException, which ends the
	 * reader thread.
	 */
	public void disconnect()
	{
		try {
			OakNetLink.getLogger().info("Disconnecting from MasterServer");
			server.close();
			isConnected = false;
		} catch (IOException e) {
			OakNetLink.getLogger().error("Cannot disconnect from MasterServer");
			e.printStackTrace();
		}
	}


	@Override
	public void run()
	{
		boolean disconnected = false;
		// the socket this thread reads, closed when the thread ends; a reconnect opens another
		Socket socket = server;
		
		while(true)
		{
			try {				 			  


				int packetByte;
				//Getting Packet Length
				int value;
				// The length is a VarInt: seven bits per byte, lowest group first, with the high
				// bit set while more bytes follow. Bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 44 +
				// 256 = 300.
				int loops = 0;
				int size = 0;

				do 	
				{	    	
					packetByte = is.read();
					// This break leaves only the do-while, so the flag is checked below to leave
					// the outer loop too.
					if(packetByte == -1)
					{
						isConnected = false;
						OakNetLink.getLogger().error("Disconected from MasterServer: End of Stream");
						disconnected = true;
						break;
					}

					value = (packetByte & 0b0111_1111);
					size |= (value << (7 * loops));

					loops++;
					// At most five bytes are allowed; a sixth byte raises the count to 6 and
					// throws.
					if (loops > 5)
					{
						throw new RuntimeException("VarInt is too big");
					}


				} while ((packetByte & 0b1000_0000) != 0);
				
				if(disconnected)
					break;
				//Decoding Packet
				int[] packetID = McPacketInDecoder.decodeVarInt(is);

				//Reading rest of Packet

				//Creating new Packet                                                  

				int dataLength = size - packetID[1];  //exclude PacketID from Packet Data
				// size counts the id bytes plus the data, and packetID[1] is subtracted as the
				// id's length: size 10 with a one-byte id leaves 9 data bytes. A five-byte length
				// can set the sign bit and go negative, and an id longer than the frame makes
				// dataLength negative.
				if(size < 0 || dataLength < 0)
				{
					throw new IOException("Invalid packet length");
				}

				byte[] packetData = readPacketData(dataLength);    //read packetData bytes as they arrive


				// Ids 0 to 11 each build one packet class. Any other id matches nothing, and since
				// its data was already read, the next loop starts on the next frame.
				if(packetID[0] == 1) //disconnect
				{
					// After the disconnect packet is handled, the loop ends and the socket is
					// closed below.
					new DisconnectPacketIn(size, packetID[0], packetData, this);
					isConnected = false;
					break;
				} 
				else if(packetID[0] == 2) //pong
				{  
					new PongPacketIn(size, packetID[0], packetData, this);
				}
				else if(packetID[0] == 3) //CreateServer
				{  
					new CreateServerPacketIn(size, packetID[0], packetData, this);
				}                                                
				else if(packetID[0] == 4) //UserConnected
				{  
					new UserConnectedPacketIn(size, packetID[0], packetData, this);
				}   
				else if(packetID[0] == 5) //PacketSent
				{  
					new PacketSentPacketIn(size, packetID[0], packetData, this);
				}             
				else if(packetID[0] == 6) //UserDisconnect
				{  
					new UserDisconnectedPacketIn(size, packetID[0], packetData, this);
				}      
				else if(packetID[0] == 7) //ServerList
				{  
					new ServerListPacketIn(size, packetID[0], packetData, this);
				}     
				else if(packetID[0] == 8) //Password
				{  
					new PasswordPacketIn(size, packetID[0], packetData, this);
				}     
				else if(packetID[0] == 9) //ProxyLog
				{
					new ProxyLogPacketIn(size, packetID[0], packetData, this);
				}
				else if(packetID[0] == 10) //ChatMessage
				{
					new ChatMessagePacketIn(size, packetID[0], packetData, this);
				}
				else if(packetID[0] == 11) //CloseServer
				{
					new CloseServerPacketIn(size, packetID[0], packetData, this);
				}
				else if(packetID[0] == 0) //HandShake
				{
					new HandShakePacketIn(size, packetID[0], packetData, this);
				}
			} 
			catch (Exception e) 
			{
				// A SocketException is logged as info. One caused by disconnect() finds the socket
				// closed and leaves isConnected to it; any other, such as a reset, loses the master.
				if(e instanceof SocketException)
				{
					OakNetLink.getLogger().info("Socket closed.");
					if(!socket.isClosed())
						isConnected = false;
				}
				else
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
				}
				break;
			}
		}		

		// Closes the socket this thread read, on every way out of the loop.
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Writes raw bytes to the master without an explicit flush. On failure or a closed socket it
	 * clears isConnected and closes the socket, which also stops the reader thread.
	 */
	public void sendPacketBack(byte[] packetBack) 
	{		
		if(!server.isClosed())
		{				
			try {
				server.getOutputStream().write(packetBack);	
			} catch (IOException e) {
				OakNetLink.getLogger().error("Failed connection, disconnecting.3");
				isConnected = false;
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
			OakNetLink.getLogger().error("Failed connection, disconnecting.4");
			isConnected = false;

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


	public static ClientHandler getClientHandler() {
		return clientHandler;
	}


	/**
	 * Reads exactly length bytes, looping because read may return fewer. The initial capacity is
	 * capped at 8192, so a large declared length allocates only as data arrives; 20000 bytes come
	 * in reads of at most 8192, such as 8192, 8192 and 3616. End of stream in the middle of the
	 * body throws EOFException, which run() handles as a failed connection.
	 */
	private byte[] readPacketData(int length) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while(remaining > 0)
		{
			int read = is.read(buffer, 0, Math.min(buffer.length, remaining));
			if(read == -1)
			{
				throw new EOFException("End of Stream");
			}
			out.write(buffer, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}





}
