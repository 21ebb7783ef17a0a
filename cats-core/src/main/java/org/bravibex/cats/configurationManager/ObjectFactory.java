/*
 * Creates objects from a fully qualified class name through the Mirror reflection library, and
 * hands out one lazily built shared factory through getInstance.
 */
package org.bravibex.cats.configurationManager;

import net.vidageek.mirror.dsl.Mirror;

import org.springframework.stereotype.Component;

/**
 * The object factory, used to create instances by classname.
 *
 */
@Component
public class ObjectFactory {
	
	private static ObjectFactory instance;
	private final Mirror reflectionProvider = new Mirror();
	
	
	private ObjectFactory(){
	}
	
	@SuppressWarnings("unchecked")
	public <T> T createA(String className) {
		Class<? extends T> clazz = (Class<? extends T>) reflectionProvider.reflectClass(className);
		// The class must have a constructor that takes no arguments.
		return (T) reflectionProvider.on(clazz).invoke().constructor().withoutArgs();
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized ObjectFactory getInstance(){
		if(instance == null){
			instance = new ObjectFactory();
		}
		return instance;
	}
}
