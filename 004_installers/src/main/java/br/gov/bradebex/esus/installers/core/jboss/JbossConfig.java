/*
 * Detects an installed application server and gathers what later steps need from it: version,
 * canonical directory, database connection from standalone.xml, production or training mode, and
 * the deployed ear version. The no-argument autodetect picks a root from the Windows uninstall
 * registry value or the default installation path, and records that root as the parent directory
 * on success. autodetect(rootPath) adds a fixed subfolder on Unix and then runs detect. Mode and
 * ear version are looked up only after the version is valid and the database config loads.
 * isUpdated always returns false.
 */
package br.gov.bradebex.esus.installers.core.jboss;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.InstallerConfig;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.EARUtils;
import br.gov.bradebex.esus.installers.core.utils.RegexUtils;
import br.gov.bradebex.esus.installers.core.utils.WinRegistry;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JbossConfig extends InstallerConfig {
    private static final Logger log = LoggerFactory.getLogger(JbossConfig.class);

    private static final String WINDOWS_REGKEY_UNINSTALL = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{10D79FEB-0963-4E56-84DC-8EBC8C0D8F1E}_is1";

    private static final String JBOSS_UNIX_RELATIVE_PATH = "jboss-as-7.2.0.Final";

    private static final String VERSION_PATH = "modules/system/layers/base/org/jboss/as/web/main";
    private static final String MANIFEST_PATH = "META-INF/MANIFEST.MF";

    private DatabaseConfig databaseConfig;
    private Version earVersion;
    private boolean isProduction;
    /**
     * Set only by the no-argument autodetect, to the root it searched rather than the server
     * folder itself.
     */
    private String parentInstallationDirectory;

    /**
     * On Unix the server sits in a fixed subfolder of the root; on Windows the root itself is the
     * server folder.
     */
    private boolean detectLegacy(String rootPath) {
        //currently used JBOSS

        return Environment.isUnix() ? detect(IO.combinePaths(rootPath, JBOSS_UNIX_RELATIVE_PATH)) : detect(rootPath);
    }

    @Override
    public boolean autodetect() {
        String installationDirectoryCandidate = EsusConstants.PEC_INSTALLATION_PATH;

        if (Environment.isWindows()) {
            String value = WinRegistry.getValue(WinRegistry.HKEY.HKLM, WINDOWS_REGKEY_UNINSTALL, "InstallLocation");

            if (StringUtils.isNotEmpty(value)) {
                // The registry value replaces the default path only when it is non-empty, and its
                // separators are normalized for later path joins.
                installationDirectoryCandidate = IO.fixPathSeparator(value);
            }
        }

        if (autodetect(installationDirectoryCandidate)) {
            parentInstallationDirectory = installationDirectoryCandidate;

            return true;
        }

        return false;
    }

    @Override
    public boolean autodetect(String rootPath) {
        return rootPath != null && detectLegacy(rootPath);
    }

    @Override
    public boolean isUpdated() {
        return false;
    }

    /**
     * A folder counts as a server home only when jboss-modules.jar sits directly inside it.
     */
    private boolean isValidWildflyFolder(String folder) {
        return folder != null && IO.fileExists(IO.combinePaths(folder, "jboss-modules.jar"));
    }

    private boolean detect(String installationDirectory) {
        if (!isValidWildflyFolder(installationDirectory)) {
            return false;
        }

        //matches the web module jar; the path separator is inserted and escaped for the regex
        String regex = RegexUtils.escape("[^%]*%[^%]*web[^%]*.jar$".replace("%", IO.getPathSeparator()), RegexUtils.DEFAULT_ESCAPE_CHARACTERS);

        Collection<File> files = IO.listFilesWithRegex(IO.combinePaths(installationDirectory, VERSION_PATH), regex, false);

        // The first jar whose manifest has an Implementation-Version, whose version is valid and
        // whose standalone.xml yields a database config ends the search with true.
        for (File file : files) {
            String manifest = new String(IO.extractEntryBytesFromZipFile(file.getPath(), MANIFEST_PATH));

            if (manifest == null) continue;

            String versionText = RegexUtils.extractGroupString("Implementation-Version: (.*)", manifest, 1);
            if (versionText == null) continue;

            version = new Version(versionText.trim());
            // These fields are set before the checks below, so a false return can leave the
            // version and directory of the last jar tried.
            this.installationDirectory = IO.loadCanonicalPath(installationDirectory);

            // getConfigurationPath reads installationDirectory, so that field must be assigned
            // just above this call.
            if (version.isValid() && loadDatabaseConfig(IO.combinePaths(getConfigurationPath(), "standalone.xml"))) {
                detectMode();
                detectEarVersion();
                return true;
            }
        }
        return false;
    }

    /**
     * Pulls the connection URL and the user-name/password pair following a security tag from
     * standalone.xml. A config is built only when all three are found, and it is kept only when
     * its getType is non-null.
     */
    private boolean loadDatabaseConfig(String standaloneXmlPath) {
        log.debug("Inspecionando o standalone: " + standaloneXmlPath);
        if (!IO.fileExists(standaloneXmlPath)) return false;

        DatabaseConfig databaseConfig = null;

        String standalone = IO.readFileAsString(standaloneXmlPath);

        String connectionUrl = RegexUtils.extractGroupString("<connection-url>(.*)<\\/connection-url>", standalone, 1);

        String[] groups = RegexUtils.extractGroups("<security>\\s*<user-name>(.*)<\\/user-name>\\s*<password>(.*)<\\/password>", standalone);

        String username = groups[1];
        String password = groups[2];

        if (username != null && password != null && connectionUrl != null) {
            databaseConfig = new DatabaseConfig();
            databaseConfig.setConnectionUrl(connectionUrl);
            databaseConfig.setUsername(username);
            databaseConfig.setPassword(password);

            if (databaseConfig.getType() != null) {
                // Only a config with a type replaces the field, so a failed load leaves any
                // earlier databaseConfig in place.
                this.databaseConfig = databaseConfig;

                log.debug("Informações sobre o banco de dados obtidas:" + databaseConfig.toString());

                return true;
            } else {
                log.error("Falha ao obter dados do standalone:" + databaseConfig.toString());
            }
        }

        return false;
    }

    private String getConfigurationPath() {
        return IO.combinePaths(installationDirectory, "standalone", "configuration");
    }

    private String getDeploymentsPath() {
        return IO.combinePaths(installationDirectory, "standalone", "deployments");
    }

    /**
     * Reset first so that a deployments folder without ears yields null; only the first ear the
     * listing returns is read.
     */
    private void detectEarVersion() {
        earVersion = null;

        Collection<File> files = IO.listFilesWithWildcard(getDeploymentsPath(), "*.ear", false);
        for (Iterator<File> it = files.iterator(); it.hasNext(); ) {
            earVersion = EARUtils.getVersion(it.next().getAbsolutePath());
            break;
        }
    }

    //Confirm it's a treinamento build or not
    private void detectMode() {
        // Only a file named esus.ear is examined here, whereas detectEarVersion takes any ear.
        Boolean isTreinamento = EARUtils.isTreinamento(IO.combinePaths(getDeploymentsPath(), "esus.ear"));

        //If it can't be told, it's assumed to be production mode
        this.isProduction = isTreinamento != null ? !isTreinamento : true;
    }

    //Gets
    public DatabaseConfig getDatabaseConfig() {
        return databaseConfig;
    }

    public Version getEarVersion() {
        return earVersion;
    }

    public boolean isProduction() {
        return isProduction;
    }

    public String getParentInstallationDirectory() {
        return parentInstallationDirectory;
    }

    //Sets
    public void setDatabaseConfig(DatabaseConfig databaseConfig) {
        this.databaseConfig = databaseConfig;
    }

    public void setEarVersion(Version earVersion) {
        this.earVersion = earVersion;
    }

    public void setProduction(boolean isProduction) {
        this.isProduction = isProduction;
    }

    public void setParentInstallationDirectory(String parentInstallationDirectory) {
        this.parentInstallationDirectory = parentInstallationDirectory;
    }
}
