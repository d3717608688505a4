/*
 * Holds the library version, the protocol name and version, and numeric timeout and size settings
 * as static constants; JRDIServer reads the version strings for its log lines and client greeting.
 */
package jrdi.domain;

public class Constants {
	
	public final static String VERSION = "2.2";
	
	public final static String PROTOCOL = "RDI";
	public final static String PROTOCOL_VERSION = "1.1";
	
	public final static int DEFAULT_TIMEOUT = 5000;
	public final static int KEEPALIVE_TIMEOUT = 30000;
	public final static int SYNCHRONISM_TIMEOUT = 10;
	
	public final static int HANDSHAKE_TIMEOUT = 10000;
	public final static int BLOCK_SIZE = 1024;
	
	public final static int HELLO_SRV_DELAY = 1000;
	public final static int HELLO_SRV_TIMEOUT = 5000;
}
