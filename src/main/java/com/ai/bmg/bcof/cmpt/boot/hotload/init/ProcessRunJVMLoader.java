/*
 * Starts this server's hot-load process by registering a ZooKeeper node named from the local IP
 * and server.port. It then reloads every stored hot-load class code into the JVM, records a result
 * per key through IHotLoadQuerier, and starts monitoring the node. The node name is also published
 * as the system property "abilityOperateServer.node", which ProcessRunZkClientSVImpl.handle reads,
 * so handle depends on load having run first in this JVM.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.init;

import com.ai.bmg.bcof.cmpt.boot.hotload.service.impl.BmgHotLoadSVImpl;
import com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces.IBmgHotLoadSV;
import com.ai.bmg.bcof.engine.api.config.IHotLoadQuerier;
import com.ai.bmg.bcof.engine.context.ContextFactory;
import com.ai.bmg.cst.common.cmpt.CmptFactory;
import com.ai.bmg.zk.api.ZkClientMonitor;
import com.ai.bmg.zk.api.ZkCommands;
import com.ai.bmg.zk.core.BmgZKFactory;
import com.ai.bmg.zk.core.BmgZKMonitorFactory;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 热加载全量加载，并注册zk节点与监听
 *
 */
public class ProcessRunJVMLoader extends AbstractInitLoader{

	private static final Logger log = LoggerFactory
			.getLogger(ProcessRunJVMLoader.class);
	
	private static String node_prefix = "ABILITY_OPERATE_SERVER";
	
	private IBmgHotLoadSV bmgHotLoadSV = new BmgHotLoadSVImpl();
	
	@Override
	void load(String type) throws Exception {
		log.info("ProcessRunJVMLoader.load--{}abilityOperateServer准备开启jvm-process热加载进程...");
		ZkCommands zkCommands = BmgZKFactory.getInstance();
		InetAddress address = InetAddress.getLocalHost();
		String ip = address.getHostAddress();
		String port = ContextFactory.getContext().getProperty("server.port");
		String node = node_prefix+"_"+ip+":"+port;
		System.setProperty("abilityOperateServer.node", node);
		// Clears this server's node from a previous run before registering it again under the same
		// name.
		zkCommands.delete(node);//删除自己上次的临时节点
		zkCommands.register(node);
		IHotLoadQuerier hotLoadQuerier = (IHotLoadQuerier) CmptFactory.getCmpt(IHotLoadQuerier.class);
		Map<String,String> allHotLoadClassCode = hotLoadQuerier.getAllHotLoadClassCode();
		// With no stored code the database steps are skipped, but the node is still monitored
		// below.
		if(allHotLoadClassCode != null && allHotLoadClassCode.size()>0){
			Map<String,String> map = new HashMap<String,String>();
			map.put("node", node);
			// Result codes are compared with "1" for success; any other value, including null,
			// skips the remaining database work for this run.
			String ret = hotLoadQuerier.deleteAllAbilityOpServerHotLoadInfo(node);//先删除老的热加载表中的数据
			if("1".equals(ret)){
				ret = hotLoadQuerier.addAbilityOpServerHotLoadInfo(node, "online", "true");
				Map<String,String> hotLoadResult = new HashMap<String,String>();
				if("1".equals(ret)){//操作成功
					Set<String> allHotLoadClassCodeKeys = allHotLoadClassCode.keySet();
					// Each key is handled independently. A failure in either hotLoad or
					// registerSubNode is logged and marked "0" while the loop continues, so only
					// keys that load successfully get a ZooKeeper child node.
					for (String key : allHotLoadClassCodeKeys) {
						String javaBlock = allHotLoadClassCode.get(key);
						
						try {
							bmgHotLoadSV.hotLoad(key, javaBlock);
							//注册子节点、hotload表入库
							zkCommands.registerSubNode(node, key);//注册子节点
							hotLoadResult.put(key, "1");
						} catch (Exception e) {
							log.error(new StringBuilder("ProcessRunJVMLoader.load--{}热加载服务流").append(key).append("的代码块出现异常，直接跳出热加载字节码环节，等待下次热加载过程").toString(),e);
							hotLoadResult.put(key, "0");
						}
					}
				}else{//操作失败
					// When the online record could not be added, nothing is loaded and every key
					// is recorded as "0".
					Set<String> allHotLoadClassCodeKeys = allHotLoadClassCode.keySet();
					for (String key : allHotLoadClassCodeKeys) {
						hotLoadResult.put(key, "0");
					}
				}
				//入库
				hotLoadQuerier.addAbilityOpServerHotLoadInfoMap(node, hotLoadResult);
			}
		}
		//添加监听
		ZkClientMonitor zkClientMonitor = BmgZKMonitorFactory.getInstance();
		// Monitoring starts even when loading or recording failed, and also when there was no code
		// to load.
		zkClientMonitor.startMonitor(node);
		
	}
	
	public static void main(String[] args) {
		try {
			ZkCommands zkCommands = BmgZKFactory.getInstance();
			zkCommands.register("ABILITY_OPERATE_SERVER_10.220.67.119:8920");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
