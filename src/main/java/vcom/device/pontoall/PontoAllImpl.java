package vcom.device.pontoall;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortTimeoutException;

import vcom.device.pontoall.PontoAllException.E;

/**
 * REP PontoAll numa porta serial. Cada comando é o texto de PontoAllCMD; o REP responde
 * #SOK;, #R0; (nenhum item), #SERRO; + código, #RA; + tamanho + texto cifrado ou #RB; + tamanho + bytes.
 */
public class PontoAllImpl implements PontoAll {

	private static final int TIMEOUT = 3000;

	/**
	 * Espera dos comandos em que o REP aguarda um cartão ou uma digital.
	 */
	private static final int TIMEOUT_CAPTURA = 20000;

	private SerialPort serialPort;
	private List<PontoAllListener> listeners = new CopyOnWriteArrayList<>();
	private volatile PontoAllDescriptor descriptor;
	private volatile PontoAllStatus status;
	private volatile PontoAllModel model;
	private volatile boolean identificado;
	private volatile char bloqueado;
	private Character tipoIDs;

	public PontoAllImpl(String serialPortName) {
		this.serialPort = new SerialPort(serialPortName);
	}

	public void addListener(PontoAllListener listener) {
		listeners.add(listener);
	}

	public String getSerialPortName() {
		return serialPort.getPortName();
	}

	@Override
	public String getModelo() {
		return model != null ? model.value : null;
	}

	@Override
	public String getSerial() {
		return descriptor != null ? descriptor.getNumeroFabricacao() : null;
	}

	public boolean isIdentificado() {
		return identificado;
	}

	public char getBloqueado() {
		return bloqueado;
	}

	@Override
	public PontoAllStatus getStatus() {
		return status;
	}

	@Override
	public PontoAllDescriptor getDescriptor() {
		return descriptor;
	}

	@Override
	public synchronized void conectar() throws PontoAllException {
		try {
			if (!serialPort.isOpened()) {
				serialPort.openPort();
				serialPort.setParams(SerialPort.BAUDRATE_115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
						SerialPort.PARITY_NONE);
			}
			String[] c = campos(texto(executa(PontoAllCMD.CCONECTADO2)), 4);
			PontoAllModel m = PontoAllModelDiscover.getModel(c[0]);
			if (m == null) {
				throw new PontoAllException(E.RESPOSTA_INVALIDA, "Modelo desconhecido: " + c[0]);
			}
			PontoAllDescriptor d = new PontoAllDescriptor();
			d.setNomeProduto(m.value);
			d.setModelo(c[0]);
			d.setNumeroFabricacao(c[1]);
			d.setVersao(c[2]);
			d.setDataFabricacao(c[3]);
			if (m.value.contains("Bio")) {
				d.setModeloBio(getBioModel());
			}
			descriptor = d;
			model = m;
			identificado = true;
			leStatus();
		} catch (SerialPortException e) {
			desconectar();
			throw new PontoAllException(E.DESCONECTADO, e.getMessage());
		} catch (PontoAllException e) {
			desconectar();
			throw e;
		}
	}

	/**
	 * Lê do REP o horário de verão (ajuste automático e em vigor) e guarda o status.
	 */
	private void leStatus() throws PontoAllException {
		String r = texto(executa(PontoAllCMD.CGETRELOGIO));
		if (r.length() < 2) {
			throw new PontoAllException(E.RESPOSTA_INVALIDA);
		}
		status = new PontoAllStatus(r.charAt(0) == '1', r.charAt(1) == '1');
	}

	@Override
	public synchronized void desconectar() {
		try {
			if (serialPort.isOpened()) {
				serialPort.closePort();
			}
		} catch (SerialPortException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fecha a porta e avisa os listeners.
	 */
	public synchronized void close() {
		desconectar();
		for (PontoAllListener l : listeners) {
			l.onClosePontoAll(this);
		}
	}

	@Override
	public boolean isConectado() {
		return serialPort.isOpened();
	}

	@Override
	public synchronized int getStatusBloqueio() throws PontoAllException {
		int s = inteiro(texto(executa(PontoAllCMD.CSTSEG)));
		bloqueado = (char) s;
		return s;
	}

	@Override
	public synchronized boolean desbloquear() throws PontoAllException {
		String desafio = texto(executa(PontoAllCMD.CGETDESBLOQUEIOVIOLADO));
		ok(executa(PontoAllCMD.CSETDESBLOQUEIOVIOLADO, desafio));
		return true;
	}

	@Override
	public synchronized PontoAllTotais getTotais() throws PontoAllException {
		String[] c = campos(texto(executa(PontoAllCMD.CGETTOTAIS)), 4);
		return new PontoAllTotais(inteiro(c[0]), inteiro(c[1]), inteiro(c[2]), inteiro(c[3]));
	}

	@Override
	public synchronized PontoAllMemoria getMemoria() throws PontoAllException {
		String[] c = campos(texto(executa(PontoAllCMD.CGETMEMORIA)), 3);
		long total = inteiro(c[0]), ocupado = inteiro(c[2]);
		float percOcupado = 100f * ocupado / total;
		return new PontoAllMemoria(total, inteiro(c[1]), ocupado, 100 - percOcupado, percOcupado);
	}

	@Override
	public synchronized void setData(Date data) throws PontoAllException {
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		ok(executa(PontoAllCMD.CSETDATAHORA, c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND)));
	}

	@Override
	public synchronized Date getData() throws PontoAllException {
		return data(texto(executa(PontoAllCMD.CGETDATAHORA)), "ddMMyyyyHHmmss");
	}

	@Override
	public synchronized void setHorarioVerao(Date inicio, Date fim) throws PontoAllException {
		Calendar i = Calendar.getInstance(), f = Calendar.getInstance();
		i.setTime(inicio);
		f.setTime(fim);
		ok(executa(PontoAllCMD.CSETHV, '1', i.get(Calendar.DAY_OF_MONTH), i.get(Calendar.MONTH) + 1,
				i.get(Calendar.YEAR), f.get(Calendar.DAY_OF_MONTH), f.get(Calendar.MONTH) + 1, f.get(Calendar.YEAR)));
		leStatus();
	}

	@Override
	public synchronized void disableHorarioVerao() throws PontoAllException {
		ok(executa(PontoAllCMD.CSETHV, '0', 0, 0, 0, 0, 0, 0));
		leStatus();
	}

	@Override
	public synchronized void setEmpresa(Empresa empresa) throws PontoAllException {
		ok(executa(PontoAllCMD.CMODEMPRESA, empresa.getTipoDocumento(), empresa.getDocumento(), empresa.getCei(),
				empresa.getRazaoSocial(), empresa.getLocal()));
	}

	@Override
	public synchronized void addFuncionario(Funcionario funcionario) throws PontoAllException {
		ok(executa(PontoAllCMD.CSETCOLABORADOR, Long.parseLong(funcionario.getPis()), dados(funcionario)));
	}

	@Override
	public synchronized void upFuncionario(Funcionario funcionario) throws PontoAllException {
		ok(executa(PontoAllCMD.CMODCOLABORADOR, Long.parseLong(funcionario.getPis()), dados(funcionario)));
	}

	@Override
	public synchronized void delFuncionario(String id) throws PontoAllException {
		ok(executa(PontoAllCMD.CDELCOLABORADOR, Long.parseLong(id)));
	}

	@Override
	public synchronized List<Funcionario> getFuncionarios() throws PontoAllException {
		return naoNula(lista(executa(PontoAllCMD.CGETCOLABORADORES), 3, this::funcionario));
	}

	@Override
	public synchronized List<Funcionario> getMaisFuncionarios() throws PontoAllException {
		return lista(executa(PontoAllCMD.CGETMAIS), 3, this::funcionario);
	}

	@Override
	public synchronized List<Ponto> getRegistros(Integer inicio, Integer fim) throws PontoAllException {
		return naoNula(lista(executa(PontoAllCMD.CGETMARCACOES, inicio, fim), 3, this::ponto));
	}

	@Override
	public synchronized List<Ponto> getMaisRegistros() throws PontoAllException {
		return lista(executa(PontoAllCMD.CGETMAIS), 3, this::ponto);
	}

	@Override
	public synchronized PontoAllIdentificacao identificaCartao() throws PontoAllException {
		String[] c = campos(texto(executa(PontoAllCMD.CGETCARTAO)), 3);
		return identificacao(c[0].charAt(0), c[1], c[2]);
	}

	@Override
	public synchronized String capturaOptico(String id) throws PontoAllException {
		return texto(executa(PontoAllCMD.CSETOPTICO, Long.parseLong(id)));
	}

	@Override
	public synchronized void delOptico(String id) throws PontoAllException {
		ok(executa(PontoAllCMD.CDELOPTICO, id));
	}

	@Override
	public synchronized String capturaRFID(String id) throws PontoAllException {
		return texto(executa(PontoAllCMD.CSETRFID, Long.parseLong(id)));
	}

	@Override
	public synchronized void delRFID(String id) throws PontoAllException {
		ok(executa(PontoAllCMD.CDELRFID, id));
	}

	@Override
	public synchronized String getBioModel() throws PontoAllException {
		return texto(executa(PontoAllCMD.CGETBIOMODEL));
	}

	@Override
	public synchronized Integer getQtdeDigitais() throws PontoAllException {
		return inteiro(texto(executa(PontoAllCMD.CGETSTATUSBIO)));
	}

	@Override
	public synchronized List<PontoAllIdentificacao> getIDs(Character tipo) throws PontoAllException {
		tipoIDs = tipo;
		return naoNula(lista(executa(PontoAllCMD.CGETIDS, tipo), 2, c -> identificacao(tipo, c[1], c[0])));
	}

	@Override
	public synchronized List<PontoAllIdentificacao> getMaisIDs() throws PontoAllException {
		return lista(executa(PontoAllCMD.CGETMAIS), 2, c -> identificacao(tipoIDs, c[1], c[0]));
	}

	@Override
	public synchronized byte[] capturaDigital(int dedo, int tentativas, String id) throws PontoAllException {
		return bytes(executa(PontoAllCMD.CSETBIO, dedo, tentativas, Long.parseLong(id)));
	}

	@Override
	public synchronized void delAllDigital() throws PontoAllException {
		ok(executa(PontoAllCMD.CDELALLBIO));
	}

	@Override
	public synchronized void delDigital(int dedo) throws PontoAllException {
		ok(executa(PontoAllCMD.CDELBIO, dedo));
	}

	@Override
	public synchronized byte[] getDigital(int dedo) throws PontoAllException {
		return bytes(executa(PontoAllCMD.CDOWNBIO, dedo));
	}

	@Override
	public synchronized void setDigital(int dedo, String id, byte[] digital) throws PontoAllException {
		byte[] cab = (String.format(PontoAllCMD.CUPBIO.value, dedo, Long.parseLong(id))
				+ String.format("%04d", digital.length)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] cmd = new byte[cab.length + digital.length + 1];
		System.arraycopy(cab, 0, cmd, 0, cab.length);
		System.arraycopy(digital, 0, cmd, cab.length, digital.length);
		cmd[cmd.length - 1] = ';';
		ok(envia(PontoAllCMD.CUPBIO, cmd));
	}

	private Object executa(PontoAllCMD cmd, Object... args) throws PontoAllException {
		return envia(cmd, String.format(cmd.value, args).getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Envia o comando e lê a resposta: null para #R0;, "" para #SOK;, o texto de #RA; ou os bytes
	 * de #RB;. #SERRO; vira PontoAllException do código recebido.
	 */
	private Object envia(PontoAllCMD cmd, byte[] comando) throws PontoAllException {
		if (!serialPort.isOpened()) {
			throw new PontoAllException(E.DESCONECTADO);
		}
		int timeout = (cmd == PontoAllCMD.CGETCARTAO || cmd == PontoAllCMD.CSETOPTICO || cmd == PontoAllCMD.CSETRFID
				|| cmd == PontoAllCMD.CSETBIO) ? TIMEOUT_CAPTURA : TIMEOUT;
		try {
			serialPort.purgePort(SerialPort.PURGE_RXCLEAR);
			serialPort.writeBytes(comando);
			StringBuilder cab = new StringBuilder();
			do {
				cab.append((char) serialPort.readBytes(1, timeout)[0]);
			} while (cab.charAt(cab.length() - 1) != ';' && cab.length() < PontoAllCMD.SERRO.value.length());
			String c = cab.toString();
			if (c.equals(PontoAllCMD.SOK.value)) {
				return "";
			} else if (c.equals(PontoAllCMD.R0.value)) {
				return null;
			} else if (c.equals(PontoAllCMD.SERRO.value)) {
				int codigo = inteiro(new String(serialPort.readBytes(2, timeout), StandardCharsets.ISO_8859_1));
				for (E e : E.values()) {
					if (e.code == codigo) {
						throw new PontoAllException(e);
					}
				}
				throw new PontoAllException(E.ERRO_AO_EXECUTAR);
			} else if (c.equals(PontoAllCMD.RA.value) || c.equals(PontoAllCMD.RB.value)) {
				int n = inteiro(new String(serialPort.readBytes(4, timeout), StandardCharsets.ISO_8859_1));
				if (c.equals(PontoAllCMD.RB.value)) {
					return serialPort.readBytes(n, timeout);
				}
				String s = PontoAllCrypt.cypher(serialPort.readBytes(n + 2, timeout), n);
				if (s == null) {
					throw new PontoAllException(E.ERRO_AO_DESCRIPTOGRAFAR);
				}
				return s;
			}
			throw new PontoAllException(E.RESPOSTA_INVALIDA);
		} catch (SerialPortTimeoutException e) {
			throw new PontoAllException(E.TIMEOUT);
		} catch (SerialPortException e) {
			throw new PontoAllException(E.DESCONECTADO, e.getMessage());
		}
	}

	private interface Registro<T> {
		T le(String[] campos) throws PontoAllException;
	}

	/**
	 * Registros separados por '|', campos por '$'; null quando o REP respondeu #R0;.
	 */
	private <T> List<T> lista(Object resposta, int campos, Registro<T> registro) throws PontoAllException {
		if (resposta == null) {
			return null;
		}
		List<T> l = new ArrayList<>();
		for (String r : texto(resposta).split("\\|")) {
			l.add(registro.le(campos(r, campos)));
		}
		return l;
	}

	private static <T> List<T> naoNula(List<T> l) {
		return l != null ? l : new ArrayList<>();
	}

	/**
	 * "pis$nome$meios": meios são os caracteres S (senha), O (óptico), R (RFID) e os dedos 0..9.
	 */
	private Funcionario funcionario(String[] c) {
		Funcionario f = new Funcionario();
		f.setPis(c[0]);
		f.setNome(c[1]);
		Meios m = new Meios();
		m.setSenha(c[2].indexOf('S') >= 0);
		m.setOptico(c[2].indexOf('O') >= 0);
		m.setRfid(c[2].indexOf('R') >= 0);
		m.setDigital(c[2].chars().filter(Character::isDigit).map(d -> d - '0').toArray());
		f.setMeios(m);
		return f;
	}

	/**
	 * "nsr$pis$ddMMyyyyHHmm".
	 */
	private Ponto ponto(String[] c) throws PontoAllException {
		Ponto p = new Ponto();
		p.setNsr(inteiro(c[0]));
		p.setPis(c[1]);
		p.setData(data(c[2], "ddMMyyyyHHmm"));
		return p;
	}

	private static PontoAllIdentificacao identificacao(char tipo, String pis, String id) {
		PontoAllIdentificacao i = new PontoAllIdentificacao();
		i.setTipo(tipo);
		i.setPis(pis);
		i.setId(id);
		return i;
	}

	private static String dados(Funcionario f) {
		return "$" + f.getNome() + "$" + (f.getSenha() == null ? "" : f.getSenha());
	}

	private static String[] campos(String s, int n) throws PontoAllException {
		String[] c = s.split("\\$", -1);
		if (c.length < n) {
			throw new PontoAllException(E.RESPOSTA_INVALIDA);
		}
		return c;
	}

	private static String texto(Object resposta) throws PontoAllException {
		if (resposta instanceof String) {
			return (String) resposta;
		}
		throw new PontoAllException(E.RESPOSTA_INVALIDA);
	}

	private static byte[] bytes(Object resposta) throws PontoAllException {
		if (resposta instanceof byte[]) {
			return (byte[]) resposta;
		}
		throw new PontoAllException(E.RESPOSTA_INVALIDA);
	}

	private static void ok(Object resposta) throws PontoAllException {
		if (!"".equals(resposta)) {
			throw new PontoAllException(E.RESPOSTA_INVALIDA);
		}
	}

	private static int inteiro(String s) throws PontoAllException {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new PontoAllException(E.RESPOSTA_INVALIDA);
		}
	}

	private static Date data(String s, String formato) throws PontoAllException {
		try {
			SimpleDateFormat f = new SimpleDateFormat(formato);
			f.setLenient(false);
			return f.parse(s);
		} catch (ParseException e) {
			throw new PontoAllException(E.RESPOSTA_INVALIDA);
		}
	}
}
