/*
 * Describes a JRE installation and detects it from disk. autodetect resolves jre/current under a
 * root, reads JAVA_VERSION from its release file and stores the version and directory. It then
 * runs java -version through a JavaCommander built on this same object to confirm the binary
 * reports that version. isUpdated compares the stored version with the expected JRE constant, so
 * it relies on autodetect having run first. The two factories only set the directory: one to the
 * running JVM's home, the other to the shared current link.
 */
package br.gov.bradebex.esus.installers.core.java;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.InstallerConfig;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.system.ProcessOutput;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.INIConfig;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaConfig extends InstallerConfig {
    private static final Logger log = LoggerFactory.getLogger(JavaConfig.class);

    @Override
    public boolean autodetect(String rootPath) {
        INIConfig config = new INIConfig();

        //currently used JRE
        String tempInstallationDirectory = IO.loadCanonicalPath(IO.combinePaths(rootPath, "jre", "current"));

        if (tempInstallationDirectory == null || !config.load(IO.combinePaths(tempInstallationDirectory, "release"))) {
            return false;
        }

        log.warn(tempInstallationDirectory);
        String versionString = config.getString("JAVA_VERSION");
        if (!StringUtils.isEmpty(versionString)) {
            version = new Version(versionString);
            // Both fields must be set before the commander is built, since run reads the
            // installation directory and the check below reads the version.
            installationDirectory = tempInstallationDirectory;

            JavaCommander commander = new JavaCommander(this);
            ProcessOutput processOutput = commander.run("-version");
            String versionExpected = getVersion().toString();

            //the version printed by "java -version" may come on stderr or stdout, so both are checked
            return processOutput.getError().contains(versionExpected) ||
                   processOutput.getOutput().contains(versionExpected);
        }

        return false;
    }

    /*
    the caller must call autodetect() first
     */
    @Override
    public boolean isUpdated() {
        return EsusConstants.JRE_VERSION.equals(version);
    }

    public static JavaConfig runningConfig() {
        JavaConfig javaConfig = new JavaConfig();
        javaConfig.setInstallationDirectory(System.getProperty("java.home"));
        return javaConfig;
    }

    public static JavaConfig currentConfig() {
        JavaConfig javaConfig = new JavaConfig();
        javaConfig.setInstallationDirectory(IO.combinePaths(EsusConstants.JRE_INSTALLATION_PATH, "current"));
        return javaConfig;
    }
}
