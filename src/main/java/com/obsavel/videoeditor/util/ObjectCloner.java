package com.obsavel.videoeditor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Deep copies of serializable objects, so an edit can be undone by restoring the copy.
 */
public class ObjectCloner {

	public static Object deepCopy(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalArgumentException("cannot copy " + object, e);
		}
	}

	/** A new list holding deep copies of the elements. */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> copy(List<T> list) {
		return (ArrayList<T>) deepCopy(new ArrayList<T>(list));
	}
}
