/*
 * Prepares the start of a workflow instance in three steps: it resolves the deployed definition
 * from the request's definition name, finds that definition's start node, and hands the start node
 * to SetNextNodeFlow. The private steps run in a fixed order because each one reads what the
 * previous one put into the flow context: first the definition as instance data, then the start
 * node as temporary data under the key startNode. A definition name with no matching record stops
 * the flow with a validation failure before any node lookup.
 */
package cn.lanrolin.workflow.module.instance.flow.start;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.deploy.DeployNodeType;
import cn.lanrolin.workflow.domain.instance.StartWorkFlowRequest;
import cn.lanrolin.workflow.entity.WorkFlowDefinition;
import cn.lanrolin.workflow.entity.WorkFlowNode;
import cn.lanrolin.workflow.module.common.flow.SetNextNodeFlow;

import org.apache.commons.lang3.Validate;

/**
 * 查询工作流定义信息
 */
public class QueryWorkFlowDefinitionFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        //查询流程定义
        getWorkFlowDefinition(flowContext);
        //查询流程开始节点
        getStartWorkFlowNode(flowContext);
        //设置下一节点
        setNextNode(flowContext);
    }

    @Override
    public String name() {
        return "启动工作流实例-查询工作流定义信息";
    }

    /**
     * 查询流程定义
     * @param flowContext 流程上下文
     */
    private void getWorkFlowDefinition(FlowContext flowContext) {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        StartWorkFlowRequest startWorkFlowRequest = flowContext.checkInstanceData(StartWorkFlowRequest.class);

        dao.addRecordString("根据名称查询工作流定义记录");
        WorkFlowDefinition workFlowDefinition = dao.query(WorkFlowDefinition.class)
                .addQuery("name", startWorkFlowRequest.definitionName)
                .execute()
                .getOne();
        // Validate.notNull throws a NullPointerException whose message includes the requested
        // name, so an undeployed definition fails here rather than at the node query.
        Validate.notNull(workFlowDefinition, "流程定义未部署!流程名称:" + startWorkFlowRequest.definitionName);
        flowContext.putInstanceData(workFlowDefinition);
        // Later steps can read this under definitionName; it holds the stored record's name, which
        // is the one the query matched on.
        flowContext.putTemporaryData("definitionName", workFlowDefinition.getName());
    }

    /**
     * 查询流程开始节点
     * @param flowContext 流程上下文
     */
    private void getStartWorkFlowNode(FlowContext flowContext) {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        WorkFlowDefinition workFlowDefinition = flowContext.checkInstanceData(WorkFlowDefinition.class);
        dao.addRecordString("查询工作流定义开始节点记录");
        // The start node is matched on both the definition id and the StartNode type value, and
        // the result is saved under startNode for setNextNode.
        WorkFlowNode startNode = dao.query(WorkFlowNode.class)
                .addQuery("definitionId", workFlowDefinition.getId())
                .addQuery("type", DeployNodeType.StartNode.value)
                .execute()
                .getOne();
        flowContext.putTemporaryData("startNode", startNode);
    }

    /**
     * 设置下一节点信息
     * @param flowContext 流程上下文
     */
    private void setNextNode(FlowContext flowContext) {
        WorkFlowDefinition workFlowDefinition = flowContext.checkInstanceData(WorkFlowDefinition.class);
        WorkFlowNode startNode = flowContext.checkData("startNode");
        // SetNextNodeFlow runs as a nested flow. Its inputs are the definition id, the start node
        // as the current node and shouldQueryNextNode set to true, and they are passed as data
        // scoped to that composite flow rather than as instance data.
        flowContext.startFlow(new SetNextNodeFlow())
                .putCurrentCompositeFlowData("definitionId", workFlowDefinition.getId())
                .putCurrentCompositeFlowData("currentWorkflowNode", startNode)
                .putCurrentCompositeFlowData("shouldQueryNextNode", true)
                .execute();
    }
}
