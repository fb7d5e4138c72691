/*
 * Deploy step that inserts one node row for each entry of "nodes" in the parsed workflow JSON,
 * under the definition just inserted. It hands a name-to-id map to the jump step, so it must run
 * after the definition insert and before InsertWorkFlowJumpFlow.
 */
package cn.lanrolin.workflow.module.definition.action.flow;

import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowDefinition;
import cn.lanrolin.workflow.entity.WorkFlowNode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the checked nodes, the assigner array as JSON text, and puts their ids by name as
 * "nodeIdMap".
 */
public class InsertWorkFlowNodeFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Transaction transaction = flowContext.checkInstanceData(Transaction.class);
        WorkFlowDefinition workFlowDefinition = flowContext.checkInstanceData(WorkFlowDefinition.class);
        JSONObject workflow = flowContext.checkData("workflow", JSONObject.class);
        JSONArray nodes = workflow.getJSONArray("nodes");

        // Keyed by node name, so two nodes with the same name leave only the later id in the map.
        Map<String, Long> nodeIdMap = new HashMap<>();
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            WorkFlowNode workFlowNode = new WorkFlowNode();
            workFlowNode.setDefinitionId(workFlowDefinition.getId());
            workFlowNode.setName(node.getString("name"));
            // getInteger keeps a missing type as null; a present value is a DeployNodeType code.
            workFlowNode.setType(node.getInteger("type"));
            // getIntValue turns a missing businessType into 0.
            workFlowNode.setBusinessType(node.getIntValue("businessType"));
            // The array is stored as its JSON text; a node without the key stores null.
            workFlowNode.setAssigner(node.containsKey("assigner") ? node.getJSONArray("assigner").toJSONString() : null);
            // Like type, these two stay null when the keys are missing.
            workFlowNode.setApprovalType(node.getInteger("approvalType"));
            workFlowNode.setEmptyAssignerStrategy(node.getInteger("emptyAssignerStrategy"));
            // The insert comes before the id is read, because the map below needs the id the
            // insert fills.
            transaction.insert(workFlowNode);
            // Maps each node's name to its new id, so jumps can refer to nodes by name.
            nodeIdMap.put(workFlowNode.getName(), workFlowNode.getId());
        }
        // Temporary data that InsertWorkFlowJumpFlow reads with checkData.
        flowContext.putTemporaryData("nodeIdMap", nodeIdMap);
    }

    @Override
    public String name() {
        return "部署工作流-插入工作流节点记录";
    }
}
