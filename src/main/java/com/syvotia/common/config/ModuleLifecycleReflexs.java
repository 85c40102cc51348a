package com.syvotia.common.config;

/**
 * The IBaseInit classes run at start, in this order: the base layer, then the main module.
 */
public class ModuleLifecycleReflexs {

    private static final String BaseInit = "com.syvotia.common.CommonModuleInit";

    private static final String MainInit = "com.syvotia.main.application.MainModuleInit";

    public static String[] initModuleNames = {BaseInit, MainInit};
}
