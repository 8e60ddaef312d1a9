/*
 * Stand-in for the BMG ZooKeeper client, which can't be had: the nodes of this server.
 */
package com.ai.bmg.zk.api;

public interface ZkCommands {

	void register(String node) throws Exception;

	void registerSubNode(String node, String key) throws Exception;

	void delete(String node) throws Exception;
}
