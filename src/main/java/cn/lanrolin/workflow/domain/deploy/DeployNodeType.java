/*
 * Node types with fixed integer codes, plus a lookup from a stored code back to its constant.
 */
package cn.lanrolin.workflow.domain.deploy;

/**
 * 部署节点类型
 */
public enum DeployNodeType {
    StartNode(0), AuditNode(1), EndNode(2), CarbonCopyNode(3), ParallelGateway(4), ExclusiveGateway(5);

    public final int value;

    DeployNodeType(int value) {
        this.value = value;
    }

    /**
     * Linear scan of values(): for example, 4 gives ParallelGateway, while 6 or -1 throws
     * IllegalArgumentException.
     */
    public static DeployNodeType getDeployNodeType(int value) {
        for (DeployNodeType deployNodeType : values()) {
            if (deployNodeType.value == value) {
                return deployNodeType;
            }
        }
        throw new IllegalArgumentException("不支持的节点类型!当前值:" + value);
    }
}
