/*
 * Deploy step that inserts one jump row for each entry of "jumpArray" in the parsed "workflow"
 * JSON, translating node names to ids through "nodeIdMap". It must therefore run after
 * InsertWorkFlowNodeFlow, and after the definition has been inserted.
 */
package cn.lanrolin.workflow.module.definition.action.flow;

import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowDefinition;
import cn.lanrolin.workflow.entity.WorkFlowJump;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Reads the Transaction and the definition as instance data, and "workflow" and "nodeIdMap" as
 * flow data.
 */
public class InsertWorkFlowJumpFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Transaction transaction = flowContext.checkInstanceData(Transaction.class);
        WorkFlowDefinition workFlowDefinition = flowContext.checkInstanceData(WorkFlowDefinition.class);
        JSONObject workflow = flowContext.checkData("workflow", JSONObject.class);
        // Name-to-id map left by the node step; jump ends refer to nodes by name.
        Map<String, Long> nodeIdMap = flowContext.checkData("nodeIdMap");
        JSONArray jumpArray = workflow.getJSONArray("jumpArray");

        for (int i = 0; i < jumpArray.size(); i++) {
            JSONObject jump = jumpArray.getJSONObject(i);
            WorkFlowJump workFlowJump = new WorkFlowJump();
            workFlowJump.setDefinitionId(workFlowDefinition.getId());
            workFlowJump.setName(jump.getString("jumpName"));
            // For example, {"current":"leader","next":"end"} stores the ids mapped to leader and
            // end; a name that has no node gives null.
            workFlowJump.setCurrentNodeId(nodeIdMap.get(jump.getString("current")));
            workFlowJump.setNextNodeId(nodeIdMap.get(jump.getString("next")));
            // Stored as given; SetNextNodeFlow later compares it with TaskType.value, 0 for
            // complete and 1 for reject.
            workFlowJump.setCondition(jump.getInteger("condition"));
            // One insert per jump, all in the shared Transaction.
            transaction.insert(workFlowJump);
        }
    }

    @Override
    public String name() {
        return "部署工作流-插入工作流跳转记录";
    }
}
