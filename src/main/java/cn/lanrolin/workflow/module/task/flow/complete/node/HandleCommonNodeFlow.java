/*
 * Splits the next node's assigner JSON array into single entries. For each entry it briefly stores
 * that entry on the shared node object, runs SetAssignerFlow in the same context and reads back
 * the resolved "assigner". Each task it builds is inserted through the context's Transaction, put
 * as instance data and collected. A finally block restores the node's original assigner string, so
 * later flows see the full array even when resolution or an insert throws.
 */
package cn.lanrolin.workflow.module.task.flow.complete.node;

import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.WorkFlowAssigner;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowNode;
import cn.lanrolin.workflow.entity.WorkFlowTask;
import cn.lanrolin.workflow.module.task.flow.common.SetAssignerFlow;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates one task of "nextNode" per element of its assigner array, each assigner resolved by
 * SetAssignerFlow, and puts them as "workFlowTaskList".
 */
public class HandleCommonNodeFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Transaction transaction = flowContext.checkInstanceData(Transaction.class);
        WorkFlowInstance workFlowInstance = flowContext.checkInstanceData(WorkFlowInstance.class);
        WorkFlowNode nextNode = flowContext.checkData("nextNode", WorkFlowNode.class);
        String nodeAssigner = nextNode.getAssigner();
        List<WorkFlowTask> workFlowTaskList = new ArrayList<>();
        try {
            // Each array element gives one task: [{assigner:'x'},{assigner:'y'}] yields two tasks
            // with the same node id, name and type but different assigners.
            for (WorkFlowAssigner workFlowAssigner : JSON.parseArray(nodeAssigner, WorkFlowAssigner.class)) {
                // SetAssignerFlow reads a single assigner from the node.
                nextNode.setAssigner(workFlowAssigner.assigner);
                flowContext.executeFlowList(new BusinessFlow[]{
                        new SetAssignerFlow()
                });
                WorkFlowTask workFlowTask = new WorkFlowTask();
                workFlowTask.setInstanceId(workFlowInstance.getId());
                workFlowTask.setNodeId(nextNode.getId());
                workFlowTask.setTaskName(nextNode.getName());
                // Reads the value SetAssignerFlow left under "assigner" for the current entry.
                workFlowTask.setAssigner(flowContext.checkData("assigner"));
                workFlowTask.setType(nextNode.getBusinessType());
                workFlowTask.setComplete(false);
                transaction.insert(workFlowTask);
                flowContext.putInstanceData(workFlowTask);
                workFlowTaskList.add(workFlowTask);
            }
        } finally {
            nextNode.setAssigner(nodeAssigner);
        }
        // ExecuteAfterTaskCreateListenerFlow reads this list to notify the listener of each new
        // task.
        flowContext.putTemporaryData("workFlowTaskList", workFlowTaskList);
    }

    @Override
    public String name() {
        return "处理普通节点";
    }
}
