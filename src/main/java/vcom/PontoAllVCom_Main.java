/*
 * Swing window that sets a server host, port and network interface, starts or stops a PontoAllVCom
 * service, and lists the devices the service reports. main builds the window on the event thread
 * and starts the service at once, without showing the frame, when stored preferences ask for
 * background mode with a usable host and port. The constructor builds the widgets, adds a tray
 * icon, loads saved preferences into the fields, and schedules a one-second timer that syncs the
 * list with the service's device map. Right-click menu items and Ctrl+R act on the selected
 * REPModel's PontoAllImpl: connect if needed, send a command with 200 ms pauses, then disconnect,
 * also on failure.
 */
package vcom;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import jrdi.api.JRDIClient;
import jrdi.domain.NI;

import vcom.device.pontoall.PontoAllIdentificacao;
import vcom.device.pontoall.PontoAllImpl;
import vcom.device.pontoall.PontoAllTotais;
import vcom.preferences.VcomPreferences;

public class PontoAllVCom_Main {
	/**
	 * Class-path resource used for both the frame icon and the tray icon.
	 */
	private static String ICON = "resources/c_16x16.jpg";
	
	/**
	 * Set only by main; the tray listeners reach the frame and stop() through it, so they depend
	 * on main having created the window.
	 */
	private static PontoAllVCom_Main window;
	private JFrame frmPontoallVcom;
	private JTextField tfHost;
	private JTextField tfPort;
	/**
	 * Filled from PontoAllVCom.getNI(); the selected item picks the local address that start and
	 * srvConnTest bind to.
	 */
	private ComboBoxFullMenu<NI> comboInterf;
	/**
	 * Its label doubles as the running flag: "Iniciar" means stopped and "Parar" means started.
	 */
	private JButton btnStartstop;
	private JCheckBox chckbxExecutarEmBackground;
	
	/**
	 * Mirrors the service's device map; the timer adds and removes entries, and stop empties it.
	 */
	private DefaultListModel<REPModel> listModel;
	private JList<REPModel> list;
	
	/**
	 * Created once in the constructor and reused across every start/stop cycle.
	 */
	private PontoAllVCom pontoAllVCom;
	/**
	 * A java.util.Timer made with the no-argument constructor runs on a non-daemon thread, so it
	 * keeps the JVM alive after the frame is hidden.
	 */
	private Timer timer;
	private PopupMenu popupMenu;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					window = new PontoAllVCom_Main();
					
					// The constructor has already copied the saved preferences into the fields, so
					// start() below reads those values and not the defaults.
					Boolean background = VcomPreferences.isBackground();
					String host = VcomPreferences.getHost();
					Integer port = VcomPreferences.getPort();
					
					// Background start needs all three preferences: background true, a non-empty
					// host and a port from 1 to 65535. Any missing or out-of-range value shows the
					// frame instead.
					if ((background != null) && (background) && 
						(host != null) && (!host.isEmpty()) && 
						(port != null) && (port > 0) && (port < 65536)){
						window.start();
					}
					
					else
						window.frmPontoallVcom.setVisible(true);
					
				} catch (Exception e) {
					// Any failure during setup is only printed; in that case the frame may never
					// become visible.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 * @throws ParseException 
	 */
	public PontoAllVCom_Main() throws ParseException {
		System.out.println("PontoAll VCom "+PontoAllVCom.VERSION+" ...");
		initialize();
		
		this.frmPontoallVcom.setIconImage(new ImageIcon(getClass().getClassLoader().getResource(ICON)).getImage());
		
		pontoAllVCom = new PontoAllVCom();
		
		showIconToolBar();
		
		timer = new Timer();
		// First run after 1000 ms, then every 1000 ms; the body only hands the work to the event
		// thread, because the list model must be changed there.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// a lista é do Swing: atualizada na thread de eventos
				EventQueue.invokeLater(this::atualizaLista);
			}

			// Two passes. The first adds, at the top, any map entry not already in the model
			// (contains uses REPModel.equals). The second drops entries whose serial port name no
			// longer maps to the same JRDIClient instance, compared by reference. Example: "COM3"
			// maps to client A, and after reconnecting it maps to B; the first pass adds a model
			// for B, and the second removes the A entry because devices.get("COM3") is B.
			private void atualizaLista() {
				if (pontoAllVCom.isStarted())
				{
					Map<String, JRDIClient> devices = pontoAllVCom.getDevices();
					
					if (devices != null){
						
						for (Map.Entry<String, JRDIClient> entry : devices.entrySet()) {
							JRDIClient jrdiClient = entry.getValue();
							// The cast requires every local device in the map to be a
							// PontoAllImpl; any other type throws on the event thread.
							PontoAllImpl pontoAllImpl = (PontoAllImpl) jrdiClient.getLocalDevice();
							
							REPModel rep = new REPModel(entry.getKey(), jrdiClient, pontoAllImpl);
							
							if (!listModel.contains(rep))
								listModel.add(0, rep);
						}
	
						// The loop walks a snapshot array, so removeElement can shrink the model
						// without upsetting the iteration.
						List<Object> objs = Arrays.asList(listModel.toArray());
						for (Object o : objs){
							if (o instanceof REPModel){
								REPModel rep = (REPModel) o;
								// The lookup uses the device's serial port name, so an entry
								// survives only while the map key for it is that same name.
								JRDIClient jrdiClient = devices.get(rep.getPontoAllImpl().getSerialPortName());
								if (jrdiClient != rep.getJrdiClient())
									listModel.removeElement(rep);
							}
						}
						
						list.repaint();						
					}					
				}
			}                  
		}, 1000, 1000);
		
		carregaCampos();
	}

	/**
	 * Initialize the contents of the frame.
	 * @throws ParseException 
	 */
	private void initialize() throws ParseException {
		frmPontoallVcom = new JFrame();
		// Closing exits the process unless the background preference is true; otherwise
		// HIDE_ON_CLOSE only hides the frame and the tray icon brings it back.
		frmPontoallVcom.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Boolean background = VcomPreferences.isBackground();
				if ((background == null) || (!background)){
					System.exit(0);
				}
			}
		});
		
		frmPontoallVcom.setResizable(false);
		frmPontoallVcom.setTitle("PontoAll VCom " + PontoAllVCom.VERSION);
		frmPontoallVcom.setBounds(100, 100, 485, 319);
		// A null layout means every component below is placed by its absolute setBounds values.
		frmPontoallVcom.getContentPane().setLayout(null);
		frmPontoallVcom.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		//centraliza a tela na area de trabalho
		frmPontoallVcom.setLocationRelativeTo(null);
		
		JLabel lblHost = new JLabel("Host:");
		lblHost.setHorizontalAlignment(SwingConstants.RIGHT);
		lblHost.setBounds(126, 37, 36, 14);
		frmPontoallVcom.getContentPane().add(lblHost);
		
		tfHost = new JTextField();
		tfHost.setText("localhost");
		tfHost.setBounds(172, 34, 296, 20);
		frmPontoallVcom.getContentPane().add(tfHost);
		tfHost.setColumns(10);
		
		JLabel lblPort = new JLabel("Port:");
		lblPort.setHorizontalAlignment(SwingConstants.RIGHT);
		lblPort.setBounds(126, 62, 36, 14);
		frmPontoallVcom.getContentPane().add(lblPort);
		
		btnStartstop = new JButton("Iniciar");
		btnStartstop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// start runs only after validaCampos passes; any other label stops the service.
				if (btnStartstop.getText().equalsIgnoreCase("Iniciar")){
					if (validaCampos())
						start();
				}
				else
					stop();
			}
		});
		btnStartstop.setBounds(349, 257, 119, 23);
		frmPontoallVcom.getContentPane().add(btnStartstop);
		
		popupMenu = new PopupMenu();
		// Each menu item sets its label and listener in an instance initializer, and each one
		// calls a single device action on the list selection.
		popupMenu.add(new MenuItem(){
			{ setLabel("Ajustar Data/Hora");
			  addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setDataHora();
					}
				});
			}
		});
		popupMenu.add(new MenuItem(){
			{ setLabel("Excluir digitais");
			  addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						delDigitais();
					}
				});
			}
		});
		popupMenu.add(new MenuItem(){
			{ setLabel("Lista IDs");
			  addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						listIds();
					}
				});
			}
		});
		popupMenu.add(new MenuItem(){
			{ setLabel("Info");
			  addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getInfo();
					}
				});
			}
		});
		
		list = new JList<REPModel>();
		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Ctrl+R on the list is the only way to reach the password-protected unlock.
				if ((e.getKeyCode() == KeyEvent.VK_R) && ((e.getModifiers() & KeyEvent.CTRL_MASK ) != 0))
					desbloquear();
			}
		});
		// The AWT popup has to be added to the list before it can be shown relative to it.
		list.add(popupMenu);
		
		list.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
		        // The menu opens only on the right button, with a selection whose PontoAllImpl
		        // exists and returns a non-null model.
		        if (MouseEvent.BUTTON3 == e.getButton()){
		        	REPModel rep = list.getSelectedValue();
		        	if (rep != null){
		        		PontoAllImpl impl = rep.getPontoAllImpl();
		        		if (impl != null)
		        			if (impl.getModelo() != null)
		        				popupMenu.show(list, e.getX(), e.getY());
		        	}
		        }
		    }
		});
	    
		list.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "REP", TitledBorder.CENTER, TitledBorder.TOP, null, new Color(0, 0, 0)));
		list.setFont(new Font("Tahoma", Font.PLAIN, 11));
		list.setBounds(25, 62, 394, 157);
		listModel = new DefaultListModel<REPModel>();
		list.setModel(listModel);
		
		JScrollPane scrollPane = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBounds(10, 95, 458, 151);
		frmPontoallVcom.getContentPane().add(scrollPane);
		
		JLabel lblPadro = new JLabel("Padrão 12000");
		lblPadro.setBounds(235, 62, 80, 14);
		frmPontoallVcom.getContentPane().add(lblPadro);
		
		tfPort = new JTextField();
		tfPort.setText("12000");
		tfPort.setBounds(172, 59, 56, 20);
		frmPontoallVcom.getContentPane().add(tfPort);
		tfPort.setColumns(10);
		
		JLabel lblLogo = new JLabel("");
		lblLogo.setIcon(new ImageIcon(getClass().getClassLoader().getResource("resources/PontoAll_120x47.png")));
		lblLogo.setBounds(10, 11, 128, 57);
		frmPontoallVcom.getContentPane().add(lblLogo);
		
		chckbxExecutarEmBackground = new JCheckBox("Executar em segundo plano");
		// The choice is saved immediately, so it affects windowClosing right away and the
		// background check at the next launch.
		chckbxExecutarEmBackground.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (chckbxExecutarEmBackground.isSelected())
					VcomPreferences.setBackground(true);
				else
					VcomPreferences.setBackground(false);
			}
		});
		chckbxExecutarEmBackground.setBounds(10, 257, 174, 23);
		frmPontoallVcom.getContentPane().add(chckbxExecutarEmBackground);
		
		JButton btnTeste = new JButton("Teste de conexão");
		btnTeste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The test runs on the event thread, so the window does not respond until the
				// socket connects, fails or reaches the 5 s read timeout.
				if (validaCampos()){
					String host = tfHost.getText();
					int port = Integer.parseInt(tfPort.getText());
					NI ni = (NI) comboInterf.getSelectedItem();
					if (srvConnTest(host, port, ni))
						JOptionPane.showMessageDialog(frmPontoallVcom, "Sucesso!", "Teste de conexão", JOptionPane.INFORMATION_MESSAGE);
					else	
						JOptionPane.showMessageDialog(frmPontoallVcom, "Falha ao conectar!", "Teste de conexão", JOptionPane.ERROR_MESSAGE);				
				}				
			}
		});
		btnTeste.setBounds(329, 58, 139, 23);
		frmPontoallVcom.getContentPane().add(btnTeste);
		
		JLabel lblRede = new JLabel("Rede:");
		lblRede.setHorizontalAlignment(SwingConstants.RIGHT);
		lblRede.setBounds(126, 11, 36, 14);
		frmPontoallVcom.getContentPane().add(lblRede);
		
		comboInterf = new ComboBoxFullMenu<NI>();
		comboInterf.setBounds(172, 8, 296, 20);
		frmPontoallVcom.getContentPane().add(comboInterf);
	
		JButton btnConsole = new JButton("Console");
		btnConsole.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showConsole();
			}
		});
		btnConsole.setBounds(235, 257, 92, 23);
		frmPontoallVcom.getContentPane().add(btnConsole);
	}
	
	/**
	 * Only OK (option 0) returns the typed text; Cancel or closing the dialog returns null. The
	 * default button is Cancel.
	 */
	private String inputPass(String title, String msg){
		JPanel panel = new JPanel();
		JLabel label = new JLabel(msg);
		JPasswordField pass = new JPasswordField(10);
		panel.add(label);
		panel.add(pass);
		String[] options = new String[]{"OK", "Cancelar"};
		int option = JOptionPane.showOptionDialog(null, panel, title,
		                         JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
		                         null, options, options[1]);
		if(option == 0) // pressing OK button
		{
		    return new String(pass.getPassword());
		}
		
		return null;
	}
	
	/**
	 * Does nothing when the platform has no system tray. If adding the icon fails, the failure is
	 * printed and the program goes on without a tray.
	 */
	private void showIconToolBar(){
		if (SystemTray.isSupported()) {
			PopupMenu popup = new PopupMenu();
			TrayIcon trayIcon = new TrayIcon(new ImageIcon(getClass().getClassLoader().getResource(ICON)).getImage());
			SystemTray tray = SystemTray.getSystemTray();
			MenuItem fechar = new MenuItem("Fechar");
			MenuItem abrir = new MenuItem("Abrir");
			
			fechar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Stops the service before exiting.
					window.stop();
					System.exit(0);
				}
			});

			abrir.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					window.frmPontoallVcom.setVisible(true);
				}
			});

			popup.add(abrir);
			popup.add(fechar);

			trayIcon.setPopupMenu(popup);

		    trayIcon.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {}
				
				@Override
				public void mousePressed(MouseEvent e) {}
				
				@Override
				public void mouseExited(MouseEvent e) {}
				
				@Override
				public void mouseEntered(MouseEvent e) {}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					// A left click, like the icon's action event below, only shows the frame
					// again; it does not restart anything.
					if (e.getButton() == MouseEvent.BUTTON1){
						window.frmPontoallVcom.setVisible(true);
					}
				}
			});// eventos do mouse  
			
			trayIcon.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					window.frmPontoallVcom.setVisible(true);
				}
			});
			
			try {
				tray.add(trayIcon);
			} catch (AWTException e) {
				System.out.println("TrayIcon could not be added.");
			}
		}
	}
	
	/**
	 * Must run after initialize, because it fills comboInterf and overwrites the default host,
	 * port and checkbox only where a preference is stored.
	 */
	private void carregaCampos() {
		List<NI> nets = PontoAllVCom.getNI();
		
		for (NI netInterf : nets)
			comboInterf.addItem(netInterf);
		
		String netNamePref = VcomPreferences.getNIName();
		if (netNamePref != null){
			for (int i=0; i < comboInterf.getItemCount(); i++){
				NI item = comboInterf.getItemAt(i);
				// Picks the first interface whose name matches the saved one, ignoring case; with
				// no match the combo keeps its current selection.
				if (item.getName().equalsIgnoreCase(netNamePref)){
					comboInterf.setSelectedIndex(i);
					break;
				}
			}
		}
		String host = VcomPreferences.getHost();
		if (host != null)
			tfHost.setText(host);
			
		Integer port = VcomPreferences.getPort();
		if (port != null)
			tfPort.setText("" + port);
		
		Boolean background = VcomPreferences.isBackground();
		if (background != null)
			chckbxExecutarEmBackground.setSelected(background);
	}
	
	/**
	 * Checks fields in order and reports only the first failure. The 1–5 digit regex keeps
	 * parseInt from overflowing: "99999" passes the regex but fails the <65536 check, while
	 * "12000" passes. Port 0 passes here, and start later ignores it without any message.
	 */
	private boolean validaCampos(){
		String host = tfHost.getText();
		if (host.length() > 0){
			if (tfPort.getText().matches("[0-9]{1,5}")){
				Integer port = Integer.parseInt(tfPort.getText());
				if (port < 65536){
					NI ni = (NI) comboInterf.getSelectedItem();
					if (ni != null)
						return true;
					else
						JOptionPane.showMessageDialog(null, "Rede inválida");
				}
				else
					JOptionPane.showMessageDialog(null, "Porta inválida");
			} else
				JOptionPane.showMessageDialog(null, "Porta inválida");
		} else
			JOptionPane.showMessageDialog(null, "Host inválido");
		return false;
	}
	
	/**
	 * The list is cleared first; the timer refills it only while isStarted reports true.
	 */
	private void stop(){
		listModel.removeAllElements();
		pontoAllVCom.stop();
		btnStartstop.setText("Iniciar");
	}
	
	/**
	 * parseInt throws on non-numeric text, so callers validate first, or rely on stored
	 * preferences as main does. The label changes to "Parar" before the service starts.
	 */
	private void start(){
		String host = tfHost.getText();
		int port = Integer.parseInt(tfPort.getText());
		NI ni = (NI) comboInterf.getSelectedItem();
		
		if ((host != null) && (!host.isEmpty()) && (port > 0) && (port < 65536)){
			
			btnStartstop.setText("Parar");
		
			// Binds to the chosen interface only when it has an address; otherwise the service
			// uses the default route.
			if ((ni != null) && (ni.getInetAddress() != null)){
				pontoAllVCom.start(host, port, ni);
			} else {
				pontoAllVCom.start(host, port);
			}
		}
	}
	
	/**
	 * Returns true only when the first line the server sends contains "RDI Server". A local port
	 * of 0 lets the system choose an ephemeral port. The connect itself has no timeout; only the
	 * read is limited to 5000 ms.
	 */
	private boolean srvConnTest(String host, Integer port, NI ni){
		Socket socket = null;
		try {
			if ((ni != null) && (ni.getInetAddress() != null)){
				socket = new Socket(host, port, ni.getInetAddress(), 0);
			} else {
				socket = new Socket(host, port);
			}
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			
			socket.setSoTimeout(5000);
			
			// readLine returns null if the server closes without sending a line; the resulting
			// exception falls into the catch block and the method returns false.
			if (reader.readLine().contains("RDI Server")){
				socket.close();
				return true;
			}
			socket.close();
		} catch (Exception e) {
			// sem resposta ou resposta vazia: libera o socket
			try {
				if (socket != null)
					socket.close();
			} catch (Exception e2) { }
		}
		
		return false;
	}
	
	private void showConsole(){
		new ShowConsole();
	}
	
	/**
	 * Blank or cancelled input does nothing. After a matching password it connects if needed,
	 * unlocks, queries the lock status (the result is ignored) and disconnects. The 200 ms sleeps
	 * run on the event thread.
	 */
	private void desbloquear() {
		final REPModel rep = list.getSelectedValue();
		if (rep != null){
			System.out.println(rep);
			
			try {
				final String pass = inputPass("Senha", "Digite a senha:");
				if ((pass != null) && (!pass.isEmpty())){				
					if (pass.equals("2431")){
						// tenta conectar se estiver desconectado			
						if (!rep.getPontoAllImpl().isConectado()){
							rep.getPontoAllImpl().conectar();
							Thread.sleep(200);
						}
							
						rep.getPontoAllImpl().desbloquear();
						
						Thread.sleep(200);
						
						rep.getPontoAllImpl().getStatusBloqueio();
						
						Thread.sleep(200);
						
						rep.getPontoAllImpl().desconectar();
						
						JOptionPane.showMessageDialog(null, "Desbloqueado com sucesso!");
					}
					else
						JOptionPane.showMessageDialog(null, "Senha inválida!");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				// Disconnects even on failure, so the device is not left holding a connection
				// opened here.
				rep.getPontoAllImpl().desconectar();
				JOptionPane.showMessageDialog(null, "Falha ao desbloquear!\n\n"+e1.getMessage());
			}
		}
		else
			JOptionPane.showMessageDialog(null, "Selecione um REP da lista!");
	}
	
	/**
	 * Sends the PC's current local date and time to the selected device.
	 */
	private void setDataHora() {
		REPModel rep = list.getSelectedValue();
		if (rep != null){
			
			try {				
				// tenta conectar se estiver desconectado			
				if (!rep.getPontoAllImpl().isConectado()){
					rep.getPontoAllImpl().conectar();
					Thread.sleep(200);
				}
				
				rep.getPontoAllImpl().setData(new Date());
				
				Thread.sleep(200);
				
				rep.getPontoAllImpl().desconectar();
				
				JOptionPane.showMessageDialog(null, "Data/hora ajustada com sucesso!");
			} catch (Exception e1) {
				e1.printStackTrace();
				rep.getPontoAllImpl().desconectar();
				JOptionPane.showMessageDialog(null, "Falha ao ajustar data/hora!\n\n"+e1.getMessage());
			}				
		}
		else
			JOptionPane.showMessageDialog(null, "Selecione um REP da lista!");
	}
	
	/**
	 * Clears every stored fingerprint on the selected device; the user is not asked to confirm.
	 */
	private void delDigitais() {
		REPModel rep = list.getSelectedValue();
		if (rep != null){
			
			try {				
				// tenta conectar se estiver desconectado			
				if (!rep.getPontoAllImpl().isConectado()){
					rep.getPontoAllImpl().conectar();
					Thread.sleep(200);
				}
				
				rep.getPontoAllImpl().delAllDigital();
				
				Thread.sleep(200);
				
				rep.getPontoAllImpl().desconectar();
				
				JOptionPane.showMessageDialog(null, "Digitais excluidas com sucesso!");
			} catch (Exception e1) {
				e1.printStackTrace();
				rep.getPontoAllImpl().desconectar();
				JOptionPane.showMessageDialog(null, "Falha ao Excluir digitais!\n\n"+e1.getMessage());
			}				
		}
		else
			JOptionPane.showMessageDialog(null, "Selecione um REP da lista!");
	}
	
	/**
	 * Extra lines depend on substrings of the model string, each checked on its own: a model
	 * containing both "Bio" and "RFID" gets both blocks. If getModelo returns null, contains
	 * throws and the failure dialog is shown.
	 */
	private void getInfo(){
		REPModel rep = list.getSelectedValue();
		if (rep != null){
			
			try {
				PontoAllImpl pontoAll = rep.getPontoAllImpl();
				// tenta conectar se estiver desconectado			
				if (!pontoAll.isConectado()){
					pontoAll.conectar();
					Thread.sleep(200);
				}
				
				String modelo = pontoAll.getModelo();
	
				PontoAllTotais totais = pontoAll.getTotais();
				String msg =   "Modelo = " + modelo + 
							 "\nSerial = " + pontoAll.getSerial() + 
							 "\nColaboradores = " + totais.getColaboradores();
				
				if (modelo.contains("Bio")){					
					String bioModel = pontoAll.getBioModel();
					int dig = pontoAll.getQtdeDigitais();
					msg += "\nBio model = " + bioModel + 
						   "\nDigitais no leitor = " + dig +
						   "\nDigitais = " + totais.getDigitais();
				}
				
				if (modelo.contains("Óptico")){						
					msg += "\nCartões optico = " + totais.getCartaoOptico();
				}
				
				if (modelo.contains("RFID")){					
					msg += "\nCartões rfid = " + totais.getCartaoRFID();
				}
				
				pontoAll.desconectar();
				
				JOptionPane.showMessageDialog(null, msg, "Info", JOptionPane.INFORMATION_MESSAGE );
				
			} catch (Exception e1) {
				e1.printStackTrace();
				rep.getPontoAllImpl().desconectar();
				JOptionPane.showMessageDialog(null, "Falha ao recuperar info!\n\n"+e1.getMessage());
			}				
		}
		else
			JOptionPane.showMessageDialog(null, "Selecione um REP da lista!");
	}
	
	/**
	 * Chooses the ID type from the model: 'O' if it contains "Óptico", else 'R' if it contains
	 * "RFID", else 'B'. It then pages with getMaisIDs until that returns null.
	 */
	private void listIds(){
		REPModel rep = list.getSelectedValue();
		if (rep != null){
			
			try {
				PontoAllImpl pontoAll = rep.getPontoAllImpl();
				
				// tenta conectar se estiver desconectado
				if (!pontoAll.isConectado()){
					pontoAll.conectar();
					Thread.sleep(200);
				}

				String content = "";
				
				String modelo = pontoAll.getModelo();
				char tipo = 'B';
				if (modelo.contains("Óptico"))
					tipo = 'O';
				else if (modelo.contains("RFID"))
					tipo = 'R';
				
				List<PontoAllIdentificacao> ids = pontoAll.getIDs(tipo );
				
				// Example: getIDs returns 2 IDs, getMaisIDs returns 1 and then null, so content
				// ends up with 3 lines. If getIDs itself returns null, the window opens with empty
				// content.
				while (ids != null) {

					for (PontoAllIdentificacao id : ids) {
						content += "id="+id.getId()+", PIS="+id.getPis()+"\n";
						System.out.println("\t"+id);
					}
					
					ids = pontoAll.getMaisIDs();
				}
				
				Thread.sleep(200);
				
				pontoAll.desconectar();

				// The window title includes the type letter, for example "Lista IDs B".
				new ShowContent("Lista IDs " + tipo, content);
			} catch (Exception e1) {
				e1.printStackTrace();
				rep.getPontoAllImpl().desconectar();
				JOptionPane.showMessageDialog(null, "Falha ao recuperar info!\n\n"+e1.getMessage());
			}				
		}
		else
			JOptionPane.showMessageDialog(null, "Selecione um REP da lista!");
	}
}
