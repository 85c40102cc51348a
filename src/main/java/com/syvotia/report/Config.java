package com.syvotia.report;

/**
 * The report library's own defaults, used when the product's feature config does not set a key.
 */
class Config {

    /**
     * Report type for REPORT_TYPE_<MODULE> keys: "0" sends a module's events to Qdas only.
     */
    static String getReportTypeLocal(String key) {
        return "0";
    }
}
