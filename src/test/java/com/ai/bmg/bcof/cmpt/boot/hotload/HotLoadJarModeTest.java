/*
 * Exercises jar-mode hot loading through the full Spring Boot application with MockMvc: one
 * endpoint takes a file name, a version and Java source, and the other takes an uploaded jar. Each
 * test starts with the import and gen folders deleted and calls an endpoint. It then checks the
 * JSON result, which files remain in those folders, and whether the class is now visible through
 * the context class loader. A failure shows up as RESULT_CODE "0" in an HTTP 200 reply, not as an
 * error status.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ai.bmg.bcof.engine.boot.BmgEngineApplication;
import com.ai.bmg.bcof.engine.context.ContextFactory;
import com.ai.comframe.vm.processflow.ProcessInstance;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.FileSystemUtils;

/**
 * Jar hot load through the endpoints: compile and load, upload.
 */
@SpringBootTest(classes = BmgEngineApplication.class)
@AutoConfigureMockMvc
class HotLoadJarModeTest {

	private static final String HOT_LOAD_PROCESS = "/abilityOpServer/hotLoadController/hotLoadProcess";

	private static final String UPLOAD = "/abilityOpServer/fileController/uploadAndLoadProcessJar";

	/**
	 * Both folders come from the context, where a Java system property overrides
	 * application.properties; they are read once per test instance.
	 */
	private final File importDir = new File(ContextFactory.getContext().getProperty("bp.process.import.path"));

	private final File genDir = new File(ContextFactory.getContext().getProperty("bp.process.gen.path"));

	@Autowired
	private MockMvc mockMvc;

	@BeforeEach
	void emptyFolders() {
		// The folders are removed, not emptied, so the code under test must create them itself.
		FileSystemUtils.deleteRecursively(importDir);
		FileSystemUtils.deleteRecursively(genDir);
	}

	@Test
	void hotLoadProcessCompilesPacksMovesAndLoadsTheProcess() throws Exception {
		// the process compiles against the jars of processlib: one holds Ability_AIProcess
		File processlib = new File(genDir, "processlib");
		processlib.mkdirs();
		// A jar holding the class files of Ability_AIProcess and ProcessInstance, so the generated
		// source can compile against its superclass.
		Files.write(new File(processlib, "hotload.jar").toPath(), TestJars.jar(Map.of(
				Ability_AIProcess.class.getName(), classFile(Ability_AIProcess.class),
				ProcessInstance.class.getName(), classFile(ProcessInstance.class))));
		String source = String.join("\n",
				"package com.ai.bmg.process;",
				"import java.util.Map;",
				"public class Demo_AIProcess extends com.ai.bmg.bcof.cmpt.boot.hotload.Ability_AIProcess {",
				"    protected Map executeInner(Map $sysParams, Map $busiParams, Map $bpmContext) {",
				"        return $busiParams;",
				"    }",
				"}");
		hotLoadProcess("Demo_AIProcess", source).andExpect(jsonPath("$.DATAS").value("服务流热发布结束"));

		// Version "1" turns Demo_AIProcess into Demo_V1_AIProcess; matching the test's own Class
		// object shows the superclass was not defined anew from the processlib jar.
		assertEquals(Ability_AIProcess.class, loadClass("com.ai.bmg.process.Demo_V1_AIProcess").getSuperclass());
		assertArrayEquals(new String[] { "Demo_V1_AIProcess.jar" }, importDir.list());
		// list() gives null for a missing folder, so these checks also require src and bin to
		// exist, only emptied.
		assertArrayEquals(new String[0], new File(genDir, "src").list());
		assertArrayEquals(new String[0], new File(genDir, "bin").list());
	}

	@Test
	void hotLoadProcessOfSourceThatDoesNotCompileFailsAndLeavesNoJar() throws Exception {
		hotLoadProcess("Broken_AIProcess", "package com.ai.bmg.process; public class Broken_AIProcess { int x = ; }")
				.andExpect(jsonPath("$.RESULT_CODE").value("0"));
		// Likewise, the import folder must exist after a failed compile, yet hold no jar.
		assertArrayEquals(new String[0], importDir.list());
	}

	@Test
	void hotLoadProcessMovesTheJarFromAnotherFileSystem() throws Exception {
		// /dev/shm is a tmpfs: the jar is packed on another file system than the import folder's
		File shmGenDir = new File("/dev/shm/test-hotload-gen");
		// ContextFactory reads system properties on each call, so the code under test sees the
		// tmpfs path while genDir keeps the normal one.
		System.setProperty("bp.process.gen.path", shmGenDir.getPath());
		try {
			hotLoadProcess("Moved_AIProcess", "package com.ai.bmg.process; public class Moved_AIProcess {}");
		}
		finally {
			// Restored in finally so that a failing call does not leave the tmpfs path for later
			// tests.
			System.setProperty("bp.process.gen.path", genDir.getPath());
			FileSystemUtils.deleteRecursively(shmGenDir);
		}
		// Loading is the only check here: it throws ClassNotFoundException unless the moved jar
		// was loaded.
		loadClass("com.ai.bmg.process.Moved_V1_AIProcess");
	}

	@Test
	void uploadAndLoadProcessJarStoresAndLoadsTheJar() throws Exception {
		mockMvc.perform(multipart(UPLOAD).file(new MockMultipartFile("file", "Up_V1_AIProcess.jar", null,
				TestJars.jar("com.ai.bmg.process.Up_V1_AIProcess"))))
				.andExpect(jsonPath("$.RESULT_CODE").value("1"));
		// All nine bits must be set; reading POSIX permissions throws
		// UnsupportedOperationException on a file system without them.
		assertEquals(PosixFilePermissions.fromString("rwxrwxrwx"),
				Files.getPosixFilePermissions(new File(importDir, "Up_V1_AIProcess.jar").toPath()));
		loadClass("com.ai.bmg.process.Up_V1_AIProcess");
	}

	@Test
	void uploadAndLoadProcessJarRefusesAFileThatIsNoJarOrEmpty() throws Exception {
		mockMvc.perform(multipart(UPLOAD).file(new MockMultipartFile("file", "notes.txt", null, new byte[] { 1 })))
				.andExpect(jsonPath("$.RESULT_CODE").value("0"));
		mockMvc.perform(multipart(UPLOAD).file(new MockMultipartFile("file", "Empty_V1_AIProcess.jar", null, new byte[0])))
				.andExpect(jsonPath("$.RESULT_CODE").value("0"));
		// Neither refusal stored anything: the import folder, deleted before the test, was never
		// created.
		assertFalse(importDir.exists());
	}

	private ResultActions hotLoadProcess(String fileName, String source) throws Exception {
		// Posts FILE_NAME, version and JAVA_CODE as JSON; the 200 check passes even when the hot
		// load itself fails.
		return mockMvc.perform(post(HOT_LOAD_PROCESS).contentType(MediaType.APPLICATION_JSON)
				.content(JSON.toJSONString(Map.of("FILE_NAME", fileName, "version", "1", "JAVA_CODE", source))))
				.andExpect(status().isOk());
	}

	private static Class<?> loadClass(String className) throws ClassNotFoundException {
		// Passing false skips static initializers, so the check loads the class without running
		// any of its code.
		return Class.forName(className, false, ContextFactory.getContext().getContextClassLoader());
	}

	private static byte[] classFile(Class<?> clazz) throws Exception {
		try (InputStream in = clazz.getResourceAsStream(clazz.getSimpleName() + ".class")) {
			return in.readAllBytes();
		}
	}
}
