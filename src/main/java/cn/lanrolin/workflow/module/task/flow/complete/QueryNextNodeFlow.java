/*
 * Prepares a task completion. It loads the workflow instance that owns the task in "taskId",
 * rejects a missing or finished instance, merges caller context data into it and records the
 * definition name. It then loads the instance's current node and starts SetNextNodeFlow with the
 * definition id, that node and the task type. setWorkFlowInstance must run first because
 * setNextNode reads the "workFlowInstance" it stores.
 */
package cn.lanrolin.workflow.module.task.flow.complete;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.TaskType;
import cn.lanrolin.workflow.entity.WorkFlowDefinition;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowNode;
import cn.lanrolin.workflow.entity.WorkFlowTask;
import cn.lanrolin.workflow.module.common.flow.SetNextNodeFlow;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.Validate;

public class QueryNextNodeFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        setWorkFlowInstance(flowContext);
        setNextNode(flowContext);
    }

    @Override
    public String name() {
        return "完成流程任务-查询下一节点信息";
    }

    private void setWorkFlowInstance(FlowContext flowContext){
        DAO dao = flowContext.checkData("dao");
        long taskId = flowContext.checkData("taskId");
        // A missing "contextData" defaults to an empty object, so the merge below then adds
        // nothing.
        JSONObject contextData = flowContext.getData("contextData",new JSONObject());

        //获取任务所属流程实例以及流程定义id
        WorkFlowInstance workFlowInstance = dao.query(WorkFlowInstance.class)
                .joinTable(WorkFlowTask.class, "id","instanceId")
                .addQuery("id", taskId).done().execute().getOne();
        // Validate.notNull throws NullPointerException when no instance is joined to the task, and
        // a finished instance is rejected just below with IllegalArgumentException.
        Validate.notNull(workFlowInstance, "任务所属流工作流实例不存在!任务id:" + taskId);
        if (workFlowInstance.isFinished()) {
            throw new IllegalArgumentException("任务所属流程实例状态为已完成!任务id:" + taskId);
        }
        // putAll lets keys from the flow context overwrite the same keys in the instance's stored
        // context data.
        workFlowInstance.getContextData().putAll(contextData);
        flowContext.putTemporaryData("workFlowInstance",workFlowInstance);
        flowContext.putTemporaryData("definitionName", dao.query(WorkFlowDefinition.class).addQuery("id", workFlowInstance.getDefinitionId())
                .addColumn("name").execute().getSingleColumn(String.class));
    }

    private void setNextNode(FlowContext flowContext){
        DAO dao = flowContext.checkData("dao");
        TaskType taskType = flowContext.checkData("taskType");
        WorkFlowInstance workFlowInstance = flowContext.checkData("workFlowInstance");
        WorkFlowNode currentWorkflowNode = dao.query(WorkFlowNode.class).addQuery("id",workFlowInstance.getWorkFlowNodeId()).execute().getOne();
        flowContext.putTemporaryData("currentWorkflowNode",currentWorkflowNode);
        // SetNextNodeFlow runs as a nested flow, and its inputs are handed over as current
        // composite-flow data.
        flowContext.startFlow(new SetNextNodeFlow())
                .putCurrentCompositeFlowData("definitionId",workFlowInstance.getDefinitionId())
                .putCurrentCompositeFlowData("currentWorkflowNode",currentWorkflowNode)
                .putCurrentCompositeFlowData("taskType",taskType)
                .execute();
    }
}
