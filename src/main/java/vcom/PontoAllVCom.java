/*
 * Starts and stops a ComManager that a Timer runs every second after a one-second delay, and saves
 * the chosen host, port and network interface name to VcomPreferences. It also lists the
 * selectable IPv4 network interfaces, with an automatic entry first.
 */
package vcom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import jrdi.api.JRDIClient;
import jrdi.domain.NI;
import jrdi.util.JRDIUtil;

import vcom.preferences.VcomPreferences;

public class PontoAllVCom { 

	private Timer timer;
	private ComManager comManager;
	/**
	 * Guards start: further start calls are ignored until stop resets this flag.
	 */
	private boolean start = false;
	private VComListener listener = null;
	
	public static String VERSION = "1.4";
	public static String MODEL = "VCOM Desktop";
	public static String VCOM_TAG = "[VCOM "+VERSION+"] ";
	
	public synchronized void start(String host, int port){
		start(host, port, null);
	}
	
	public synchronized void start(String host, int port, NI ni){
		if(!start){
			System.out.println(VCOM_TAG+"Start: host=\""+host+"\" port="+port+" net=\""+((ni != null) ? ni:"null")+"\"");
			start = true;
			VcomPreferences.setHost(host);
			VcomPreferences.setPort(port);
			if(ni != null){
				VcomPreferences.setNIName(ni.getName());
				comManager = new ComManager(host, port, ni.getInetAddress());
			}else{
				VcomPreferences.setNIName(null);
				comManager = new ComManager(host, port);
			}
			// Only a listener set with addListener before start reaches the ComManager; later
			// calls do not change the running one.
			comManager.addListener(listener);
			timer = new Timer();
			timer.scheduleAtFixedRate(comManager, 1000, 1000);	
		}
	}
	
	public static List<NI> getNI(){
		List<NI> list = new ArrayList<NI>();
		list.add(new NI(null, "auto", "Automático"));
		List<NI> nets = JRDIUtil.getNIIPv4();
		if(nets.size() > 0){
			list.addAll(nets);
		}
		return list;
	}
	
	/**
	 * Returns null when no entry's name equals niName.
	 */
	public static NI getNIByName(String niName){
		List<NI> nis = getNI();
		for(NI ni: nis){
			if(ni.getName().equals(niName)){
				return ni;
			}
		}
		return null;
	}
	
	public synchronized void stop(){
		if(comManager != null){
			comManager.close();
		}
		if(timer != null){
			// A cancelled Timer can't be reused, so start creates a new Timer and ComManager on
			// each restart.
			timer.cancel();
		}
		start = false;
	}
	
	public boolean isStarted(){
		return start;
	}
	
	public Map<String, JRDIClient> getDevices(){
		// Requires a prior start; before that, comManager is null.
		return comManager.getDevices();
	}

	public void addListener(VComListener listener){
		this.listener = listener;
	}
}
