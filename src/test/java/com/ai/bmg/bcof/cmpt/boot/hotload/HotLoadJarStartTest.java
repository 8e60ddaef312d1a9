/*
 * Runs BootHotloadListener directly, without Spring, in jar mode over an import folder seeded with
 * empty versioned jars. It then checks which jars stay, which move to bak and which classes become
 * loadable, and finally calls InitJarFactory.load.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ai.bmg.bcof.cmpt.boot.hotload.init.InitJarFactory;
import com.ai.bmg.bcof.engine.context.ContextFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.util.FileSystemUtils;

/**
 * The start in jar mode, as the engine calls the boot listener.
 */
class HotLoadJarStartTest {

	@Test
	void startKeepsTheNewestVersionOfEachCodeMovesTheOlderToBakAndLoadsIt() throws Exception {
		// Set as a system property, which the context reads, and left set for the rest of the JVM
		// run.
		System.setProperty("process.hotload.type", "jar");
		File importDir = new File(ContextFactory.getContext().getProperty("bp.process.import.path"));
		FileSystemUtils.deleteRecursively(importDir);
		importDir.mkdirs();
		// For code A the kept jar is V10, not V9, so versions compare as numbers; Other has no
		// version and is left in place but not loaded at start.
		for (String name : List.of("A_V1_AIProcess", "A_V10_AIProcess", "A_V2_AIProcess", "A_V9_AIProcess", "B_V0_AIProcess", "Other")) {
			Files.write(new File(importDir, name + ".jar").toPath(), TestJars.jar("com.ai.bmg.process." + name));
		}

		new BootHotloadListener().contextListened(ContextFactory.getContext(), new String[0]);

		// The bak folder is created inside the import folder to hold the older versions.
		assertEquals(Set.of("A_V10_AIProcess.jar", "B_V0_AIProcess.jar", "Other.jar", "bak"), Set.of(importDir.list()));
		assertEquals(Set.of("A_V1_AIProcess.jar", "A_V2_AIProcess.jar", "A_V9_AIProcess.jar"), Set.of(new File(importDir, "bak").list()));
		loadClass("com.ai.bmg.process.A_V10_AIProcess");
		loadClass("com.ai.bmg.process.B_V0_AIProcess");
		assertThrows(ClassNotFoundException.class, () -> loadClass("com.ai.bmg.process.A_V9_AIProcess"));
		assertThrows(ClassNotFoundException.class, () -> loadClass("com.ai.bmg.process.Other"));

		// load("1") loads every jar of the folder, and not the bak folder
		InitJarFactory.load("1");
		loadClass("com.ai.bmg.process.Other");
		assertNull(ContextFactory.getContext().getContextClassLoader().getResource("A_V9_AIProcess.jar"));
	}

	private static Class<?> loadClass(String className) throws ClassNotFoundException {
		return Class.forName(className, false, ContextFactory.getContext().getContextClassLoader());
	}
}
