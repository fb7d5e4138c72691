/*
 * Decides the assigner for the next node and puts it as the temporary value "assigner". A
 * non-blank initiator on an optional StartWorkFlowRequest takes priority; otherwise the node's
 * assigner is used, and a value written as {{key}} is looked up in the instance's context data.
 */
package cn.lanrolin.workflow.module.task.flow.common;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.instance.StartWorkFlowRequest;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowNode;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置分配人
 */
public class SetAssignerFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        WorkFlowNode nextNode = flowContext.checkData("nextNode", WorkFlowNode.class);
        WorkFlowInstance workFlowInstance = flowContext.checkInstanceData(WorkFlowInstance.class);
        StartWorkFlowRequest startWorkFlowRequest = flowContext.getInstanceData(StartWorkFlowRequest.class);
        //首先从startWorkFlowRequest中提取分配人
        if (null != startWorkFlowRequest && StringUtils.isNotBlank(startWorkFlowRequest.initiator)) {
            flowContext.putTemporaryData("assigner", startWorkFlowRequest.initiator);
            return;
        }
        //从流程属性上下文中提取分配人
        String assigner = nextNode.getAssigner();
        // The node's assigner must be non-null here. Example: "{{manager}}" gives the key
        // "manager" through substring(2, length - 2), and the context value under that key becomes
        // the assigner; a value without the braces is used as is.
        if (assigner.startsWith("{{") && assigner.endsWith("}}")) {
            String name = assigner.substring(2, assigner.length() - 2);
            JSONObject contextData = workFlowInstance.getContextData();
            if (!contextData.containsKey(name)) {
                throw new IllegalArgumentException("任务分配人不存在!分配人:" + assigner+",节点名称:" + nextNode.getName());
            }
            assigner = contextData.getString(name);
            // A key that is present but holds a null or empty value is rejected as well.
            if (null == assigner || assigner.isEmpty()) {
                throw new IllegalArgumentException("任务分配人为空!分配人:" + assigner+",节点名称:" + nextNode.getName());
            }
        }
        flowContext.putTemporaryData("assigner", assigner);
    }

    @Override
    public String name() {
        return "设置分配人";
    }
}
