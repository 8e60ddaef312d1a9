/*
 * Loads process jars from the import directory into the JVM in one of two modes, chosen by type.
 * Type "1" loads every regular .jar file directly in the root. Any other type looks only at names
 * shaped code_V<n>_AIProcess.jar, keeps the highest version for each code and moves the other
 * versions into the bak subdirectory. It then loads the jars it kept. Both modes first make sure
 * the root and bak directories exist, and call permission on each jar before handing the list to
 * loadJar2JVM.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.init;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessRunJarLoader extends AbstractInitLoader{

	private static final Logger log = LoggerFactory
			.getLogger(ProcessRunJarLoader.class);
	
	@Override
	void load(String type) throws Exception {
		//检查当前路径下是否存在文件夹，不存在则创建
		File rootPath = new File(processRunJarPath);
		if(!rootPath.exists()){
			rootPath.mkdirs();
		}
		// bak is created in both modes. It appears in subFiles, but it is skipped because it is
		// not a file and does not match the naming pattern.
		String bakPath = processRunJarPath + File.separator + "bak";//子目录，冗余下线不需要的热加载文件
		File bakPathFile = new File(bakPath);
		if(!bakPathFile.exists()){
			bakPathFile.mkdirs();
		}
		
		File[] subFiles = rootPath.listFiles();
		// Because bak sits inside root, the list normally holds at least that directory. If
		// listFiles returns null, root could not be listed and nothing is loaded.
		if(subFiles == null || subFiles.length <= 0){
			return;
		}
		
		// This mode loads every jar, whatever its name, and moves nothing to bak.
		if("1".equals(type)){//jar热加载
			List<String> jarFiles = new ArrayList<String>();
			for (File subFile : subFiles) {
				if(!subFile.isFile() || !subFile.getName().endsWith(".jar")){//bak目录和非jar文件不加载
					continue;
				}
				String subFilePath = subFile.getAbsolutePath();
				jarFiles.add(subFilePath);
				super.permission(subFilePath);
			}
			super.loadJar2JVM(jarFiles);
		}else{//启动热加载
			//由于文件夹中不停热加载产生的文件，所以需要处理删除、因此需要限制文件名的命名规则
			//codeId_V#[版本号]_AIProcess.jar，且版本号数字递增，即新版本号必定大于历史版本号。
			//如codeId为P00301的文件为P00301_V1_AIProcess.jar、P00301_V2_AIProcess.jar，则只保留P00301_V2_AIProcess.jar
			//则可以根据文件名的数字自增处理，删除重复数据
			List<File> removeList = new ArrayList<File>();
			Map<String,Integer> headVersionMap = new HashMap<String,Integer>();
			Map<String,File> headVersionNameMap = new HashMap<String,File>();
			// A code is letters, digits or underscores. The version is 0, or a number with no
			// leading zero and an optional plus sign. For example, P00301_V12_AIProcess.jar
			// matches, while test33_3V1_AIProcess.jar does not.
			String regex = "^[_a-zA-Z0-9]+[_]V(0|\\+?[1-9][0-9]*)[_]AIProcess\\.jar$";//匹配字符串:^[_a-zA-Z0-9]+[_]V(0|\+?[1-9][0-9]*)[_]AIProcess\.jar$
			for (File subFile : subFiles) {
				String fileName = subFile.getName();
				if(fileName.matches(regex)){//文件名称匹配
					// The last "_V" is used, so a code that itself contains "_V" stays whole. For
					// example, A_V1_V3_AIProcess.jar gives code A_V1 and version 3.
					int index = fileName.lastIndexOf("_V");
					String code = fileName.substring(0, index);
					String suffix = fileName.substring(index+2);
					String version = suffix.replace("_AIProcess.jar", "");
					// A version above Integer.MAX_VALUE still matches the pattern, but it throws
					// NumberFormatException here and ends the whole load.
					int versionInt = Integer.valueOf(version);
					if(headVersionMap.containsKey(code)){//已存在相同code的模型
						Integer preVersion = headVersionMap.get(code);
						// Ties count as older and go to bak. With V1 then V2, V1 is moved and V2
						// is kept. With V2 then V1, V1 is moved as well.
						if(preVersion < versionInt){//本次见到的版本号大于之前的版本号，需要进行聚合
							headVersionMap.put(code, versionInt);
							removeList.add(headVersionNameMap.get(code));
							headVersionNameMap.put(code, subFile);
						}else{//本次见到的版本号小于之前的版本号，直接移除
							removeList.add(subFile);
						}
					}else{
						headVersionMap.put(code, versionInt);
						headVersionNameMap.put(code, subFile);
					}
				}
			}
			
			//将老版本的文件移动到bak目录
			if(CollectionUtils.isNotEmpty(removeList)){
				for (File file : removeList) {
					String fileName = file.getName();
					String newFilePath = bakPath + File.separator + fileName;
					File newFile = new File(newFilePath);
					// The moved file lands in bak, which neither mode reads on later runs. The
					// result of renameTo is not checked.
					file.renameTo(newFile);
				}
			}
			
			//加载每个code最新版本的文件
			if(headVersionNameMap != null && headVersionNameMap.size() > 0){
				Set<String> sets = headVersionNameMap.keySet();
				List<String> jarFiles = new ArrayList<String>();
				for (String key : sets) {
					String subFilePath = headVersionNameMap.get(key).getAbsolutePath();
					jarFiles.add(subFilePath);
					super.permission(subFilePath);
				}
				super.loadJar2JVM(jarFiles);
			}
		}
	}
	
	/**
	 * Runs the pattern and the parsing on sample names. Only testNum_V0_AIProcess.jar and
	 * test33_V1_AIProcess.jar match, and their parts are written to the error log.
	 */
	public static void main(String[] args){
		String regex = "^[_a-zA-Z0-9]+[_]V(0|\\+?[1-9][0-9]*)[_]AIProcess\\.jar$";
		
		List<String> fileList = new ArrayList<String>();
		fileList.add("testNum_AIProcess_V0.jar");
		fileList.add("testNum_V0_AIProcess.jar");
		fileList.add("test33_AIProcess_V1.jar");
		fileList.add("test33_V1_AIProcess.jar");
		fileList.add("test33_AIProcess.jar");
		fileList.add("test33_3V1_AIProcess.jar");
		fileList.add("test33_V_AIProcess.jar");
		
		for (String fileName : fileList) {
			if(fileName.matches(regex)){//文件名称匹配
				log.error(fileName);
				int index = fileName.lastIndexOf("_V");
				String code = fileName.substring(0, index);
				String suffix = fileName.substring(index+2);
				String version = suffix.replace("_AIProcess.jar", "");
				log.error(code);
				log.error(suffix);
				log.error(version);
			}
		}
	}
}
