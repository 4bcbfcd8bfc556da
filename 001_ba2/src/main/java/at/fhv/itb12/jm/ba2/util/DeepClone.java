/*
 * Copies a value by writing it with Java serialization into a byte array and reading a fresh
 * object graph back; any failure, such as a reachable object that is not Serializable, ends as an
 * IllegalStateException.
 */
package at.fhv.itb12.jm.ba2.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies through Java serialization, so everything reachable from the value must be
 * Serializable.
 */
public class DeepClone {

    @SuppressWarnings("unchecked")
    public static <T> T deepClone(T value) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing this stream flushes it into bytes, so it must end before toByteArray is read
            // below.
            try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
                oos.writeObject(value);
            }
            try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) ois.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("deep clone failed", e);
        }
    }
}
