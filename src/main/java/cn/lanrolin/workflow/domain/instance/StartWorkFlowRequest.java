/*
 * Start input: a definition name, an optional initiator, and context data that
 * InsertWorkFlowInstance copies onto the new instance.
 */
package cn.lanrolin.workflow.domain.instance;

import com.alibaba.fastjson.JSONObject;

/** 启动工作流实例请求 */
public class StartWorkFlowRequest {
    public String definitionName;
    public String initiator;
    public JSONObject contextData = new JSONObject();
}
