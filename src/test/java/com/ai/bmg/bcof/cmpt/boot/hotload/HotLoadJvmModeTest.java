/*
 * Runs ordered steps of code-block hot loading against the Redis and ZooKeeper named in the
 * settings, each step relying on state the earlier ones left. That shared state is the Redis hash
 * of code blocks, this node's results hash, the node's znode and the BmgHotLoadObjL2Cache
 * singleton. A block is stored per process code and compiled into the cache, and its outcome is
 * written as "1" or "0" to the results hash. Later steps store a process through an endpoint,
 * compile all blocks, run the cached process, and trigger reloads by writing a code, or "all",
 * into the node's znode.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload;

import static com.ai.bmg.bcof.engine.config.RedisHotLoadQuerier.HOT_LOAD_INFO_PREFIX;
import static com.ai.bmg.bcof.engine.config.RedisHotLoadQuerier.HOT_LOAD_KEY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ai.bmg.bcof.cmpt.boot.hotload.cache.BmgHotLoadObjL2Cache;
import com.ai.bmg.bcof.engine.boot.BmgEngineApplication;
import com.ai.bmg.bcof.engine.context.ContextFactory;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.StatefulRedisConnection;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Code-block hot load (jvm mode) on the real Redis and ZooKeeper; the steps build on each other.
 */
@SpringBootTest(classes = BmgEngineApplication.class)
@AutoConfigureMockMvc
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HotLoadJvmModeTest {

	/**
	 * Returns a map whose sum is "3"; a Properties object serves as the Map.
	 */
	private static final String GOOD_BLOCK = "{ java.util.Map r = new java.util.Properties(); r.put(\"sum\", \"3\"); return r; }";

	/**
	 * Refers to an undeclared variable, so it cannot compile.
	 */
	private static final String BAD_BLOCK = "{ return undefinedVariable; }";

	/**
	 * Full source of a process class; the endpoint keeps only the body of executeInner.
	 */
	private static final String PROCESS = String.join("\n",
			"public class testNum_AIProcess extends Ability_AIProcess {",
			"    protected Map executeInner(Map $sysParams, Map $busiParams, Map $bpmContext) throws Exception {",
			"        Map $returnv = new java.util.HashMap();",
			"        $returnv.put(\"sum\", String.valueOf(1 + 2));",
			"        $returnv.put(\"busi\", String.valueOf($busiParams));",
			"        return $returnv;",
			"    }",
			"}");

	private static final BmgHotLoadObjL2Cache cache = BmgHotLoadObjL2Cache.getInstance();

	@Autowired
	private MockMvc mockMvc;

	@Autowired
	private StringRedisTemplate redisTemplate;

	/** before the program starts, Redis holds a block that compiles and one that does not */
	@BeforeAll
	static void redisHoldsTheBlocksOfTheStart() {
		// A raw Lettuce client is used because a static method cannot reach the autowired
		// template.
		RedisClient client = RedisClient.create("redis://" + ContextFactory.getContext().getProperty("spring.redis.host") + ":"
				+ ContextFactory.getContext().getProperty("spring.redis.port"));
		try (StatefulRedisConnection<String, String> connection = client.connect()) {
			// Clears blocks left by earlier runs so that only the two start blocks exist.
			connection.sync().del(HOT_LOAD_KEY);
			connection.sync().hset(HOT_LOAD_KEY, "startOk_AIProcess_V1", GOOD_BLOCK);
			connection.sync().hset(HOT_LOAD_KEY, "startBad_AIProcess_V1", BAD_BLOCK);
		}
		client.shutdown();
	}

	@Test
	@Order(1)
	void startRegistersTheNodeLoadsTheBlocksAndRecordsTheResults() throws Exception {
		String node = System.getProperty("abilityOperateServer.node");
		assertTrue(node.startsWith("ABILITY_OPERATE_SERVER_"), node);
		try (CuratorFramework zk = zkClient()) {
			// Only the block that compiled gets a child znode.
			assertEquals(List.of("startOk_AIProcess_V1"), zk.getChildren().forPath("/" + node));
		}
		// Besides one result per code, the results hash holds online set to "true".
		assertEquals(Map.of("online", "true", "startOk_AIProcess_V1", "1", "startBad_AIProcess_V1", "0"), results());
		assertTrue(cache.has("startOk_AIProcess_V1"));
	}

	@Test
	@Order(2)
	void testHotLoadFailsWhileTheTestProcessIsNotCached() throws Exception {
		// The process is stored and compiled only by the next two steps, so it is not yet cached
		// and this reply is a failure.
		mockMvc.perform(get("/abilityOpServer/TestController/testHotLoad").param("workflowId", "1"))
				.andExpect(jsonPath("$.RESULT_CODE").value("0"))
				.andExpect(jsonPath("$.RESULT_MSG").value("热加载失败!"));
	}

	@Test
	@Order(3)
	void loadProcessJavaMethod2RedisStoresTheBodyOfExecuteInner() throws Exception {
		mockMvc.perform(post("/abilityOpServer/hotLoadController/loadProcessJavaMethod2Redis")
				.contentType(MediaType.TEXT_PLAIN).content(PROCESS)).andExpect(content().string("1"));
		String lineSeparator = System.lineSeparator();
		// Stored as testNum_AIProcess_V2: Map becomes java.util.Map, $busiParams (the second
		// parameter) becomes $2, and lines end with the platform separator.
		assertEquals("{        java.util.Map $returnv = new java.util.HashMap();" + lineSeparator
				+ "        $returnv.put(\"sum\", String.valueOf(1 + 2));" + lineSeparator
				+ "        $returnv.put(\"busi\", String.valueOf($2));" + lineSeparator
				+ "        return $returnv;" + lineSeparator + "}",
				redisTemplate.opsForHash().get(HOT_LOAD_KEY, "testNum_AIProcess_V2"));
	}

	@Test
	@Order(4)
	void hotLoadProcessClass2JVMCompilesEveryBlockPastOneThatFails() throws Exception {
		// Compiles every block in Redis; startBad still fails, yet the reply is "1".
		mockMvc.perform(post("/abilityOpServer/hotLoadController/hotLoadProcessClass2JVM").content("{}"))
				.andExpect(content().string("1"));
		assertTrue(cache.has("testNum_AIProcess_V2"));
	}

	@Test
	@Order(5)
	void testHotLoadRunsTheCachedTestProcess() throws Exception {
		mockMvc.perform(get("/abilityOpServer/TestController/testHotLoad").param("workflowId", "1"))
				.andExpect(jsonPath("$.RESULT_CODE").value("1"))
				.andExpect(jsonPath("$.DATAS").value("热加载成功!"));
		// The cached object runs without the endpoint: 1 + 2 gives "3" even for an empty parameter
		// map.
		assertEquals("3", cache.read("testNum_AIProcess_V2").execute(new HashMap<>()).get("sum"));
	}

	@Test
	@Order(6)
	void aZooKeeperNoticeReloadsTheCodeItNamesOrAll() throws Exception {
		String node = System.getProperty("abilityOperateServer.node");
		redisTemplate.opsForHash().put(HOT_LOAD_KEY, "zkOne_AIProcess_V1", GOOD_BLOCK);
		try (CuratorFramework zk = zkClient()) {
			// Writing a code into the znode makes the watcher reload that code; the result lands
			// in Redis later, hence the polling.
			zk.setData().forPath("/" + node, "zkOne_AIProcess_V1".getBytes(StandardCharsets.UTF_8));
			awaitResult("zkOne_AIProcess_V1", "1");
			assertTrue(cache.has("zkOne_AIProcess_V1"));

			zk.setData().forPath("/" + node, "missing_AIProcess_V1".getBytes(StandardCharsets.UTF_8));
			// A code missing from Redis is recorded as "0".
			awaitResult("missing_AIProcess_V1", "0");

			redisTemplate.opsForHash().put(HOT_LOAD_KEY, "zkAll_AIProcess_V1", GOOD_BLOCK);
			// The value "all" reloads every code held in Redis.
			zk.setData().forPath("/" + node, "all".getBytes(StandardCharsets.UTF_8));
			awaitResult("zkAll_AIProcess_V1", "1");
		}
		assertTrue(cache.has("zkAll_AIProcess_V1"));
		assertEquals("0", results().get("startBad_AIProcess_V1"));
		// missing_AIProcess_V1, absent from Redis, loses its earlier "0", while startBad keeps its
		// "0".
		assertNull(results().get("missing_AIProcess_V1"));
	}

	private Map<Object, Object> results() {
		return redisTemplate.opsForHash().entries(HOT_LOAD_INFO_PREFIX + System.getProperty("abilityOperateServer.node"));
	}

	private void awaitResult(String code, String expected) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about 10 seconds, then asserts so that a timeout
		// reports the last value seen.
		for (int i = 0; i < 100 && !expected.equals(results().get(code)); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, results().get(code));
	}

	private static CuratorFramework zkClient() {
		// Retries once after 1000 ms; callers close the client with try-with-resources.
		CuratorFramework zk = CuratorFrameworkFactory.newClient(ContextFactory.getContext().getProperty("bmg.zk.address"),
				new RetryOneTime(1000));
		zk.start();
		return zk;
	}
}
