package com.melmevex;

import com.lanlatec.gamejar.InnerController;

import java.lang.reflect.Field;

/** Starts the game's SDK as the scripts do, from a clean static state. */
final class Sdk {

    private Sdk() {
    }

    /** Clears what an earlier test in this JVM left in the SDK's static state. */
    static void reset() throws Exception {
        field(NtModule.class, "mModule").set(null, null);
        field(InnerController.class, "isInit").set(null, false);
        InnerController.getInstance().destroyGooglePlayPay();
    }

    static NtModuleSDK module() throws Exception {
        return (NtModuleSDK) field(NtModule.class, "mModule").get(null);
    }

    /** Launches the game and runs NtModule.applicationStartup until the SDK answers. */
    static void start() {
        Device.launch();
        NtModule.applicationStartup("{}");
        Device.runUntil(Device::sdkAnswered);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
