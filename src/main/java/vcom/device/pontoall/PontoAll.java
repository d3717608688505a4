package vcom.device.pontoall;

import java.util.Date;
import java.util.List;

import jrdi.domain.LocalDevice;
import jrdi.exception.DeviceException;
import jrdi.exception.InterfaceException;

public abstract interface PontoAll extends LocalDevice {

	public abstract PontoAllDescriptor getDescriptor() throws DeviceException;

	public abstract void conectar() throws DeviceException;

	public abstract void desconectar() throws DeviceException;

	public abstract boolean isConectado() throws DeviceException;

	public abstract int getStatusBloqueio() throws DeviceException;

	public abstract PontoAllTotais getTotais() throws DeviceException;

	public abstract PontoAllMemoria getMemoria() throws DeviceException;

	public abstract void setData(Date data) throws DeviceException;

	public abstract Date getData() throws DeviceException;

	public abstract void setHorarioVerao(Date inicio, Date fim) throws DeviceException;

	public abstract void disableHorarioVerao() throws DeviceException;

	public abstract void setEmpresa(Empresa empresa) throws DeviceException;

	public abstract void addFuncionario(Funcionario funcionario) throws DeviceException;

	public abstract void upFuncionario(Funcionario funcionario) throws DeviceException;

	public abstract void delFuncionario(String id) throws DeviceException;

	public abstract List<Funcionario> getFuncionarios() throws DeviceException;

	public abstract List<Funcionario> getMaisFuncionarios() throws InterfaceException, DeviceException;

	public abstract List<Ponto> getRegistros(Integer inicio, Integer fim) throws InterfaceException, DeviceException;

	public abstract List<Ponto> getMaisRegistros() throws InterfaceException, DeviceException;

	public abstract PontoAllIdentificacao identificaCartao() throws DeviceException;

	public abstract String capturaOptico(String id) throws DeviceException;

	public abstract void delOptico(String id) throws DeviceException;

	public abstract String capturaRFID(String id) throws DeviceException;

	public abstract void delRFID(String id) throws DeviceException;

	public abstract String getBioModel() throws DeviceException;

	public abstract Integer getQtdeDigitais() throws DeviceException;

	public abstract List<PontoAllIdentificacao> getIDs(Character tipo) throws DeviceException;

	public abstract List<PontoAllIdentificacao> getMaisIDs() throws DeviceException;

	public abstract byte[] capturaDigital(int dedo, int tentativas, String id) throws DeviceException;

	public abstract void delAllDigital() throws DeviceException;

	public abstract void delDigital(int dedo) throws DeviceException;

	public abstract byte[] getDigital(int dedo) throws DeviceException;

	public abstract void setDigital(int dedo, String id, byte[] digital) throws DeviceException;

	public abstract boolean desbloquear() throws DeviceException;
}
