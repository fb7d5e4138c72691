/*
 * Holds the DAO, the options, and a QuickFlow engine built from both, so every flow started
 * through workflow runs on this same pair.
 */
package cn.lanrolin.workflow.module.common.domain;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.QuickFlow;

/**
 * 工作流配置,每个流程都以dao和配置选项作为实例数据
 */
public class QuickWorkFlowConfig {
    public DAO dao;

    public QuickWorkFlowOption quickWorkFlowOption;

    public QuickFlow workflow;

    public QuickWorkFlowConfig(DAO dao, QuickWorkFlowOption quickWorkFlowOption) {
        this.dao = dao;
        this.quickWorkFlowOption = quickWorkFlowOption;
        // Built once in the constructor, so assigning a new dao or quickWorkFlowOption later does
        // not change what the engine was given.
        this.workflow = new QuickFlow(dao, quickWorkFlowOption);
    }
}
