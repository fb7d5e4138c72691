/*
 * Only one strategy exists, PASS with code 0, which is the value
 * WorkFlowNode.emptyAssignerStrategy stores.
 */
package cn.lanrolin.workflow.module.common.domain;

/**
 * 分配人为空时的处理策略
 */
public enum EmptyAssignerStrategy {
    PASS(0);

    public final int value;

    EmptyAssignerStrategy(int value) {
        this.value = value;
    }
}
