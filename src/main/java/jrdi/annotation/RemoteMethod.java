package jrdi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jrdi.domain.Constants;

/**
 * Método da interface remota executado de forma síncrona no equipamento.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RemoteMethod {
	/**
	 * Tempo máximo de espera pela resposta do equipamento (ms).
	 */
	int timeout() default Constants.DEFAULT_TIMEOUT;
}
