/*
 * Definition row holding an id, the name it was deployed under, and a creation time.
 */
package cn.lanrolin.workflow.entity;

import java.util.Date;

/** 工作流定义 */
public class WorkFlowDefinition {
    /**
     * Null until the insert; after that, nodes, jumps and instances copy it as their definitionId.
     */
    private Long id;
    private String name;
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

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
