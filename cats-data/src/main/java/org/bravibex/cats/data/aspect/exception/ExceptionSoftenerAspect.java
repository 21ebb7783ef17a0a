package org.bravibex.cats.data.aspect.exception;

import org.aspectj.internal.lang.annotation.ajcDeclareSoft;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ExceptionSoftenerAspect {

	/**
	 * Matches the execution of any method, in any class, that carries the SoftenExceptions
	 * annotation.
	 */
	@Pointcut("execution(@org.bravibex.cats.data.foundation.exception.SoftenExceptions * *(..))")
	private void softenedMethods() {}

	// Checked exceptions thrown by methods annotated with @SoftenExceptions are rethrown unchecked
	@ajcDeclareSoft(pointcut = "softenedMethods()", exceptionType = "java.lang.Exception")
	void declareSoftExceptions() {}

}
