/*
 * Installs or upgrades the bundled web server as a system service. install() copies the bundle
 * archive from the container path and, when PecRegistry shows an earlier installation, stops or
 * removes it first. It then writes or patches the Spring properties and credentials file and
 * registers a systemd unit or a Windows service with registry and desktop entries. Finally it
 * copies certmgr and starts the service. On upgrades the existing start script is rewritten in
 * place: known JVM arguments are replaced with their current form, missing ones are appended to
 * the last JVM options line, and a certificate renewal block is inserted once.
 */
package br.gov.bradebex.esus.installers.core.bundle;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.Installer;
import br.gov.bradebex.esus.installers.core.common.TemplateString;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.jboss.JbossCommander;
import br.gov.bradebex.esus.installers.core.jboss.JbossConfig;
import br.gov.bradebex.esus.installers.core.jboss.JbossUninstaller;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.JVMArgsEnum;
import br.gov.bradebex.esus.installers.core.utils.ScriptUtils;
import br.gov.bradebex.esus.installers.core.utils.ShortcutUtils;
import br.gov.bradebex.esus.installers.core.utils.WinRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class BundleInstaller extends Installer<BundleConfig> {

    private static final String SPRING_CONFIG_FILENAME = "application.properties";
    private static final String SYSTEMD_PATH = "/lib/systemd/system";
    private static final String SYSTEMD_CONFIG_FILENAME = "e-SUS-PEC.service";
    /**
     * Only this key is rewritten in an existing properties file, so other edits there survive
     * upgrades.
     */
    private static final String PROPERTY_PASSWORD_KEY = "spring.datasource.password";
    private static final String CREDENTIALS_FILENAME = "credenciais.txt";

    public BundleInstaller(BundleConfig config) {
        super(config);
    }

    /**
     * The properties file is built from scratch only when it is absent; otherwise only the
     * password is synced. The credentials file is handled afterwards in both cases.
     */
    private void setupSpringBundleConfig(DatabaseConfig databaseConfig) {
        String springConfigPath = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_CONFIG_PATH, SPRING_CONFIG_FILENAME);
        if (!IO.fileExists(springConfigPath)) {
            IO.createPath(IO.loadParent(springConfigPath));
            Properties properties = new Properties();
            properties.setProperty("spring.datasource.driverClassName", databaseConfig.getDriverName());
            properties.setProperty("spring.datasource.url", databaseConfig.getConnectionUrl());
            properties.setProperty("spring.datasource.username", databaseConfig.getUsername());
            properties.setProperty(PROPERTY_PASSWORD_KEY, databaseConfig.getPassword());
            IO.saveProperties(properties, springConfigPath);
        } else {
            updatePasswordProperty(databaseConfig, springConfigPath);
        }
        saveCredentialsInfo(databaseConfig);
    }

    /**
     * Returns without change when the file cannot be loaded. StringUtils.equals treats two nulls
     * as equal, so the file is saved again only when the password actually differs.
     */
    private void updatePasswordProperty(DatabaseConfig databaseConfig, String springConfigPath) {
        Properties properties = IO.loadProperties(springConfigPath);
        if (properties == null) {
            return;
        }
        String propertyPassword = properties.getProperty(PROPERTY_PASSWORD_KEY);
        if (!StringUtils.equals(databaseConfig.getPassword(), propertyPassword)) {
            properties.setProperty(PROPERTY_PASSWORD_KEY, databaseConfig.getPassword());
            IO.saveProperties(properties, springConfigPath);
        }
    }

    /**
     * Applies only to the default database configuration. The file is written when it is missing,
     * and an existing one is overwritten only when config reports changed credentials.
     */
    private void saveCredentialsInfo(DatabaseConfig databaseConfig) {

        if (!databaseConfig.isDefault()) {
            return;
        }

        String credentialsPath = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_CONFIG_PATH, CREDENTIALS_FILENAME);
        boolean credentialsFileExists = IO.fileExists(credentialsPath);

        if (credentialsFileExists && !config.isCredentialsChanged()) {
            return;
        }

        // Fills the bundled credentials template with both the main account and the read-only
        // account.
        TemplateString templateString = new TemplateString(IO.loadResourceFileAsString(CREDENTIALS_FILENAME));
        templateString.setVariable("url", databaseConfig.getConnectionUrl());
        templateString.setVariable("username", databaseConfig.getUsername());
        templateString.setVariable("password", databaseConfig.getPassword());
        templateString.setVariable("readonlyUsername", databaseConfig.getReadonlyUsername());
        templateString.setVariable("readonlyPassword", databaseConfig.getReadonlyPassword());
        String crendentialsContent = templateString.toString();
        // On Windows each \n in the filled text is replaced with the platform line separator
        // before writing.
        if (Environment.isWindows()) {
            crendentialsContent = crendentialsContent.replaceAll("\n", IO.getLineSeparator());
        }
        IO.writeStringToFile(crendentialsContent, credentialsPath);

    }

    /**
     * On first install standalone.sh is copied from the container, and on later runs the existing
     * script is patched; either way it is made executable. The systemd unit is copied, enabled and
     * the daemon reloaded only when the unit file is absent, so an existing unit is left
     * untouched.
     */
    private void setupUnixService() {
        String standaloneSh = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_PATH, "standalone.sh");
        if (!IO.fileExists(standaloneSh)) {
            IO.copyFile(IO.combinePaths(EsusConstants.CONTAINER_WEBSERVER_PATH, "standalone.sh"), standaloneSh);
        } else {
            updateScript(standaloneSh, true);
        }
        Shell.getInstance().run("chmod +x " + standaloneSh);

        // Enable service on systemd
        String service = IO.combinePaths(SYSTEMD_PATH, SYSTEMD_CONFIG_FILENAME);
        if (!IO.fileExists(service)) {
            IO.copyFileToDir(IO.combinePaths(EsusConstants.CONTAINER_WEBSERVER_PATH, SYSTEMD_CONFIG_FILENAME), SYSTEMD_PATH);
            Shell.getInstance().run("systemctl enable " + SYSTEMD_CONFIG_FILENAME);
            //Recarrega o SystemD e limpa o estado de falhas
            Shell.getInstance().run("systemctl daemon-reload; systemctl reset-failed");
        }
    }

    /**
     * On first install this copies standalone.bat plus every container file matched by the service
     * pattern, then registers the service by running service.exe install from the installation
     * directory. On upgrade only the script is patched.
     */
    private void setupWindowsService() {
        String standaloneBat = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_PATH, "standalone.bat");
        if (!IO.fileExists(standaloneBat)) {
            IO.copyFileToDir(IO.combinePaths(EsusConstants.CONTAINER_WEBSERVER_PATH, "standalone.bat"), EsusConstants.WEBSERVER_INSTALLATION_PATH);
            Collection<File> files = IO.listPathsContaining(EsusConstants.CONTAINER_WEBSERVER_PATH, "service", false);
            files.forEach(file -> IO.copyFileToDir(file.getAbsolutePath(), EsusConstants.WEBSERVER_INSTALLATION_PATH));
            Shell.getInstance().run(EsusConstants.WEBSERVER_INSTALLATION_PATH, "service.exe install");
        } else {
            updateScript(standaloneBat, false);
        }
    }

    /**
     * Only lines starting with the OS-specific JVM options prefix are rewritten; all others pass
     * through unchanged. The prefix lines are counted first so the map step can tell which one is
     * last. For example, with 3 such lines the counter reaches 3 on the third, and the missing
     * arguments are appended there.
     */
    private void updateScript(String scriptPath, boolean isUnix) {
        String originalScript = IO.readFileAsString(scriptPath);
        String lineDelimiter = IO.getLineSeparator();
        // Splitting and rejoining use the same separator, so untouched lines round-trip unchanged.
        List<String> scriptLines = new ArrayList<>(Arrays.asList(originalScript.split(lineDelimiter)));
        String javaOptsStartLine = ScriptUtils.getJavaOptsStartLineByOS(isUnix);
        long javaOptsLineInOriginalScript = scriptLines.stream()
                .filter(line -> line.startsWith(javaOptsStartLine))
                .count();
        // An AtomicInteger is used because the lambda below cannot reassign a captured local int.
        AtomicInteger javaOptsLineCounter = new AtomicInteger(0);
        // Starts as every JVMArgsEnum value and is reduced to the missing ones when the last
        // prefix line is reached.
        Set<JVMArgsEnum> allJvmArgs = new HashSet<>(Arrays.asList(JVMArgsEnum.values()));
        Set<JVMArgsEnum> jvmArgsPresentInOriginalScript = new HashSet<>();

        scriptLines = scriptLines.stream().map(line -> {
            if (line.startsWith(javaOptsStartLine)) {
                //Se a linha iniciar com os argumentos JVM
                //itera em cada uma das propriedades JVM
		// e compara com a versão
		//entregue nesse script de instalação (da versão atual da UBS).
                StringBuilder updatedLine = updateScriptLine(jvmArgsPresentInOriginalScript, line);

                // Se com a última linha de JVM, as propriedades JVM
                //restantes que não foram definidas
		// no script original da UBS
		// então serão definidas aqui
                boolean isLastJavaOptsLine = javaOptsLineCounter.incrementAndGet() == javaOptsLineInOriginalScript;
                if (isLastJavaOptsLine) {
                    handleLastJavaOptsScriptLine(allJvmArgs, jvmArgsPresentInOriginalScript, updatedLine);
                }
                // Garante que a linha termine com aspas duplas
                fixLastCharInScriptLine(updatedLine);
                return updatedLine.toString();
            }
            return line;
        }).collect(Collectors.toList());

        // The certificate block is inserted on the joined text, after the argument rewrite.
        String finalScript = String.join(lineDelimiter, scriptLines);
        finalScript = insertRenewCertificateBlock(finalScript, isUnix);
        IO.writeStringToFile(finalScript, scriptPath);
    }

    /**
     * Repeated calls make no further change, because a script that already contains
     * CERTMGR_CONFIG_FILE is returned unchanged. Otherwise every occurrence of the OS-specific
     * cd-to-bundle-home line is replaced by the resource block. If that line is absent, nothing is
     * inserted.
     */
    private String insertRenewCertificateBlock(String script, boolean isUnix) {
        if (script.contains("CERTMGR_CONFIG_FILE")) {
            //O script já possui o bloco de atualização de certificados
            return script;
        }

        String extension = isUnix ? "sh" : "bat";
        String newBlock = IO.loadResourceFileAsString("standalone/patch-certmgr." + extension);

        String referenceBlock = isUnix ? "cd $BUNDLE_HOME" : "cd \"%BUNDLE_HOME%\"";
        return script.replace(referenceBlock, newBlock);
    }

    // Itera em cada uma das propriedades da JVM no script
    // e compara com as propriedades da JVM requeridas por essa versão.
    // Registra em jvmArgsPresentInOriginalScript as propriedades da JVM que já se encontravam
    // definidas no script original e retorna a linha atualizada
    private StringBuilder updateScriptLine(Set<JVMArgsEnum> jvmArgsPresentInOriginalScript, String line) {
        // Splitting on " -" yields the leading text, then one piece per argument without its dash;
        // for example, "a -b -c" gives "a", "b" and "c". Joining with the same delimiter restores
        // the dashes.
        String insideLineDelimiter = " -";
        return new StringBuilder(Arrays.stream(line.split(insideLineDelimiter))
                .map(arg -> {
                    // The first enum value whose getArg() is a prefix of the piece wins. A present
                    // argument is recorded and replaced by getScriptVersion() whatever its old
                    // value, while unmatched pieces stay as written.
                    Optional<JVMArgsEnum> jvmArgEnum = Arrays.stream(JVMArgsEnum.values())
                            .filter(argEnum -> arg.startsWith(argEnum.getArg()))
                            .findFirst();
                    return jvmArgEnum.map(argEnum -> {
                                jvmArgsPresentInOriginalScript.add(argEnum);
                                return argEnum.getScriptVersion();
                            })
                            .orElse(arg);
                })
                .collect(Collectors.joining(insideLineDelimiter)));
    }

    // Com a última linha de JVM, as propriedades de JVM restantes e que não foram definidas no script original
    // serão definidas aqui.
    private void handleLastJavaOptsScriptLine(Set<JVMArgsEnum> allJvmArgs, Set<JVMArgsEnum> jvmArgsPresentInOriginalScript, StringBuilder updatedLine) {
        // By now every earlier prefix line and this one have been scanned, so allJvmArgs is left
        // with only the arguments found on no line.
        allJvmArgs.removeIf(jvmArgsPresentInOriginalScript::contains);

        if (!allJvmArgs.isEmpty()) {
            // The closing quote is removed before appending, and fixLastCharInScriptLine adds it
            // back afterwards.
            int lastCharPosition = updatedLine.length() - 1;
            char lastCharInLine = updatedLine.charAt(lastCharPosition);
            if (lastCharInLine == '"') {
                // Tirar caractere de aspas dupla no final da linha
                updatedLine.deleteCharAt(lastCharPosition);
            }
            // Começa inserindo, em updatedLine, as propriedades JVM no formato necessário para a linguagem script de acordo com o SO
            for (JVMArgsEnum argEnum : allJvmArgs) {
                // allJvmArgs is a HashSet, so appended arguments come in no fixed order.
                updatedLine.append(" -").append(argEnum.getScriptVersion());
            }
        }
    }

    /**
     * Runs on every prefix line, whether or not arguments were appended, so each one ends with a
     * double quote.
     */
    private void fixLastCharInScriptLine(StringBuilder updatedLine) {
        char lastCharLine = updatedLine.charAt(updatedLine.length() -1);
        if (lastCharLine != '"') {
            updatedLine.append('"');
        }
    }

    @Override
    public boolean install() {

        // The first container path matching pec-bundle is taken as the archive to deploy.
        File bundleSource = IO.listPathsContaining(EsusConstants.CONTAINER_WEBSERVER_PATH, "pec-bundle", false).iterator().next();
        IO.createPath(EsusConstants.WEBSERVER_INSTALLATION_PATH);

        // A non-null registry marks an earlier installation. If JbossConfig detects a legacy
        // server, that server is stopped and uninstalled; otherwise the current service is stopped
        // before files are replaced.
        PecRegistry pecRegistry = PecRegistry.load();
        DatabaseConfig databaseConfig = config.getDatabaseConfig();
        BundleCommander commander = new BundleCommander();

        if (pecRegistry != null) {
            JbossConfig legacyJbossConfig = new JbossConfig();
            if (legacyJbossConfig.autodetect()) {
                new JbossCommander(legacyJbossConfig).stop();
                new JbossUninstaller(legacyJbossConfig).uninstall();
            } else {
                commander.stop();
            }

            // For a custom database, a fresh DatabaseConfig replaces config's one, and only the
            // user, password and URL are copied from the registry.
            if (pecRegistry.isCustomDatabase()) {
                databaseConfig = new DatabaseConfig();
                databaseConfig.setUsername(pecRegistry.getDatabaseUsername());
                databaseConfig.setPassword(pecRegistry.getDatabasePassword());
                databaseConfig.setConnectionUrl(pecRegistry.getDatabaseUrl());
            }
        }

        // The archive and configuration are put in place before any service is registered or
        // started.
        IO.copyFileToDir(bundleSource.toString(), EsusConstants.WEBSERVER_INSTALLATION_PATH);
        setupSpringBundleConfig(databaseConfig);

        if (Environment.isUnix()) {
            setupUnixService();
        }

        // Copia o desinstalador
        IO.copyFileToDir(IO.combinePaths(EsusConstants.CONTAINER_INSTALLATION_PATH, "desinstalador.jar"), EsusConstants.PEC_INSTALLATION_PATH);

        // On Windows the service is set up before the uninstall registry entry and the desktop
        // shortcut are created.
        if (Environment.isWindows()) {
            setupWindowsService();
            importUninstallRegInfo();
            createWindowsShortcut();
        }

        installCertMgr();
        
        // The service is started last, once certmgr has been copied.
        commander.start();

        return true;
    }

	/**
	 * Creates the certmgr directory and copies certmgr.jar into it. The uninstaller keeps the
	 * certmgr configuration path when it deletes the web server directory.
	 */
	private void installCertMgr() {
		IO.createPath(EsusConstants.WEBSERVER_INSTALLATION_CERTMGR_PATH);
		IO.copyFileToDir(IO.combinePaths(EsusConstants.CONTAINER_WEBSERVER_PATH, "certmgr.jar"), EsusConstants.WEBSERVER_INSTALLATION_CERTMGR_PATH);
	}

    /**
     * The shortcut goes to the public Desktop when PUBLIC is set and non-empty, otherwise to the
     * Desktop under user.home. Its icon comes from the icons folder copied just before.
     */
    private void createWindowsShortcut() {
		IO.copyDirToDir(IO.combinePaths(EsusConstants.CONTAINER_WEBSERVER_PATH, "icons"), EsusConstants.WEBSERVER_INSTALLATION_PATH);
		String desktopFolder = StringUtils.isEmpty(Environment.getVariable("PUBLIC")) ? System.getProperty("user.home") : Environment.getVariable("PUBLIC");
		desktopFolder = IO.combinePaths(desktopFolder, "Desktop");
		String esusLink = IO.combinePaths(desktopFolder, "e-SUS.lnk");
		String esusIcon = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_PATH, "icons", "esus.ico");
		ShortcutUtils.createWindowsShortcut(esusLink, esusIcon, "http://localhost:8080");
	}

    /**
     * Fills the pec.reg template, writes the result beside it as pec-out.reg, then imports that
     * file. Backslashes in the install location are doubled for the .reg format, so C:\PEC becomes
     * C:\\PEC.
     */
    private void importUninstallRegInfo() {
        String version = EsusConstants.PEC_VERSION.toString();

        TemplateString pecReg = new TemplateString(IO.readFileAsString(
                IO.combinePaths(EsusConstants.CONTAINER_WEBSERVER_PATH,"pec.reg")
        ));
        pecReg.setVariable("displayName", "e-SUS APS PEC " + version);
        pecReg.setVariable("displayVersion", version);
        String pecHome = EsusConstants.PEC_INSTALLATION_PATH;
        String installLocation = pecHome.replace("\\", "\\\\");
        pecReg.setVariable("installLocation", installLocation);
        pecReg.setVariable("uninstallString", getUninstallString(pecHome));

        String regFile = IO.combinePaths(EsusConstants.CONTAINER_WEBSERVER_PATH,"pec-out.reg");
        IO.writeStringToFile(pecReg.toString(), regFile);
        // Grava as chaves no registry
        WinRegistry.importFile(regFile);
    }

    /**
     * Builds a cmd.exe command that runs desinstalador.jar from the given install location.
     */
    private String getUninstallString(String installLocation) {
        String uninstallJar = IO.combinePaths(installLocation, "desinstalador.jar");
        return String.format("cmd.exe /c java -jar %s", getEscapedPathForRegedit(uninstallJar));
    }

    private String getEscapedPathForRegedit(String path) {
        return String.format("\\\"%s\\\"", path.replace("\\", "\\\\"));
    }
}
