/*
 * Links one instance to one carbon-copy recipient string, with a creation time.
 */
package cn.lanrolin.workflow.entity;

import java.util.Date;

/** 工作流实例抄送 */
public class WorkFlowInstanceCarbonCopy {
    private Long id;
    /**
     * Id of the WorkFlowInstance this row belongs to.
     */
    private Long instanceId;
    /**
     * Recipient value of the same kind that WorkFlowInstanceQuery.carbonCopyList holds.
     */
    private String carbonCopy;
    /**
     * Creation time; nothing in this class fills it.
     */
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

    public String getCarbonCopy() {
        return carbonCopy;
    }

    public void setCarbonCopy(String carbonCopy) {
        this.carbonCopy = carbonCopy;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
