/*
 * Reacts to a path notification for this server's node, whose name is read from the
 * "abilityOperateServer.node" system property set by ProcessRunJVMLoader. The path "all" repeats
 * that loader's full reload and result recording without registering child nodes. Any other path
 * is treated as one key: its code is fetched, hot-loaded if non-empty, and recorded as "1" or "0".
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.init;

import com.ai.bmg.bcof.cmpt.boot.hotload.service.impl.BmgHotLoadSVImpl;
import com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces.IBmgHotLoadSV;
import com.ai.bmg.bcof.engine.api.config.IHotLoadQuerier;
import com.ai.bmg.cst.common.cmpt.CmptFactory;
import com.ai.bmg.zk.api.ZkClientSV;
import com.ai.bmg.zk.core.BmgZKFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessRunZkClientSVImpl implements ZkClientSV {
	
	private static final Logger log = LoggerFactory
			.getLogger(ProcessRunZkClientSVImpl.class);
	
	private IBmgHotLoadSV bmgHotLoadSV = new BmgHotLoadSVImpl();
	
	@Override
	public void handle(String path) throws Exception {
		// Null when ProcessRunJVMLoader.load has not set it in this JVM.
		String node = System.getProperty("abilityOperateServer.node");
		BmgZKFactory.getInstance();
		IHotLoadQuerier hotLoadQuerier = (IHotLoadQuerier) CmptFactory.getCmpt(IHotLoadQuerier.class);
		// Only the exact string "all" selects the full reload; every other value is taken as a
		// single key.
		if("all".equals(path)){
			//全量监听
			log.info("ProcessRunJVMLoader.load--{}path=all，准备加载全量的服务流数据...");
			Map<String,String> allHotLoadClassCode = hotLoadQuerier.getAllHotLoadClassCode();
			if(allHotLoadClassCode != null && allHotLoadClassCode.size()>0){
				String ret = hotLoadQuerier.deleteAllAbilityOpServerHotLoadInfo(node);//先删除老的热加载表中的数据
				// As in ProcessRunJVMLoader, only a "1" return continues; otherwise nothing is
				// loaded or recorded.
				if("1".equals(ret)){
					ret = hotLoadQuerier.addAbilityOpServerHotLoadInfo(node, "online", "true");
					Map<String,String> hotLoadResult = new HashMap<String,String>();
					if("1".equals(ret)){//操作成功
						Set<String> allHotLoadClassCodeKeys = allHotLoadClassCode.keySet();
						// Keys are loaded one by one; a failing key is logged and marked "0"
						// without stopping the rest.
						for (String key : allHotLoadClassCodeKeys) {
							
							String javaBlock = allHotLoadClassCode.get(key);
							
							try {
								bmgHotLoadSV.hotLoad(key, javaBlock);
								hotLoadResult.put(key, "1");
							} catch (Exception e) {
								log.error(new StringBuilder("ProcessRunJVMLoader.load--{}热加载服务流").append(key).append("的代码块出现异常，直接跳出热加载字节码环节，等待下次热加载过程").toString(),e);
								hotLoadResult.put(key, "0");
							}
							
						}
					}else{//操作失败
						// When the online record failed, every key is marked "0" without loading.
						Set<String> allHotLoadClassCodeKeys = allHotLoadClassCode.keySet();
						for (String key : allHotLoadClassCodeKeys) {
							hotLoadResult.put(key, "0");
						}
					}
					//入库
					hotLoadQuerier.addAbilityOpServerHotLoadInfoMap(node, hotLoadResult);
				}
			}
			log.info("ProcessRunJVMLoader.load--{}path=all，加载全量的服务流数据结束!");
		}else{
			log.info(new StringBuilder("ProcessRunJVMLoader.load--{}path=").append(path).append("，加载单一的服务流数据...").toString());
			//单一文件
			String javaBlock = hotLoadQuerier.getHotLoadClassCode(path);//重新获取path的代码块
			//如果javaBlock不为空则热加载，如果为空，则不热加载
			//不管为空还是不为空，都需要向hotLoad表中更新当前path的更新信息
			Map<String,String> hotLoadResult = new HashMap<String,String>();
			// Defaults to failure, so a null or empty block, or a failing hot load, records "0";
			// only a successful load changes it to "1".
			String resultValue = "0";
			if(StringUtils.isNotEmpty(javaBlock)){
				try {
					bmgHotLoadSV.hotLoad(path, javaBlock);
					resultValue = "1";
				} catch (Exception e) {
					log.error(new StringBuilder("ProcessRunZkClientSVImpl.handle--{}热加载服务流").append(path).append("的代码块出现异常，等待下次热加载过程").toString(),e);
				}
			}
			// Uses the same method that writes the "online" entry, so an entry for this path is
			// written whether or not code was found.
			hotLoadQuerier.addAbilityOpServerHotLoadInfo(node, path, resultValue);
			log.info(new StringBuilder("ProcessRunJVMLoader.load--{}path=").append(path).append("，加载单一的服务流数据结束!").toString());
		}
	}

}
