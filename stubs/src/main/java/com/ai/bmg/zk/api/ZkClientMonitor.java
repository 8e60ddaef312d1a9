/*
 * Stand-in for the BMG ZooKeeper client, which can't be had: watches a node's data.
 */
package com.ai.bmg.zk.api;

public interface ZkClientMonitor {

	void startMonitor(String node) throws Exception;
}
