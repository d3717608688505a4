package jrdi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jrdi.domain.Constants;

/**
 * Método da interface remota enfileirado no OutboxListener e entregue ao equipamento enquanto
 * ele estiver conectado.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AsyncRemoteMethod {
	/**
	 * Rótulo da mensagem; os parâmetros anotados com @Label são concatenados a ele.
	 */
	String label() default "";

	int timeout() default Constants.DEFAULT_TIMEOUT;
}
