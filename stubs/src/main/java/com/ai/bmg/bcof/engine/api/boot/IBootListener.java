/*
 * Stand-in for the BMG engine's boot listener, which can't be had: called once the engine is up, lowest priority
 * first.
 */
package com.ai.bmg.bcof.engine.api.boot;

import com.ai.bmg.bcof.engine.context.IContext;

public interface IBootListener {

	void contextListened(IContext context, String[] args) throws Exception;

	int getPriority();
}
