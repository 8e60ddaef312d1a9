/*
 * Stand-in for the BMG ZooKeeper client, which can't be had: handles the data that a watched node is set to.
 */
package com.ai.bmg.zk.api;

public interface ZkClientSV {

	void handle(String path) throws Exception;
}
