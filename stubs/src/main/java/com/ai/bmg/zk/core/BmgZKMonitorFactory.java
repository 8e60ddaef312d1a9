/*
 * Stand-in for the BMG ZooKeeper client, which can't be had: watches the data of /<node> and hands each new
 * value to the ZkClientSV whose class the setting bmg.zk.client.sv names.
 */
package com.ai.bmg.zk.core;

import com.ai.bmg.bcof.engine.context.ContextFactory;
import com.ai.bmg.zk.api.ZkClientMonitor;
import com.ai.bmg.zk.api.ZkClientSV;

import java.nio.charset.StandardCharsets;

import org.apache.curator.framework.api.CuratorWatcher;
import org.apache.zookeeper.Watcher.Event.EventType;

public class BmgZKMonitorFactory implements ZkClientMonitor {

	private static final BmgZKMonitorFactory _instance = new BmgZKMonitorFactory();

	public static ZkClientMonitor getInstance() {
		return _instance;
	}

	public void startMonitor(String node) throws Exception {
		String className = ContextFactory.getContext().getProperty("bmg.zk.client.sv");
		ZkClientSV clientSV = (ZkClientSV) Class.forName(className, true, ContextFactory.getContext().getContextClassLoader())
				.getDeclaredConstructor().newInstance();
		watch("/" + node, clientSV);
	}

	private byte[] watch(String path, ZkClientSV clientSV) throws Exception {
		return BmgZKFactory.getClient().getData().usingWatcher((CuratorWatcher) event -> {
			if (event.getType() == EventType.NodeDataChanged) {
				clientSV.handle(new String(watch(path, clientSV), StandardCharsets.UTF_8));
			}
		}).forPath(path);
	}
}
