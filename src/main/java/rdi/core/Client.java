/*
 * Wraps one socket as a client identified by a random UUID. Lists of byte arrays are packed by
 * RDIUtil into one payload, which SecurityLayer encodes before writing and decodes after reading.
 * send and receiv share the instance lock, so a send waits while a receiv is blocked reading.
 * Equality and hashing use only the UUID, so two wrappers around the same socket are different
 * clients.
 */
package rdi.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;
import java.util.UUID;

import rdi.util.RDIUtil;

public class Client {
	
	/**
	 * Bytes requested per read call in receiv.
	 */
	private static int BUFFER_SIZE = 1448;
	private Socket socket; 
	private InputStream in; 
	private OutputStream out; 
	private SocketAddress address;
	private UUID uuid;

	public Client(Socket socket) throws IOException {
		this.socket = socket;
		this.in = socket.getInputStream();
		this.out = socket.getOutputStream();
		this.address = socket.getRemoteSocketAddress();
		this.uuid = UUID.randomUUID();
		System.out.println("Connected: "+socket);
	}

	public SocketAddress getAddress() {
		return address;
	}

	public UUID getUuid() {
		return uuid;
	}
	

	/**
	 * Stream close errors are ignored, and the finally block closes the socket even when a stream
	 * close fails.
	 */
	public void close(){
		try {
			in.close();
			out.close();
		}catch(Exception e){
		}finally{
			try{
				socket.close();
			}catch(Exception e){
			}
		}
		System.out.println("Disconnected: "+socket);
	}

	public synchronized void send(List<byte[]> listPars) throws Exception{
		// When the socket is closed or not connected the data is dropped without an error.
		if(!socket.isClosed() && socket.isConnected()){
			byte[] buffer = SecurityLayer.encode(RDIUtil.pack(listPars));
			out.write(buffer);
		}
	}
	
	public synchronized List<byte[]> receiv(int timeout) throws Exception{
		if(!socket.isClosed()){
			byte[] buffer = null,
					data = null, 
						received = new byte[BUFFER_SIZE];
			int num;

			// The timeout applies to each read; if one expires, the read's exception propagates to
			// the caller.
			socket.setSoTimeout(timeout);
			// Keep reading until the security layer yields a complete packet
			do{
				num = in.read(received);
				// decode gets the count from read, which is -1 at end of stream; a non-null result
				// is a complete payload that is unpacked and returned.
				if((data = SecurityLayer.decode(num, received, buffer)) != null){
					return RDIUtil.unpack(data);
				}
				// Only the start of a frame so far: keep it for the next decode.
				if(num > 0){
					buffer = SecurityLayer.append(buffer, received, num);
				}
			}while(num != -1);
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Client other = (Client) obj;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}

}
