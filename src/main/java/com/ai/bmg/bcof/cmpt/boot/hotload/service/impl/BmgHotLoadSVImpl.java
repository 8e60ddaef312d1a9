/*
 * Compiles Java method bodies supplied per key into subclasses of Ability_AIProcess at runtime and
 * caches one instance of each. The no-argument hotLoad fetches every key/body pair from the
 * IHotLoadQuerier component and passes each one to hotLoad(key, body). That method uses Javassist
 * to build a class named com.ai.bmg.process.<key> with a protected executeInner, instantiates it
 * and writes the instance to BmgHotLoadObjL2Cache. All compilation shares one static ClassPool.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.service.impl;

import com.ai.bmg.bcof.cmpt.boot.hotload.Ability_AIProcess;
import com.ai.bmg.bcof.cmpt.boot.hotload.cache.BmgHotLoadObjL2Cache;
import com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces.IBmgHotLoadSV;
import com.ai.bmg.bcof.engine.api.config.IHotLoadQuerier;
import com.ai.bmg.bcof.engine.context.ContextFactory;
import com.ai.bmg.cst.common.cmpt.CmptFactory;

import java.util.Map;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;
import javassist.Modifier;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service
public class BmgHotLoadSVImpl implements IBmgHotLoadSV
{
    
    private static final Log log = LogFactory.getLog(BmgHotLoadSVImpl.class);
    
    /**
     * Created without the system class path, so the superclass and parameter types resolve only
     * through the loader appended in the static block, which runs at class initialisation and
     * needs ContextFactory's context to exist then.
     */
    private static final ClassPool classpool = new ClassPool(false);
    static 
    {
        classpool.appendClassPath(new LoaderClassPath(ContextFactory.getContext().getContextClassLoader()));
    }
    
    @Override
    public void hotLoad() throws Exception
    {        
        IHotLoadQuerier hotLoadQuerier = (IHotLoadQuerier) CmptFactory.getCmpt(IHotLoadQuerier.class);
        Map<String,String> allHotLoadClassCode = hotLoadQuerier.getAllHotLoadClassCode();
        for (Map.Entry<String,String> entry : allHotLoadClassCode.entrySet())
        {
            try
            {
                // A failing key is logged and skipped so the rest still load; nothing is cached
                // for it, so the next full run tries it again.
                hotLoad(entry.getKey(), entry.getValue());
            }
            catch (Exception e)
            {
                log.error(new StringBuilder("BmgHotLoadSVImpl.hotLoad--{}热加载服务流").append(entry.getKey()).append("的代码块出现异常，等待下次热加载过程").toString(), e);
            }
        }
    }
    
    public ClassPool getClassPool()
    {
        return classpool;
    }
    
    @Override
    public void hotLoad(String key,String javaBlock) throws Exception
    {
        String className = new StringBuilder("com.ai.bmg.process.").append(key).toString();
        String superName = "com.ai.bmg.bcof.cmpt.boot.hotload.Ability_AIProcess";
        
        //缓存中已存在,直接返回
        if(BmgHotLoadObjL2Cache.getInstance().has(key))
        {
            return;
        }
        
        ClassPool classPool = getClassPool();
        
        //创建类
        CtClass ctClass = classPool.makeClass(className);
        CtClass superClass = classPool.get(superName);
        
        ctClass.setSuperclass(superClass);
        
        //设置抛出的异常
        CtClass exceptionCtClass = classPool.getCtClass("java.lang.Exception");

        //设置抽象方法的参数
        CtClass sysParamsClass = classPool.getCtClass("java.util.Map");
        CtClass busiParamsClass = classPool.getCtClass("java.util.Map");
        CtClass bpmContextClass = classPool.getCtClass("java.util.Map");
        
        // The return type and all three parameters are java.util.Map; javaBlock becomes the whole
        // body and must compile against this signature.
        CtMethod method = new CtMethod(sysParamsClass, "executeInner", new CtClass[]
        { sysParamsClass, busiParamsClass, bpmContextClass }, ctClass);
        
        //设置方法的访问符
        method.setModifiers(Modifier.PROTECTED);
        method.setExceptionTypes(new CtClass[]
        { exceptionCtClass });
        method.setBody(javaBlock);
        
        //创建类,并实例化
        ctClass.addMethod(method);
        @SuppressWarnings({ "unchecked", "rawtypes" })
        Class clazz = ctClass.toClass();
        Ability_AIProcess ability_aiProcess = (Ability_AIProcess)clazz.newInstance();
        
        //写入缓存
        BmgHotLoadObjL2Cache.getInstance().write(key,ability_aiProcess);
    }
}
