/*
 * Stand-in for AsiaInfo comframe's process instance, which can't be had: a process run with its parameters.
 */
package com.ai.comframe.vm.processflow;

import java.util.Map;

public interface ProcessInstance {

	Map execute(Map vmParameters) throws Exception;
}
