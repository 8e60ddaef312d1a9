package com.ai.bmg.bcof.cmpt.boot.hotload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javassist.ClassPool;

/**
 * The bytes of jars for the jar hot-load tests.
 */
public final class TestJars {

	/** a jar of the given classes, class name to class file bytes */
	public static byte[] jar(Map<String, byte[]> classes) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> entry : classes.entrySet()) {
				// The binary name becomes the entry path: com.ai.X gives com/ai/X.class. No
				// manifest is written.
				out.putNextEntry(new JarEntry(entry.getKey().replace('.', '/') + ".class"));
				out.write(entry.getValue());
			}
		}
		// Read only after close, which writes the jar's central directory; earlier bytes are not a
		// complete jar.
		return bytes.toByteArray();
	}

	/** a jar of a new empty class of that name */
	public static byte[] jar(String className) throws Exception {
		// A fresh pool on each call, so the same name can be made again. The class is empty and
		// extends Object.
		return jar(Map.of(className, new ClassPool(true).makeClass(className).toBytecode()));
	}
}
