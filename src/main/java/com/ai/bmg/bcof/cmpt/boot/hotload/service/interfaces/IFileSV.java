package com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces;

import org.springframework.web.multipart.MultipartFile;

public interface IFileSV
{
    
    /**
     * 上传jar包到本地并加载
     * @param file code.jars
     * @throws Exception
     */
    public Object uploadAndLoadProcessJar(MultipartFile file) throws Exception;
}
