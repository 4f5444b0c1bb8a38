/*
 * Gives the script line prefix that assigns JAVA_OPTS, in shell or batch form.
 */
package br.gov.bradebex.esus.installers.core.utils;

public class ScriptUtils {

    public static String getJavaOptsStartLineByOS(boolean isUnix) {
        return isUnix ? "JAVA_OPTS=" : "set \"JAVA_OPTS=";
    }

    private ScriptUtils() {
    }
}
