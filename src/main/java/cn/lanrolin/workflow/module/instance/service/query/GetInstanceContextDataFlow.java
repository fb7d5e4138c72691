/*
 * Reads a workflow instance's stored context data and puts it in the flow context as temporary
 * data "contextData". The instance id comes from the request. When that id is null, it comes
 * instead from the instanceId column of the task given by workFlowTaskId.
 */
package cn.lanrolin.workflow.module.instance.service.query;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.instance.InstanceContextDataRequest;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowTask;

import com.alibaba.fastjson.JSONObject;

public class GetInstanceContextDataFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        DAO dao = flowContext.checkData("dao");
        InstanceContextDataRequest contextDataRequest = flowContext.checkInstanceData(InstanceContextDataRequest.class);
        Long workFlowInstanceId = contextDataRequest.workFlowInstanceId;
        if(null==workFlowInstanceId){
            // Fallback lookup: with workFlowInstanceId null and workFlowTaskId 5, this reads task
            // 5's instanceId (say 12), and the next query loads instance 12's contextData.
            workFlowInstanceId = dao.query(WorkFlowTask.class).addQuery("id",contextDataRequest.workFlowTaskId)
                    .addColumn("instanceId").execute().getSingleColumn(Long.class);
        }
        JSONObject contextData = dao.query(WorkFlowInstance.class).addColumn("contextData")
                .addQuery("id",workFlowInstanceId).execute().getSingleColumn(JSONObject.class);
        flowContext.putTemporaryData("contextData",contextData);
    }

    @Override
    public String name() {
        return "获取工作流实例上下文数据";
    }
}
