/*
 * Deployed node of one definition. It carries its type and business codes, its assigners as JSON
 * text, and codes for approval and for the empty-assigner case.
 */
package cn.lanrolin.workflow.entity;

import java.util.Date;

/** 工作流节点, assigner holds the assigner array as JSON text */
public class WorkFlowNode {
    /**
     * Filled by the insert; InsertWorkFlowNodeFlow then maps the node's name to it.
     */
    private Long id;
    private Long definitionId;
    private String name;
    /**
     * A DeployNodeType code, for example 1 for AuditNode; DeployNodeType.getDeployNodeType turns
     * it back into a constant.
     */
    private Integer type;
    /**
     * Written with getIntValue at deploy, so a node without the key stores 0 rather than null,
     * unlike the other Integer fields.
     */
    private Integer businessType;
    /**
     * Null when the deployed node had no "assigner" key.
     */
    private String assigner;
    /**
     * A DeployApprovalType code (0 or 1), or null when the deploy JSON omits it.
     */
    private Integer approvalType;
    /**
     * An EmptyAssignerStrategy code, where 0 is PASS, or null when the deploy JSON omits it.
     */
    private Integer emptyAssignerStrategy;
    private Date createdAt;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(Long definitionId) {
        this.definitionId = definitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public String getAssigner() {
        return assigner;
    }

    public void setAssigner(String assigner) {
        this.assigner = assigner;
    }

    public Integer getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(Integer approvalType) {
        this.approvalType = approvalType;
    }

    public Integer getEmptyAssignerStrategy() {
        return emptyAssignerStrategy;
    }

    public void setEmptyAssignerStrategy(Integer emptyAssignerStrategy) {
        this.emptyAssignerStrategy = emptyAssignerStrategy;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
