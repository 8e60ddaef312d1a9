/*
 * Base class for process-flow instances. The framework calls execute(Map), which pulls the
 * $sysParams, $busiParams and $bpmContext entries out as maps and runs the call inside a BMG
 * logger session. It then goes through the three-map execute to the subclass's executeInner. A
 * failure is logged, reported to the BMG logger in place of end(), and rethrown.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload;

import com.ai.bmg.logger.api.BmgLogManager;
import com.ai.bmg.logger.api.BmgLoggerInfo;
import com.ai.bmg.logger.api.IBmgLogger;
import com.ai.comframe.vm.common.VMDataType;
import com.ai.comframe.vm.processflow.ProcessInstance;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 能力组件中所有产品的抽象工作流父类
 */
public abstract class Ability_AIProcess implements ProcessInstance {

	/**
	 * 日志
	 */
	protected transient Log logger = LogFactory.getLog(Ability_AIProcess.class);

	/**
	 * 实际执行扩展点方法
	 */
	protected abstract Map executeInner(Map $sysParams, Map $busiParams, Map $bpmContext) throws Exception;

	/**
	 * Checked and unchecked exceptions pass through unchanged. Any other Throwable, such as an
	 * Error, is wrapped in a RuntimeException, so callers only ever see Exception subtypes.
	 */
	public Map execute(Map $sysParams, Map $busiParams, Map $bpmContext) throws Exception {
		try {
			return executeInner($sysParams, $busiParams, $bpmContext);
		}
		catch (Exception ex) {
			throw ex;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}
	}

	@Override
	public Map execute(Map $vmParameters) throws Exception {

		IBmgLogger bmgLogger = BmgLogManager.getLogger();
		BmgLoggerInfo bmgLoggerInfo = bmgLogger.getLoggerInfo();

		// A missing or null entry gives a null map. Otherwise VMDataType.transfer converts the
		// value to a Map.
		Map $sysParams = ($vmParameters.get("$sysParams") == null) ? null : (Map) VMDataType.transfer($vmParameters.get("$sysParams"), Map.class);
		Map $busiParams = ($vmParameters.get("$busiParams") == null) ? null : (Map) VMDataType.transfer($vmParameters.get("$busiParams"), Map.class);
		Map $bpmContext = ($vmParameters.get("$bpmContext") == null) ? null : (Map) VMDataType.transfer($vmParameters.get("$bpmContext"), Map.class);

		// The system params are attached before start(), so the log session records them.
		bmgLoggerInfo.addContent($sysParams);
		bmgLogger.start(bmgLoggerInfo);
		try {
			Map realReturn = execute($sysParams, $busiParams, $bpmContext);
			// end() runs only on success. On failure the session is closed through exception(e)
			// instead.
			bmgLogger.end();
			return realReturn;
		}
		catch (Exception e) {
			logger.error("服务流运行出现异常", e);
			bmgLogger.exception(e);
			throw e;
		}

	}
}
