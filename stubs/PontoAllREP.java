/*
 * Substituto do REP PontoAll (um equipamento), para testes e demonstração: NÃO é o equipamento real.
 * Cria com o socat um par de pty (a porta do programa e uma ponta interna em /tmp) e responde aos
 * comandos seriais a partir do seu próprio estado. Só usa o JDK (e o socat):
 *   java stubs/PontoAllREP.java /dev/ttyUSB0 00058 000123 [--bloqueado]
 * Cada linha na entrada padrão é algo apresentado ao REP: "O <código>" cartão óptico, "R <código>"
 * cartão RFID, "B <posição>" digital. Durante uma captura a linha responde a ela; fora dela, um
 * cartão ou digital conhecido registra uma marcação.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PontoAllREP {

	static final String VERSAO = "1.2.0", FABRICACAO = "15032019", BIO = "BIO-SIM 1.0", OK = "#SOK;", R0 = "#R0;";
	static final List<String> LIVRES = List.of("CCONECTADO2", "CGETBIOMODEL", "CGETRELOGIO", "CSTSEG", "CGETDATAHORA",
			"CGETDESBLOQUEIOVIOLADO", "CSETDESBLOQUEIOVIOLADO");
	static final int LIVRE = 80, PAGINA = 8, CAPTURA = 15000, MEMORIA = 4194304, TAM_REGISTRO = 38, SLOTS = 1000;

	record Digital(String pis, int dedo, byte[] dados) {
	}

	record Registro(int nsr, char tipo, String pis, Date data) {
	}

	static class Erro extends RuntimeException {
		final int codigo;

		Erro(int codigo) {
			super("SERRO " + codigo, null, false, false);
			this.codigo = codigo;
		}
	}

	final String porta, modelo, serial, interna;
	final char meio;
	Process socat;
	RandomAccessFile io;
	Thread leitor;
	volatile boolean capturando;
	final BlockingQueue<String> apresentados = new LinkedBlockingQueue<>();

	int estado;
	String desafio;
	long deslocamento;
	boolean hv;
	Date hvInicio, hvFim;
	String empresa;
	final Map<String, String[]> funcionarios = new TreeMap<>();
	final Map<String, String> opticos = new TreeMap<>(), rfids = new TreeMap<>();
	final TreeMap<Integer, Digital> digitais = new TreeMap<>();
	final List<Registro> registros = new ArrayList<>();
	Deque<String> pendentes = new ArrayDeque<>();

	public PontoAllREP(String porta, String modelo, String serial, boolean bloqueado) {
		this.porta = porta;
		this.modelo = modelo;
		this.serial = serial;
		this.interna = "/tmp/PontoAllREP" + porta.replaceAll("\\W", "_");
		this.estado = bloqueado ? 10 : LIVRE;
		this.meio = switch (modelo) {
			case "00058", "99998" -> 'B';
			case "00059", "99999" -> 'O';
			case "99997" -> 'R';
			default -> '?';
		};
	}

	public static void main(String[] a) throws Exception {
		if (a.length < 3) {
			System.out.println("uso: java stubs/PontoAllREP.java PORTA MODELO SERIAL [--bloqueado]");
			return;
		}
		PontoAllREP rep = new PontoAllREP(a[0], a[1], a[2], a.length > 3 && a[3].equals("--bloqueado"));
		rep.iniciar();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String l; (l = in.readLine()) != null;) {
			rep.apresentar(l);
		}
		rep.leitor.join();
	}

	public void iniciar() throws IOException, InterruptedException {
		new File(interna).delete();
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + porta, "pty,raw,echo=0,link=" + interna)
				.inheritIO().start();
		for (int i = 0; !new File(interna).exists() || !new File(porta).exists(); i++) {
			if (i > 50 || !socat.isAlive()) {
				parar();
				throw new IOException("socat não criou " + porta);
			}
			Thread.sleep(100);
		}
		io = new RandomAccessFile(interna, "rw");
		Runtime.getRuntime().addShutdownHook(new Thread(this::parar));
		leitor = new Thread(this::atende, "PontoAllREP " + porta);
		leitor.setDaemon(true);
		leitor.start();
		System.out.println("REP " + modelo + " " + serial + " em " + porta + (estado != LIVRE ? " (bloqueado)" : ""));
	}

	public void parar() {
		if (socat != null && socat.isAlive()) {
			socat.destroy();
			try {
				socat.waitFor(2, TimeUnit.SECONDS);
				io.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Um cartão ou dedo apresentado ao REP (o mesmo que uma linha na entrada padrão).
	 */
	public void apresentar(String linha) {
		linha = linha.trim();
		if (linha.isEmpty()) {
			return;
		}
		if (capturando) {
			apresentados.offer(linha);
			return;
		}
		synchronized (this) {
			String pis = pisDe(linha.charAt(0), linha.substring(1).trim());
			if (pis == null || estado != LIVRE) {
				System.out.println("REP: " + (pis == null ? "não identificado: " + linha : "bloqueado"));
				return;
			}
			Registro r = registra('P', pis);
			System.out.println("REP: marcação NSR " + r.nsr() + " PIS " + pis + " " + r.data());
		}
	}

	void atende() {
		try {
			while (true) {
				String c = leComando();
				int d = c.indexOf("#D", 1);
				System.out.println("<- " + imprimivel(c));
				String r;
				try {
					r = d > 0 ? responde(c.substring(1, d), c.substring(d + 2, c.length() - 1))
							: responde(c.substring(1, c.length() - 1), "");
				} catch (Erro e) {
					r = String.format("#SERRO;%02d", e.codigo);
				} catch (RuntimeException | ParseException e) {
					r = "#SERRO;02";
				}
				if (!r.startsWith("#RA") && !r.startsWith("#RB")) {
					System.out.println("-> " + r);
				}
				io.write(r.getBytes(StandardCharsets.ISO_8859_1));
			}
		} catch (IOException | InterruptedException e) {
			System.out.println("REP parado: " + porta);
		}
	}

	/**
	 * Lê de '#' até ';'; em #CUPBIO o tamanho e os bytes da digital vêm antes do ';'.
	 */
	String leComando() throws IOException {
		StringBuilder s = new StringBuilder();
		while (true) {
			int b = io.read();
			if (b < 0) {
				throw new IOException("fim");
			}
			if (s.length() == 0 && b != '#') {
				continue;
			}
			s.append((char) b);
			if (s.length() == 28 && s.indexOf("#CUPBIO#D") == 0) {
				byte[] t = new byte[Integer.parseInt(s.substring(24))];
				io.readFully(t);
				s.append(new String(t, StandardCharsets.ISO_8859_1));
			} else if (b == ';') {
				return s.toString();
			}
		}
	}

	synchronized String responde(String cmd, String d) throws InterruptedException, ParseException {
		if (estado != LIVRE && !LIVRES.contains(cmd)) {
			throw new Erro(4);
		}
		String pis;
		switch (cmd) {
		case "CCONECTADO2":
			return ra(modelo + "$" + serial + "$" + VERSAO + "$" + FABRICACAO);
		case "CGETRELOGIO":
			return ra((hv ? "1" : "0") + (hv && agora().after(hvInicio) && agora().before(hvFim) ? "1" : "0"));
		case "CSTSEG":
			return ra("" + estado);
		case "CGETDESBLOQUEIOVIOLADO":
			desafio = String.format("%08d", new Random().nextInt(100000000));
			return ra(desafio);
		case "CSETDESBLOQUEIOVIOLADO":
			if (desafio == null || !desafio.equals(d)) {
				throw new Erro(9);
			}
			desafio = null;
			estado = LIVRE;
			return OK;
		case "CGETTOTAIS":
			return ra(funcionarios.size() + "$" + opticos.size() + "$" + rfids.size() + "$" + digitais.size());
		case "CGETMEMORIA":
			return ra(MEMORIA + "$" + TAM_REGISTRO + "$" + registros.size() * TAM_REGISTRO);
		case "CGETDATAHORA":
			return ra(new SimpleDateFormat("ddMMyyyyHHmmss").format(agora()));
		case "CSETDATAHORA":
			deslocamento = data("ddMMyyyyHHmmss", d.substring(1)).getTime() - System.currentTimeMillis();
			return OK;
		case "CSETHV":
			hv = d.charAt(0) == '1';
			if (hv) {
				hvInicio = data("ddMMyyyy", d.substring(1, 9));
				hvFim = data("ddMMyyyy", d.substring(9, 17));
			} else if (d.charAt(0) != '0') {
				throw new Erro(2);
			}
			return OK;
		case "CMODEMPRESA":
			String[] e = d.split("\\$", -1);
			if (e.length != 6 || !e[1].matches("[12]") || e[2].isEmpty() || e[4].isEmpty()) {
				throw new Erro(2);
			}
			empresa = d;
			registra('E', "");
			return OK;
		case "CSETCOLABORADOR":
		case "CMODCOLABORADOR":
			pis = d.substring(0, 12);
			String[] f = d.substring(12).split("\\$", -1);
			if (!pis.matches("\\d{12}") || f.length != 3 || f[1].isEmpty()) {
				throw new Erro(2);
			}
			boolean inclui = cmd.startsWith("CSET");
			if (inclui == funcionarios.containsKey(pis)) {
				throw new Erro(inclui ? 13 : 14);
			}
			funcionarios.put(pis, new String[] { f[1], f[2] });
			registra(inclui ? 'I' : 'A', pis);
			return OK;
		case "CDELCOLABORADOR":
			String p = funcionario(d);
			funcionarios.remove(p);
			opticos.values().removeIf(p::equals);
			rfids.values().removeIf(p::equals);
			digitais.values().removeIf(g -> g.pis().equals(p));
			registra('X', p);
			return OK;
		case "CGETCOLABORADORES":
			return lista(funcionarios.entrySet().stream().map(x -> x.getKey() + "$" + x.getValue()[0] + "$" + meios(x.getKey())));
		case "CGETMARCACOES":
			int ini = Integer.parseInt(d.substring(0, d.length() - 4)), fim = Integer.parseInt(d.substring(d.length() - 4));
			SimpleDateFormat fm = new SimpleDateFormat("ddMMyyyyHHmm");
			return lista(registros.stream().filter(r -> r.tipo() == 'P' && r.nsr() >= ini && r.nsr() <= fim)
					.map(r -> r.nsr() + "$" + r.pis() + "$" + fm.format(r.data())));
		case "CGETMAIS":
			return pagina();
		case "CGETIDS":
			meio(d.charAt(0));
			return lista(meio == 'B' ? digitais.entrySet().stream().map(x -> x.getKey() + "$" + x.getValue().pis())
					: cartoes(meio).entrySet().stream().map(x -> x.getKey() + "$" + x.getValue()));
		case "CGETCARTAO":
			String id = captura().substring(1).trim();
			pis = pisDe(meio, id);
			return ra(meio + "$" + (pis == null ? "" : pis) + "$" + id);
		case "CSETOPTICO":
		case "CSETRFID":
			meio(cmd.charAt(4));
			pis = funcionario(d);
			id = captura().substring(1).trim();
			if (!id.matches("\\w+")) {
				throw new Erro(17);
			}
			if (!pis.equals(cartoes(meio).getOrDefault(id, pis))) {
				throw new Erro(13);
			}
			cartoes(meio).put(id, pis);
			return ra(id);
		case "CDELOPTICO":
		case "CDELRFID":
			meio(cmd.charAt(4));
			if (cartoes(meio).remove(d) == null) {
				throw new Erro(14);
			}
			return OK;
		case "CGETBIOMODEL":
			meio('B');
			return ra(BIO);
		case "CGETSTATUSBIO":
			meio('B');
			return ra("" + digitais.size());
		case "CSETBIO":
			meio('B');
			int dedo = Integer.parseInt(d.substring(0, 2));
			pis = funcionario(d.substring(5));
			int slot = 0;
			while (digitais.containsKey(slot)) {
				slot++;
			}
			if (dedo > 9 || slot >= SLOTS) {
				throw new Erro(dedo > 9 ? 2 : 19);
			}
			byte[] t = new byte[256];
			new Random(captura().hashCode() * 31L + slot).nextBytes(t);
			t[0] = (byte) dedo; // o substituto guarda o dedo no primeiro byte da digital
			digitais.put(slot, new Digital(pis, dedo, t));
			return rb(t);
		case "CDELALLBIO":
			meio('B');
			digitais.clear();
			return OK;
		case "CDELBIO":
			meio('B');
			if (digitais.remove(Integer.parseInt(d)) == null) {
				throw new Erro(14);
			}
			return OK;
		case "CDOWNBIO":
			meio('B');
			Digital g = digitais.get(Integer.parseInt(d));
			if (g == null) {
				throw new Erro(14);
			}
			return rb(g.dados());
		case "CUPBIO":
			meio('B');
			pis = funcionario(d.substring(3, 15));
			byte[] b = d.substring(19).getBytes(StandardCharsets.ISO_8859_1);
			if (b.length != Integer.parseInt(d.substring(15, 19)) || b.length == 0) {
				throw new Erro(2);
			}
			digitais.put(Integer.parseInt(d.substring(0, 3)), new Digital(pis, Math.floorMod(b[0], 10), b));
			return OK;
		default:
			throw new Erro(1);
		}
	}

	Date agora() {
		return new Date(System.currentTimeMillis() + deslocamento);
	}

	static Date data(String formato, String s) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(formato);
		f.setLenient(false);
		return f.parse(s);
	}

	Registro registra(char tipo, String pis) {
		Registro r = new Registro(registros.size() + 1, tipo, pis, agora());
		registros.add(r);
		return r;
	}

	void meio(char tipo) {
		if (tipo != meio) {
			throw new Erro(16);
		}
	}

	Map<String, String> cartoes(char tipo) {
		return tipo == 'O' ? opticos : rfids;
	}

	/**
	 * O PIS (12 dígitos) de um funcionário cadastrado.
	 */
	String funcionario(String pis) {
		if (!pis.matches("\\d{12}")) {
			throw new Erro(2);
		}
		if (!funcionarios.containsKey(pis)) {
			throw new Erro(14);
		}
		return pis;
	}

	String pisDe(char tipo, String id) {
		if (tipo != meio) {
			return null;
		}
		if (tipo != 'B') {
			return cartoes(tipo).get(id);
		}
		Digital g = id.matches("\\d+") ? digitais.get(Integer.valueOf(id)) : null;
		return g == null ? null : g.pis();
	}

	String meios(String pis) {
		StringBuilder b = new StringBuilder(funcionarios.get(pis)[1].isEmpty() ? "" : "S");
		b.append(opticos.containsValue(pis) ? "O" : "").append(rfids.containsValue(pis) ? "R" : "");
		digitais.values().stream().filter(g -> g.pis().equals(pis)).map(Digital::dedo).distinct().sorted()
				.forEach(b::append);
		return b.toString();
	}

	/**
	 * Espera até 15 s uma linha do meio deste modelo.
	 */
	String captura() throws InterruptedException {
		apresentados.clear();
		capturando = true;
		System.out.println("REP aguardando " + meio + " ...");
		String l = apresentados.poll(CAPTURA, TimeUnit.MILLISECONDS);
		capturando = false;
		if (l == null) {
			throw new Erro(18);
		}
		if (l.charAt(0) != meio) {
			throw new Erro(17);
		}
		return l;
	}

	String lista(Stream<String> itens) {
		pendentes = itens.collect(Collectors.toCollection(ArrayDeque::new));
		return pagina();
	}

	String pagina() {
		if (pendentes.isEmpty()) {
			return R0;
		}
		StringJoiner j = new StringJoiner("|");
		for (int i = 0; i < PAGINA && !pendentes.isEmpty(); i++) {
			j.add(pendentes.poll());
		}
		return ra(j.toString());
	}

	static String ra(String texto) {
		System.out.println("-> #RA; " + texto);
		return String.format("#RA;%04d", texto.length()) + new String(cifra(texto), StandardCharsets.ISO_8859_1);
	}

	static String rb(byte[] b) {
		System.out.println("-> #RB; " + b.length + " bytes");
		return String.format("#RB;%04d", b.length) + new String(b, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Codificação do #RA; (o inverso de PontoAllCrypt.cypher): dados, verificação dos caracteres e
	 * verificação dos dados.
	 */
	static byte[] cifra(String texto) {
		byte[] t = texto.getBytes(StandardCharsets.ISO_8859_1), d = new byte[t.length + 2];
		int n = t.length;
		byte chk = -61, chk2 = -60;
		for (byte c : t) {
			chk ^= c;
		}
		d[n] = chk;
		for (int i = n; i > 0; i--) {
			int c = ((t[i - 1] & 0x0F) << 4 | (t[i - 1] & 0xF0) >> 4) ^ 0xFF;
			d[i - 1] = (byte) (c - (i - 1) - chk);
			chk ^= t[i - 1];
		}
		for (int i = 0; i < n; i++) {
			chk2 ^= d[i];
		}
		d[n + 1] = chk2;
		return d;
	}

	static String imprimivel(String s) {
		return (s.length() > 48 ? s.substring(0, 48) + "..." : s).replaceAll("[^\\x20-\\x7e\\xa0-\\xff]", ".");
	}
}
