package jrdi.api;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.TimerTask;

import jrdi.domain.CMD;
import jrdi.domain.OutboxMsg;
import jrdi.domain.RemoteInterfeceState;
import jrdi.exception.DeviceException;
import jrdi.exception.InterfaceException;
import jrdi.exception.InterfaceExceptionCode;
import jrdi.exception.JRDIException;
import jrdi.util.JRDIUtil;

import rdi.core.Client;
import rdi.exception.ProtocolException;
import rdi.util.RDIUtil;

class SynchronismTask extends TimerTask{
	private Client cli;
	final private JRDIFactoryClosure owner;
	SynchronismTask(JRDIFactoryClosure o){
		owner = o;
		cli = o.client;
	}
	@Override
	public void run() {
		if(cli==null){
			this.cancel();
			return;
		} else {
			synchronized(owner.asyncLock){
				if(owner.asyncLock.get()){
					this.cancel();
					return;
				}
			}
		}
		
		if(owner.transactionLock.tryLock()){
			if(owner.atomicLock.tryLock()){
				String synchronism = null;
				try{
					if(owner.state == RemoteInterfeceState.ATTACHED){
						OutboxMsg item = owner.outboxListener.get(owner.remoteDevice);
						if(item!=null){
							List<byte[]> msg = RDIUtil.unpack(item.getMsg());
							msg.add(0, JRDIUtil.converObjToBytes(CMD.APP.code)); // inserindo comando no inicio da lista
							synchronism = (String)JRDIUtil.convertBytesToObj(String.class, msg.get(1));
							cli.send(msg);
							List<byte[]> ret = cli.receiv(item.getTimeout());
							if(ret==null) throw new InterfaceException(InterfaceExceptionCode.DEVICE_DISCONNECTED, "Fim da comunicação" , "synchronism="+synchronism, owner.device);
							if(ret.size()<=1) throw new InterfaceException(InterfaceExceptionCode.INVALID_RESPONSE, "Parâmetros inválidos" , "synchronism="+synchronism, owner.device);
							int cmd = (Integer)JRDIUtil.convertBytesToObj(Integer.class, ret.remove(0));
							if(cmd==CMD.APP.code||cmd==CMD.EXCEPTION.code){
								String name = (String)JRDIUtil.convertBytesToObj(String.class, ret.remove(0));
								if(!synchronism.equals(name))
									throw new InterfaceException(InterfaceExceptionCode.INVALID_RESPONSE, "Método de retorno inválido: enviado="+synchronism+", recebido="+name, "synchronism="+synchronism, owner.device);
								if(cmd==CMD.EXCEPTION.code){
									DeviceException de = 
											new DeviceException(
													(Integer)JRDIUtil.convertBytesToObj(Integer.class, ret.get(0)),
													(String)JRDIUtil.convertBytesToObj(String.class, ret.get(1)),
													"synchronism="+synchronism, owner.device);
									owner.outboxListener.resultError(owner.remoteDevice, de , item.getId());
								} else {
									owner.outboxListener.remove(owner.remoteDevice,item.getId());
								}
							} else {
								throw new InterfaceException(InterfaceExceptionCode.INVALID_RESPONSE, "Comando inválido: ret="+cmd, "synchronism="+synchronism, owner.device);
							}
						} else {
							cancel();
						}
					} else {
						cancel();
					}
				}catch (ProtocolException e) {
					// comando inválido do equipamento
					owner.close(cli, new InterfaceException(e,"synchronism="+synchronism, owner.device));
				} catch (SocketTimeoutException e) {
					// equipamento não respondeu dentro do timeout
					owner.close(cli, new InterfaceException(InterfaceExceptionCode.TIMEOUT, "Equipamento parou de responder", "synchronism="+synchronism, owner.device));
					return;
				} catch (JRDIException jrdie) {
					owner.close(cli, jrdie);
					return;
				} catch (Exception e) {
					// inesperado
					owner.close(cli, new Exception(owner.device+", [synchronism ["+synchronism+"]]",e));
					return;
				}finally {
					try{
						owner.atomicLock.unlock();
					} finally {
						owner.transactionLock.unlock();
					}
				}
			} else {
				owner.transactionLock.unlock();
			}
		}
	}
}
