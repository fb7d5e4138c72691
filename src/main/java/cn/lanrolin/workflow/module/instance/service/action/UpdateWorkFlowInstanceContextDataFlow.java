/*
 * Loads only the contextData column of one instance, merges the incoming keys over it and writes
 * the whole merged object back with a second query.
 */
package cn.lanrolin.workflow.module.instance.service.action;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowInstance;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.Validate;

/**
 * Merges the keys of "contextData" into the stored context data of "workFlowInstanceId".
 */
public class UpdateWorkFlowInstanceContextDataFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        long workFlowInstanceId = flowContext.checkData("workFlowInstanceId");
        JSONObject contextData = flowContext.checkData("contextData");

        JSONObject storedContextData = dao.query(WorkFlowInstance.class).addColumn("contextData")
                .addQuery("id", workFlowInstanceId).execute().getSingleColumn(JSONObject.class);
        // A missing instance or a null stored context stops the flow here with Validate's
        // NullPointerException, whose message carries the id.
        Validate.notNull(storedContextData, "工作流实例不存在!实例id:" + workFlowInstanceId);
        // Incoming keys overwrite stored ones and the other stored keys stay: stored {a:1,b:2}
        // plus {b:5,c:3} becomes {a:1,b:5,c:3}.
        storedContextData.putAll(contextData);
        dao.query(WorkFlowInstance.class).addQuery("id", workFlowInstanceId)
                .addUpdate("contextData", storedContextData)
                .execute()
                .update();
    }

    @Override
    public String name() {
        return "更新工作流实例上下文数据";
    }
}
