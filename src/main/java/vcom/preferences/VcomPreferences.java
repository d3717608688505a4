/*
 * Gives static, typed access to four settings kept in one shared Preferences store named
 * vcom.preferences. Each getter casts whatever the store returns under its key, so only the
 * matching setter keeps that key's type right for the cast.
 */
package vcom.preferences;

public class VcomPreferences {
	
	private static String PREF_HOST       = "host";
	private static String PREF_PORT       = "port";
	private static String PREF_NET        = "interf";
	private static String PREF_BACKGROUND = "background";
	private static String PREFERENCES_FNAME = "vcom.preferences";
	
	/**
	 * Created once when the class loads and shared by every caller. All four keys live in this
	 * single store.
	 */
	private static Preferences preferences = new Preferences(PREFERENCES_FNAME);
	
	public static String getNIName(){
		return (String)preferences.get(PREF_NET);
	}
	
	public static String getHost(){
		return (String)preferences.get(PREF_HOST);
	}
	
	public static Integer getPort(){
		return (Integer)preferences.get(PREF_PORT);
	}
	
	public static Boolean isBackground(){
		return (Boolean)preferences.get(PREF_BACKGROUND);
	}
	
	public static void setNIName(String niName){
		preferences.put(PREF_NET, niName);
	}
	
	public static void setHost(String host){
		 preferences.put(PREF_HOST, host);
	}
	
	public static void setPort(Integer port){
		preferences.put(PREF_PORT, port);
	}
	
	public static void setBackground(Boolean b){
		preferences.put(PREF_BACKGROUND, b);
	}

}
