/*
 * Plain data holder for a configuration tree. A ConfigBean carries strategy ids, timestamps and a
 * list of CallShowTasksBean. Each task carries a task id, a type and a list of AdConfigsBean. Only
 * getters and setters are defined, with no validation, so any list may be null when its source
 * leaves it out. ConfigManager reads the AdConfigsBean leaves: modulePosId is the lookup key and
 * advPositionId is the value it stores.
 */
package com.syvotia.module.callshowbase.config;

import java.util.List;

public class ConfigBean {
    private int indate;
    private int moduleStrategyId;
    private int taskStrategyId;
    private int updatedAt;
    private List<CallShowTasksBean> callShowTasks;
    public List<CallShowTasksBean> getCallShowTasks() {
        return callShowTasks;
    }
    public int getIndate() {
        return indate;
    }
    public int getModuleStrategyId() {
        return moduleStrategyId;
    }
    public int getTaskStrategyId() {
        return taskStrategyId;
    }
    public int getUpdatedAt() {
        return updatedAt;
    }
    public void setCallShowTasks(List<CallShowTasksBean> callShowTasks) {
        this.callShowTasks = callShowTasks;
    }
    public void setIndate(int indate) {
        this.indate = indate;
    }
    public void setModuleStrategyId(int moduleStrategyId) {
        this.moduleStrategyId = moduleStrategyId;
    }
    public void setTaskStrategyId(int taskStrategyId) {
        this.taskStrategyId = taskStrategyId;
    }
    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }
    /**
     * One task in the configuration. Its adConfigs list supplies the entries that
     * ConfigManager.updateAdPositionId walks, and it may be null.
     */
    public static class CallShowTasksBean {
        private int taskId;
        private int type;
        private List<AdConfigsBean> adConfigs;
        public List<AdConfigsBean> getAdConfigs() {
            return adConfigs;
        }
        public int getTaskId() {
            return taskId;
        }
        public int getType() {
            return type;
        }
        public void setAdConfigs(List<AdConfigsBean> adConfigs) {
            this.adConfigs = adConfigs;
        }
        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }
        public void setType(int type) {
            this.type = type;
        }
        /**
         * Links one module position key to a numeric ad position id. ConfigManager stores
         * advPositionId as decimal text, so 1234 becomes "1234"; rate is not read by the shown
         * code.
         */
        public static class AdConfigsBean {
            private int rate;
            private int advPositionId;
            private String modulePosId;
            public int getAdvPositionId() {
                return advPositionId;
            }
            public String getModulePosId() {
                return modulePosId;
            }
            public int getRate() {
                return rate;
            }
            public void setAdvPositionId(int advPositionId) {
                this.advPositionId = advPositionId;
            }
            public void setModulePosId(String modulePosId) {
                this.modulePosId = modulePosId;
            }
            public void setRate(int rate) {
                this.rate = rate;
            }
        }
    }
}
