// Stand-in for the lantanor UI toolkit's delegate: calls the named method of its target with the event.
package com.lantanor.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PeDelegate {

	private final Object target;
	private final Method method;

	public PeDelegate(Object target, String methodName) {
		this.target = target;
		this.method = findMethod(target.getClass(), methodName);
		this.method.setAccessible(true);
	}

	private static Method findMethod(Class<?> type, String methodName) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(methodName, PeEventObject.class);
			} catch (NoSuchMethodException e) {
				// not declared here: look in the superclass
			}
		}
		throw new IllegalArgumentException("No method " + methodName + "(PeEventObject) in " + type.getName());
	}

	public void invoke(PeEventObject event) {
		try {
			method.invoke(target, event);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException runtime) {
				throw runtime;
			}
			if (e.getCause() instanceof Error error) {
				throw error;
			}
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
