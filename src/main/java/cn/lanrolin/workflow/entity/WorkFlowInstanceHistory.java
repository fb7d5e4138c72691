/*
 * One history line of an instance: an optional actor and a message.
 */
package cn.lanrolin.workflow.entity;

import java.util.Date;

/** 工作流实例历史 */
public class WorkFlowInstanceHistory {
    private Long id;
    /**
     * GetWorkFlowInstanceHistoryListFlow selects history rows by this column using an IN list.
     */
    private Long instanceId;
    /**
     * Null when the writing flow had no "assigner" in its data, because AddWorkFlowHistoryFlow
     * reads it with getData.
     */
    private String assigner;
    /**
     * AddWorkFlowHistoryFlow reads this with checkData, unlike assigner.
     */
    private String message;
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

    public String getAssigner() {
        return assigner;
    }

    public void setAssigner(String assigner) {
        this.assigner = assigner;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
