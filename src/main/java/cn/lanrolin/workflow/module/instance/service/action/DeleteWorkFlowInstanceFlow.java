/*
 * Takes the DAO and a DeleteWorkFlowInstanceRequest from the flow context as instance data and
 * issues four bulk deletes. Each delete selects rows whose key is in the request's
 * workFlowInstanceIdList. Tasks, history and carbon copy rows are matched on their instanceId
 * column, and the instance rows themselves on id.
 */
package cn.lanrolin.workflow.module.instance.service.action;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.instance.DeleteWorkFlowInstanceRequest;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowInstanceCarbonCopy;
import cn.lanrolin.workflow.entity.WorkFlowInstanceHistory;
import cn.lanrolin.workflow.entity.WorkFlowTask;

/**
 * Removes the instances of the request with their tasks, history and carbon copies.
 */
public class DeleteWorkFlowInstanceFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        DeleteWorkFlowInstanceRequest deleteWorkFlowInstanceRequest = flowContext.checkInstanceData(DeleteWorkFlowInstanceRequest.class);

        dao.addRecordString("删除工作流实例及其任务、历史和抄送记录");
        // Rows that point at an instance are deleted first, and the instance rows go last.
        dao.query(WorkFlowTask.class).addInQuery("instanceId", deleteWorkFlowInstanceRequest.workFlowInstanceIdList).execute().delete();
        dao.query(WorkFlowInstanceHistory.class).addInQuery("instanceId", deleteWorkFlowInstanceRequest.workFlowInstanceIdList).execute().delete();
        dao.query(WorkFlowInstanceCarbonCopy.class).addInQuery("instanceId", deleteWorkFlowInstanceRequest.workFlowInstanceIdList).execute().delete();
        // The instance table is filtered on its own id column rather than on instanceId.
        dao.query(WorkFlowInstance.class).addInQuery("id", deleteWorkFlowInstanceRequest.workFlowInstanceIdList).execute().delete();
    }

    @Override
    public String name() {
        return "删除工作流实例";
    }
}
