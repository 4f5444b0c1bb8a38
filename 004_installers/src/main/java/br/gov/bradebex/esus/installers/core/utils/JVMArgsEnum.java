/*
 * Holds fixed JVM option names with their values, each joinable into a name=value string.
 */
package br.gov.bradebex.esus.installers.core.utils;

public enum JVMArgsEnum {
    METASPACE_SIZE("XX:MetaspaceSize", "256M"),
    MAX_METASPACE_SIZE("XX:MaxMetaspaceSize", "512M"),
    RESERVED_CODE_CACHE_SIZE("XX:ReservedCodeCacheSize", "512M"),
    COMPRESSED_CLASS_SPACE_SIZE("XX:CompressedClassSpaceSize", "256M"),
    JBOSS_THREADS_EQE_STATISTICS_ACTIVE_COUNT("Djboss.threads.eqe.statistics.active-count", "true");

    private final String arg;
    private final String value;

    /**
     * Joins name and value with an equals sign, for example XX:MetaspaceSize=256M; no leading dash
     * is added.
     */
    public String getScriptVersion() {
        return this.arg + "=" + this.value;
    }

    JVMArgsEnum(String arg, String value) {
        this.arg = arg;
        this.value = value;
    }

    public String getArg() {
        return arg;
    }

    public String getValue() {
        return value;
    }
}
