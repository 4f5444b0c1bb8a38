/*
 * Recognizes a JBoss installation directory and reads its database connection settings. inspect
 * requires jboss-modules.jar, then looks for a valid Implementation-Version in the manifests of
 * the web module jars. For such a version it also calls loadDatabaseConfig on
 * standalone/configuration/standalone.xml. Only when both succeed are directory, version and
 * updated set. The URL, user name and password stored by loadDatabaseConfig are read through the
 * three getters.
 */
package br.gov.bradebex.esus.installers.core.refactor.inspector;

import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.RegexUtils;

import java.io.File;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JbossInspector extends Inspector {

    private static final Logger log = LoggerFactory.getLogger(JbossInspector.class);

    private static final String VERSION_PATH = "modules/system/layers/base/org/jboss/as/web/main";
    private static final String MANIFEST_PATH = "META-INF/MANIFEST.MF";

    /**
     * Set only by a successful loadDatabaseConfig and null until then; a later failed call leaves
     * the previous values in place.
     */
    private String databaseUrl;
    private String databaseUsername;
    private String databasePassword;

    @Override
    public boolean inspect(String installationDirectory) {
        // An empty argument, or a folder without jboss-modules.jar, ends inspection before any jar
        // is read.
        if (StringUtils.isEmpty(installationDirectory) || !isValidJbossFolder(installationDirectory)) {
            return false;
        }

        // Escapa o separador de arquivos para o regex não entender erroneamente como um metacaractere.
        String regex = RegexUtils.escape("[^%]*%[^%]*web[^%]*.jar$".replace("%", IO.getPathSeparator()),
                RegexUtils.DEFAULT_ESCAPE_CHARACTERS);

        // Coleta os jar's do módulo web cujo manifesto informa a versão.
        Collection<File> files = IO.listFilesWithRegex(IO.combinePaths(installationDirectory, VERSION_PATH), regex,
                false);
        // The first jar whose version is valid and whose standalone.xml loads wins; if the
        // configuration fails, the loop moves to the next jar and reads the same standalone.xml
        // again.
        for (File file : files) {
            String manifest = new String(IO.extractEntryBytesFromZipFile(file.getPath(), MANIFEST_PATH));
            if (manifest == null) {
                continue;
            }

            // Group 1 is the text after the key, so Implementation-Version: 7.4.0.Final yields
            // 7.4.0.Final, and the trim on the next line drops surrounding whitespace.
            String versionText = RegexUtils.extractGroupString("Implementation-Version: (.*)", manifest, 1);
            if (versionText != null) {
                Version version = new Version(versionText.trim());
                if (version.isValid()) {
                    if (loadDatabaseConfig(IO.combinePaths(installationDirectory, "standalone", "configuration",
                            "standalone.xml"))) {
                        this.version = version;
                        this.directory = installationDirectory;
                        // JBoss installations are never reported as updated, whatever version was
                        // found.
                        this.updated = false;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isValidJbossFolder(String folder) {
        return (folder != null) && IO.fileExists(IO.combinePaths(folder, "jboss-modules.jar"));
    }

    public boolean loadDatabaseConfig(String standaloneXmlPath) {
        log.info("Inspecionando o standalone.xml: " + standaloneXmlPath);
        if (!IO.fileExists(standaloneXmlPath)) {
            log.info("O standalone.xml não foi encontrado.");
            return false;
        }

        DatabaseConfig databaseConfig = null;
        String standalone = IO.readFileAsString(standaloneXmlPath);
        String connectionUrl = RegexUtils.extractGroupString("<connection-url>(.*)<\\/connection-url>", standalone, 1);
        String[] groups = RegexUtils.extractGroups("<security>\\s*<user-name>(.*)<\\/user-name>\\s*<password>(.*)" +
                "<\\/password>", standalone);
        // Indices 1 and 2 follow the order of the capture groups in the pattern: user name first,
        // then password.
        String username = groups[1];
        String password = groups[2];

        // All three values must be found; if any one is missing, the file is rejected and the
        // stored fields are not touched.
        if (username == null || password == null || connectionUrl == null) {
            log.error("Falha ao obter dados do standalone.xml");
            return false;
        }

        databaseConfig = new DatabaseConfig();
        databaseConfig.setConnectionUrl(connectionUrl);
        databaseConfig.setUsername(username);
        databaseConfig.setPassword(password);

        // The stored fields are replaced only when DatabaseConfig reports a type for the assembled
        // configuration.
        if (databaseConfig.getType() != null) {
            this.databaseUrl = databaseConfig.getConnectionUrl();
            this.databaseUsername = databaseConfig.getUsername();
            this.databasePassword = databaseConfig.getPassword();
            log.debug("Informações sobre o banco de dados obtidas:" + databaseConfig.toString());
            return true;
        }

        log.error("Falha ao obter dados do standalone.xml");
        return false;
    }

    public String getDatabaseUrl() {
        return this.databaseUrl;
    }

    public String getDatabaseUsername() {
        return this.databaseUsername;
    }

    public String getDatabasePassword() {
        return this.databasePassword;
    }

}
