/*
 * Directed edge between two nodes of one definition; the edge to take is chosen by its condition
 * code.
 */
package cn.lanrolin.workflow.entity;

/** 工作流节点跳转, condition 0 completes and 1 rejects a task */
public class WorkFlowJump {
    private Long id;
    private Long definitionId;
    private String name;
    /**
     * Id of the node the jump leaves; SetNextNodeFlow finds jumps by this id together with the
     * definition and the condition.
     */
    private Long currentNodeId;
    /**
     * Id of the node the jump reaches, which SetNextNodeFlow loads as "nextNode".
     */
    private Long nextNodeId;
    /**
     * Compared with TaskType.value: a task completed with REJECT (1) only follows a jump stored
     * with 1. If a node has no jump for that code, SetNextNodeFlow fails.
     */
    private Integer condition;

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

    public Long getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public Long getNextNodeId() {
        return nextNodeId;
    }

    public void setNextNodeId(Long nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    public Integer getCondition() {
        return condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }
}
