package com.cynedor;

import java.lang.reflect.Field;

/**
 * Test fixture: an instance made without running its constructor, for a panel whose
 * constructor needs a window, an open library or hidden text while the model under test
 * only reads a few of its fields.
 */
public final class Unconstructed {

	private Unconstructed() {
	}

	public static <T> T instance(Class<T> type) throws Exception {
		HiddenLoggerNames.install();
		Class<?> unsafe = Class.forName("sun.misc.Unsafe");
		Field f = unsafe.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		return type.cast(unsafe.getMethod("allocateInstance", Class.class).invoke(f.get(null), type));
	}

	/** Sets a field of the given class on the target, private ones too; a null target sets a static field. */
	public static void set(Object target, Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
