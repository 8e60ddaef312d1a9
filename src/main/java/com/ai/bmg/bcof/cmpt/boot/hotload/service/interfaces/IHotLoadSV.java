/*
 * Declares a single operation that takes a Map and returns an Object.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces;

import java.util.Map;

public interface IHotLoadSV
{
    /**
     * 路径由contextFactory解析
     * @throws Exception
     */
    public Object hotLoadProcess(Map map) throws Exception;
}
