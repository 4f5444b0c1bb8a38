package br.gov.bradebex.esus.installers.core.utils;

import java.lang.management.ManagementFactory;
import java.util.List;

public class JVMUtils {

    /**
     * The arguments this JVM was started with (options such as -Xmx or -D), without the main
     * class, the jar or the program's own arguments.
     */
    public static List<String> getJVMArguments() {
        return ManagementFactory.getRuntimeMXBean().getInputArguments();
    }

    /**
     * Only holds static methods and is never instantiated.
     */
    private JVMUtils() {
    }
}
