/*
 * Builds the map bodies that controllers return: a success map holds the success code and the
 * payload under DATAS, and a failure map holds the error code and a message.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.controller;

import com.ai.bmg.bcof.cmpt.boot.hotload.constant.BPComConst;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制层公共父类，组装接口返回结果
 *
 */
public class BaseController {

    /**
     * 成功结果，数据放在DATAS中
     */
    protected Map<String, Object> getResponseResult(Object datas) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(BPComConst.RESULT_MSG.RESULT_CODE, BPComConst.RESULT_CODE.SUCCESS);
        // HashMap accepts null values, so a null payload still produces a DATAS key.
        result.put(BPComConst.RESULT_MSG.DATAS, datas);
        return result;
    }

    /**
     * 失败结果，信息放在RESULT_MSG中
     */
    protected Map<String, Object> getFailResult(String msg) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(BPComConst.RESULT_MSG.RESULT_CODE, BPComConst.RESULT_CODE.ERROR);
        result.put(BPComConst.RESULT_MSG.RESULT_MSG, msg);
        return result;
    }
}
