/*
 * Task row made at one node of one instance for a single assigner, with a flag that marks it
 * complete.
 */
package cn.lanrolin.workflow.entity;

import java.util.Date;

/** 工作流任务 */
public class WorkFlowTask {
    private Long id;
    /**
     * Id of the WorkFlowInstance the task belongs to.
     */
    private Long instanceId;
    /**
     * Id of the WorkFlowNode the task was made at.
     */
    private Long nodeId;
    private String taskName;
    /**
     * A single assigner name, unlike WorkFlowNode.assigner, which holds a JSON array.
     */
    private String assigner;
    /**
     * Boxed integer code, so a type that was never set stays null.
     */
    private Integer type;
    /**
     * Primitive, so a new task object starts as not complete (false).
     */
    private boolean complete;
    private Date createdAt;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getAssigner() {
        return assigner;
    }

    public void setAssigner(String assigner) {
        this.assigner = assigner;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
