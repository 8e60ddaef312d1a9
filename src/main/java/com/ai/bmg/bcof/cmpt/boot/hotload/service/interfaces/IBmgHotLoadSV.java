/*
 * Contract for compiling hot-loaded code blocks, either all at once or one key and body at a time.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces;

public interface IBmgHotLoadSV
{
    /**
     * 热加载service
     */
    public void hotLoad() throws Exception;
    
    /**
     * 热加载java代码块到JVM缓存
     * 以服务流名称建立缓存(原始服务流)
     * @throws Exception
     */
    public void hotLoad(String key,String javaBlock) throws Exception;
}
