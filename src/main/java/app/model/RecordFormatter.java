/*
 * Builds text by reflection: the simple class name if withClassName is set, then '@' and the hex
 * identity hash if withIdentity is set, then each public non-static field as name=value inside
 * brackets. Fields come from the topmost superclass below Object down to the runtime class. For
 * example, compact on new RecordKey("a") gives "[name=a]", and with multiline it gives "[", a line
 * "  name=a", then "]".
 */
package app.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints a value's public fields, superclass fields first: on one line, or one field to a line.
 */
public final class RecordFormatter {

	/** Class name and fields. */
	public static final RecordFormatter plain = new RecordFormatter(true, false);
	/** Fields alone. */
	public static final RecordFormatter compact = new RecordFormatter(false, false);

	public final boolean withClassName;
	public final boolean withIdentity;

	public RecordFormatter(boolean withClassName, boolean withIdentity) {
		this.withClassName = withClassName;
		this.withIdentity = withIdentity;
	}

	/**
	 * value must be non-null, because getClass is called on it.
	 */
	public final String format(Object value, boolean multiline) {
		StringBuilder text = new StringBuilder();
		if (withClassName) {
			text.append(value.getClass().getSimpleName());
		}
		if (withIdentity) {
			text.append('@').append(Integer.toHexString(System.identityHashCode(value)));
		}
		List<Class<?>> classes = new ArrayList<>();
		// Inserting at the front puts superclasses first, so their fields print before subclass
		// fields.
		for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		text.append('[');
		// The first separator is empty on one line, so no leading comma appears; after the first
		// field it becomes ", ".
		String separator = multiline ? "\n  " : "";
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers)) continue;
				try {
					// Field values are appended through their own toString, so nested records
					// print in their own format.
					text.append(separator).append(field.getName()).append('=').append(field.get(value));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				separator = multiline ? "\n  " : ", ";
			}
		}
		return text.append(multiline ? "\n]" : "]").toString();
	}
}
