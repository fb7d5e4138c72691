/*
 * Gateway position types with fixed integer codes, plus a lookup from a code back to its constant.
 */
package cn.lanrolin.workflow.domain.deploy;

/**
 * 网关位置类型
 */
public enum DeployGatewayPositionType {
    Start(0), End(1);

    public final int value;

    DeployGatewayPositionType(int value) {
        this.value = value;
    }

    /**
     * Scans values() in order, so a code with no constant, such as 2, throws
     * IllegalArgumentException instead of returning null.
     */
    public static DeployGatewayPositionType getDeployGatewayPositionType(int value) {
        for (DeployGatewayPositionType deployGatewayPositionType : values()) {
            if (deployGatewayPositionType.value == value) {
                return deployGatewayPositionType;
            }
        }
        throw new IllegalArgumentException("不支持的网关位置!当前值:" + value);
    }
}
