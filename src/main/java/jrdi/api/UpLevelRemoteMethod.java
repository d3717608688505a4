package jrdi.api;

import java.lang.annotation.Annotation;

import jrdi.annotation.AsyncRemoteMethod;
import jrdi.annotation.RemoteMethod;

/**
 * O RemoteMethod em que um @AsyncRemoteMethod se torna numa interface elevada (upLevel): a
 * chamada é feita na hora, com o timeout da anotação assíncrona.
 */
class UpLevelRemoteMethod implements RemoteMethod {
	final private AsyncRemoteMethod arm;

	UpLevelRemoteMethod(AsyncRemoteMethod arm){
		this.arm = arm;
	}

	@Override
	public int timeout() {
		return arm.timeout();
	}

	@Override
	public Class<? extends Annotation> annotationType() {
		return RemoteMethod.class;
	}
}
