/*
 * Stand-in for the BMG ZooKeeper client, which can't be had: persistent znodes /<node> and
 * /<node>/<key> on the ZooKeeper server at the setting bmg.zk.address, through Curator.
 */
package com.ai.bmg.zk.core;

import com.ai.bmg.bcof.engine.context.ContextFactory;
import com.ai.bmg.zk.api.ZkCommands;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.CreateMode;

public class BmgZKFactory implements ZkCommands {

	private static final BmgZKFactory _instance = new BmgZKFactory();

	private final CuratorFramework client = CuratorFrameworkFactory.newClient(
			ContextFactory.getContext().getProperty("bmg.zk.address"), new ExponentialBackoffRetry(1000, 3));

	private BmgZKFactory() {
		client.start();
	}

	public static ZkCommands getInstance() {
		return _instance;
	}

	static CuratorFramework getClient() {
		return _instance.client;
	}

	public void register(String node) throws Exception {
		create("/" + node);
	}

	public void registerSubNode(String node, String key) throws Exception {
		create("/" + node + "/" + key);
	}

	public void delete(String node) throws Exception {
		client.delete().quietly().deletingChildrenIfNeeded().forPath("/" + node);
	}

	private void create(String path) throws Exception {
		if (client.checkExists().forPath(path) == null) {
			client.create().withMode(CreateMode.PERSISTENT).forPath(path, new byte[0]);
		}
	}
}
