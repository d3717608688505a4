package vcom.device.pontoall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import stubs.PontoAllREP;
import vcom.device.pontoall.PontoAllException.E;

/**
 * O driver contra o substituto do REP (stubs/PontoAllREP) numa pty.
 */
public class PontoAllImplTest {

	private static final String PORTA = "/tmp/ttyPontoAllTeste";

	private PontoAllREP rep;
	private PontoAllImpl p;

	private PontoAllImpl conecta(String modelo, boolean bloqueado) throws Exception {
		rep = new PontoAllREP(PORTA, modelo, "000123", bloqueado);
		rep.iniciar();
		p = new PontoAllImpl(PORTA);
		p.conectar();
		return p;
	}

	@After
	public void fecha() {
		if (p != null) {
			p.desconectar();
		}
		rep.parar();
	}

	private static void erro(E e, ThrowingRunnable r) {
		assertEquals(e.code, assertThrows(PontoAllException.class, r).getCode());
	}

	private static Funcionario funcionario(String pis, String nome) {
		Funcionario f = new Funcionario();
		f.setPis(pis);
		f.setNome(nome);
		f.setSenha("1234");
		return f;
	}

	@Test
	public void identificaEFechaAPorta() throws Exception {
		conecta("00058", false);
		PontoAllDescriptor d = p.getDescriptor();
		assertEquals("PontoAll Bio", d.getNomeProduto());
		assertEquals("00058", d.getModelo());
		assertEquals("000123", d.getNumeroFabricacao());
		assertEquals("BIO-SIM 1.0", d.getModeloBio());
		assertTrue(p.isIdentificado());
		assertFalse(p.getStatus().isAjusteAutomaticoHorarioVerao());

		// o status acompanha o horário de verão gravado no REP
		long hoje = System.currentTimeMillis();
		p.setHorarioVerao(new Date(hoje - 86400000L * 30), new Date(hoje + 86400000L * 30));
		assertTrue(p.getStatus().isAjusteAutomaticoHorarioVerao());
		assertTrue(p.getStatus().isEmHorarioVerao());
		p.disableHorarioVerao();
		assertFalse(p.getStatus().isAjusteAutomaticoHorarioVerao());
		assertFalse(p.getStatus().isEmHorarioVerao());

		p.desconectar();
		assertFalse(p.isConectado());
		erro(E.DESCONECTADO, p::getTotais);
		assertEquals("000123", p.getDescriptor().getNumeroFabricacao());
	}

	@Test
	public void gravaEReleNoREP() throws Exception {
		conecta("00058", false);
		p.addFuncionario(funcionario("12345678901", "José Conceição"));
		erro(E.CADASTRO_EXISTE, () -> p.addFuncionario(funcionario("12345678901", "Outro")));
		Funcionario f = p.getFuncionarios().get(0);
		assertEquals("012345678901", f.getPis());
		assertEquals("José Conceição", f.getNome());
		assertTrue(f.getMeios().isSenha());

		Date data = new Date(System.currentTimeMillis() - 86400000L * 40);
		p.setData(data);
		assertEquals(data.getTime(), p.getData().getTime(), 3000.0);

		byte[] digital = { 3, 1, -2, 59, 35, 0 };
		p.setDigital(7, "12345678901", digital);
		assertArrayEquals(digital, p.getDigital(7));
		assertEquals(1, p.getTotais().getDigitais());
	}

	@Test
	public void listaEmPaginasAteNull() throws Exception {
		conecta("00059", false);
		assertNull(p.getDescriptor().getModeloBio());
		for (int i = 1; i <= 10; i++) {
			p.addFuncionario(funcionario("" + i, "Funcionário " + i));
		}
		assertEquals(8, p.getFuncionarios().size());
		assertEquals(2, p.getMaisFuncionarios().size());
		assertNull(p.getMaisFuncionarios());
		List<PontoAllIdentificacao> ids = p.getIDs('O');
		assertTrue(ids.isEmpty());
		assertNull(p.getMaisIDs());
	}

	@Test
	public void bloqueadoRecusaAteDesbloquear() throws Exception {
		conecta("00058", true);
		assertEquals(10, p.getStatusBloqueio());
		assertEquals(10, p.getBloqueado());
		erro(E.BLOQUEADO, p::getTotais);

		assertTrue(p.desbloquear());
		assertEquals(0, p.getTotais().getColaboradores());
		assertEquals('P', p.getStatusBloqueio());
	}
}
