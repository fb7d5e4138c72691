/*
 * Flattened view of one task together with its instance and its definition. The ids are
 * primitives, and instanceStatus holds a WorkFlowInstanceStatus code.
 */
package cn.lanrolin.workflow.domain.task;

import com.alibaba.fastjson.JSONObject;

/**
 * 工作流任务
 */
public class WorkFlowTaskResponse {
    public long taskId;

    public String taskName;

    public long instanceId;

    public int instanceStatus;

    public long definitionId;

    public String definitionName;

    public boolean complete;

    public JSONObject contextData;
}
