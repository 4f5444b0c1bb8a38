/*
 * Derives the installation directory layout from the Program Files folder plus "e-SUS" and reads
 * the bundled PEC, JRE and Postgres versions once, when the class is initialized. Static fields
 * initialize in textual order, so each path builds on the ones declared above it. The version
 * constants read CONTAINER_INSTANCE, so that field must stay declared above them.
 */
package br.gov.bradebex.esus.installers.core;

import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.ContainerUtils;

public class EsusConstants {
    public static final Version PEC_MINIMUM_VERSION = new Version("3.2.25");
    /**
     * Paths nest by combining segments, e.g. the ssl.properties file resolves to e-SUS, then
     * webserver, certmgr and config, then ssl.properties, all under Program Files.
     */
    public static final String PEC_INSTALLATION_PATH = IO.combinePaths(Environment.getProgramFiles(), "e-SUS");
    public static final String WEBSERVER_INSTALLATION_PATH = IO.combinePaths(EsusConstants.PEC_INSTALLATION_PATH, "webserver");
    public static final String WEBSERVER_INSTALLATION_CONFIG_PATH = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_PATH, "config");
    public static final String WEBSERVER_INSTALLATION_CERTMGR_PATH = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_PATH, "certmgr");
    public static final String WEBSERVER_INSTALLATION_CERTMGR_CONFIG_PATH = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_CERTMGR_PATH, "config");
    public static final String WEBSERVER_INSTALLATION_CERTMGR_CONFIG_FILE_PATH = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_CERTMGR_CONFIG_PATH, "ssl.properties");
    public static final String JRE_INSTALLATION_PATH = IO.combinePaths(EsusConstants.PEC_INSTALLATION_PATH, "jre");
    public static final String DATABASE_INSTALLATION_PATH = IO.combinePaths(EsusConstants.PEC_INSTALLATION_PATH, "database");
    public static final String DATABASE_BACKUP_PATH = IO.combinePaths(EsusConstants.DATABASE_INSTALLATION_PATH, "backup");
    public static final String CONTAINER_INSTALLATION_PATH = IO.combinePaths(EsusConstants.PEC_INSTALLATION_PATH, "tmp");
    public static final String CONTAINER_DATABASE_PATH = IO.combinePaths(EsusConstants.CONTAINER_INSTALLATION_PATH, "database");
    public static final String CONTAINER_WEBSERVER_PATH = IO.combinePaths(EsusConstants.CONTAINER_INSTALLATION_PATH, "webserver");
    public static final String CONTAINER_JRE_PATH = IO.combinePaths(EsusConstants.CONTAINER_INSTALLATION_PATH, "jre");
    public static final String CONTAINER_VCREDIST_PATH = IO.combinePaths(EsusConstants.CONTAINER_INSTALLATION_PATH, "vcredist");

    /**
     * If this field were moved below the four version constants, it would still be null when they
     * read it and class initialization would fail.
     */
    private static final ContainerUtils CONTAINER_INSTANCE = createContainerInstance();
    /**
     * startGui reports a null version as "desconhecida".
     */
    public static final Version PEC_VERSION = CONTAINER_INSTANCE.getBundleVersion();
    public static final Version JRE_VERSION = CONTAINER_INSTANCE.getJreVersion();
    public static final Version POSTGRES_VERSION = CONTAINER_INSTANCE.getDatabaseVersion();
    public static final boolean IS_WINDOWS_CONTAINER = CONTAINER_INSTANCE.isWindowsContainer();

    /**
     * This threshold and PEC_MINIMUM_VERSION are fixed literals and are not taken from the
     * container.
     */
    public static final Version MINIMUM_PEC_VERSION_FOR_WINDOWS_VALIDATION = new Version("5.3");

    private static ContainerUtils createContainerInstance() {
        ContainerUtils containerUtils = new ContainerUtils();
        // Versions are loaded here, before the getters above are called, so each value is read
        // once per JVM.
        containerUtils.loadVersions();

        return containerUtils;
    }
}
