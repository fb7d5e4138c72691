/*
 * Running instance of a definition. It holds the node the instance stands on, two status fields
 * and JSON context data.
 */
package cn.lanrolin.workflow.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

/** 工作流实例 */
public class WorkFlowInstance {
    /**
     * Null until inserted; AddWorkFlowHistoryFlow copies it onto each history row.
     */
    private Long id;
    private String name;
    /**
     * Copied from the definition at start; SetNextNodeFlow filters jumps by a definitionId.
     */
    private Long definitionId;
    /**
     * Id of the node the instance stands on; at insert it is the "nextNode" chosen by
     * SetNextNodeFlow.
     */
    private Long workFlowNodeId;
    private String initiator;
    /**
     * A WorkFlowInstanceStatus code, boxed so it can be null; new instances get 0 (Running).
     */
    private Integer status;
    /**
     * Kept apart from status; a new instance starts with false.
     */
    private boolean finished;
    /**
     * Not null on insert, because InsertWorkFlowInstance replaces a null request value with an
     * empty object; AddContextDataQueryFlow matches against its stored JSON text.
     */
    private JSONObject contextData;
    private Date createdAt;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(Long definitionId) {
        this.definitionId = definitionId;
    }

    public Long getWorkFlowNodeId() {
        return workFlowNodeId;
    }

    public void setWorkFlowNodeId(Long workFlowNodeId) {
        this.workFlowNodeId = workFlowNodeId;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public JSONObject getContextData() {
        return contextData;
    }

    public void setContextData(JSONObject contextData) {
        this.contextData = contextData;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
