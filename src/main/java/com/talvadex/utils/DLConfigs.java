package com.talvadex.utils;

public class DLConfigs {

    /**
     * The class loader of the plugin loaded last; plugin pages' extras are read with it.
     */
    public static ClassLoader sPluginClassloader;
}
