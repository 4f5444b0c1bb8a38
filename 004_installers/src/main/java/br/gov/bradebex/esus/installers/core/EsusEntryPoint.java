/*
 * Parses the command line with picocli into AppParameters and prints usage and returns when help
 * is requested. Otherwise it re-launches with elevated privileges if needed, configures the
 * firewall, and starts either console or graphical mode. Both modes build an EsusConfig. They
 * autodetect an existing installation through the PecConfig singleton to choose install, update or
 * uninstall, and on update they load database settings from PecRegistry. The console path also
 * turns parameters into custom-database, restore, dump and certificate-manager options before
 * handing the config to InstallerConsole.
 */
package br.gov.bradebex.esus.installers.core;

import br.gov.bradebex.esus.installers.core.EsusConfig.Action;
import br.gov.bradebex.esus.installers.core.EsusConfig.Type;
import br.gov.bradebex.esus.installers.core.certmgr.CertMgrConfig;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.pec.PecConfig;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.ui.InstallerController;
import br.gov.bradebex.esus.installers.core.ui.InstallerView;
import br.gov.bradebex.esus.installers.core.ui.console.AppParameters;
import br.gov.bradebex.esus.installers.core.ui.console.InstallerConsole;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

public class EsusEntryPoint {
    private static final Logger log = LoggerFactory.getLogger(EsusEntryPoint.class);

    public static void startGui(AppParameters params) {
        EsusConfig installerModel = new EsusConfig();
        PecConfig pecConfig = PecConfig.getInstance();
        // autodetect both reports whether PEC is installed and fills pecConfig, so getVersion is
        // read only when it returned true.
        boolean isAlreadyInstalled = pecConfig.autodetect();

        if (params.isUninstall()) {
            installerModel.setAction(Action.UNINSTALL);
            if (isAlreadyInstalled)
                installerModel.setVersion(pecConfig.getVersion().toString());
        } else {
            DatabaseConfig databaseConfig = new DatabaseConfig();
            if (isAlreadyInstalled) {
                PecRegistry registry = PecRegistry.load();
                // An update reuses the stored database settings; a fresh install starts from an
                // empty DatabaseConfig.
                databaseConfig = DatabaseConfig.fromRegistry(registry);             
            }

            installerModel.setDatabaseConfig(databaseConfig);
            installerModel.setAction(!isAlreadyInstalled ? Action.INSTALL : Action.UPDATE);
            installerModel.setVersion(EsusConstants.PEC_VERSION != null ? EsusConstants.PEC_VERSION.toString() : "desconhecida");
        }

        InstallerView.setupLookAndfeel();
        InstallerController installerController = new InstallerController(installerModel, new InstallerView());
        installerController.init();
    }

    public static void startConsole(AppParameters params) {
        EsusConfig esusConfig = new EsusConfig();
        esusConfig.setDatabaseConfig(new DatabaseConfig());
        // With auto-continue set, the console runs without prompting.
        esusConfig.setNoninteractive(params.isAutoContinue());
        PecConfig pecConfig = PecConfig.getInstance();
        boolean isAlreadyInstalled = pecConfig.autodetect();

        if (params.isUninstall()) {
            esusConfig.setAction(Action.UNINSTALL);
            if (isAlreadyInstalled)
                esusConfig.setVersion(pecConfig.getVersion() != null ? pecConfig.getVersion().toString() : "desconhecida");
        }
        else {
            esusConfig.setAction(!isAlreadyInstalled ? Action.INSTALL : Action.UPDATE);
    
            // Certificate-manager settings are built only when a domain is given; the numeric port
            // is stored as a string.
            if (StringUtils.isNotEmpty(params.getCertMgr().getDomain())) {
                CertMgrConfig certMgrConfig = new CertMgrConfig();
                certMgrConfig.setDomain(params.getCertMgr().getDomain());
                certMgrConfig.setPort(String.valueOf(params.getCertMgr().getPort()));
    
                esusConfig.setUseCertMgr(true);
                esusConfig.setCertMgrConfig(certMgrConfig);
            }
    
            // Type is set only on a fresh install; on update it stays null.
            if (!isAlreadyInstalled)
                esusConfig.setType(params.isTreinamento() ? Type.TRAINING : Type.PRODUCTION);
    
            esusConfig.setVersion(EsusConstants.PEC_VERSION.toString());

            // Checking for custom database
            String url = params.getDatabase().getUrl();
            String username = params.getDatabase().getUsername();
            String password = params.getDatabase().getPassword();

            // Only a production install may use a custom database; training installs and updates
            // always get false.
            if (!params.isTreinamento() && Action.INSTALL.equals(esusConfig.getAction())) {
                int emptyCounter = countEmpty(url, username, password);
                // Worked cases: all three values given gives 0, a custom database; none given
                // gives 3, the default database, with an optional dump restore; one or two given
                // exits with status 1.
                boolean incompleteParameters = emptyCounter > 0 && emptyCounter < 3;

                if (incompleteParameters) {
                    log.error("Os parâmetros de acesso ao Banco de Dados (url, username e password) devem ser informados em conjunto.");
                    System.exit(1);
                }
                else {
                    esusConfig.setCustomDatabase(emptyCounter == 0);
                    if (!esusConfig.getCustomDatabase() && StringUtils.isNotBlank(params.getRestore().getDumpFilePath())) {
                        esusConfig.setRestoreDumpPath(params.getRestore().getDumpFilePath());
                    }
                }
            }
            else {
                esusConfig.setCustomDatabase(false);
            }
    
            // On update, the registry's database settings replace any given on the command line,
            // and a dump is requested only for a non-custom database.
            if (isAlreadyInstalled) {
                PecRegistry pecRegistry = PecRegistry.load();
                esusConfig.setDatabaseConfig(DatabaseConfig.fromRegistry(pecRegistry));
                if (!pecRegistry.isCustomDatabase())
                    esusConfig.setCreateDump(params.getUpdate().isCreateDump());
            }
            else if (Boolean.TRUE.equals(esusConfig.getCustomDatabase())) {
                DatabaseConfig databaseConfig = new DatabaseConfig();
                databaseConfig.setPassword(password);
                databaseConfig.setUsername(username);
                databaseConfig.setConnectionUrl(url);

                esusConfig.setDatabaseConfig(databaseConfig);
            }
            else {
                // Fresh install without custom credentials: the default database, which differs
                // for training.
                esusConfig.setDatabaseConfig(DatabaseConfig.createDefault(params.isTreinamento()));
            }
        }

        new InstallerConsole(esusConfig);
    }

    /**
     * Main entry point of the installer. Based on the input parameters, it will start the installer in
     * graphical or console mode.
     */
    public static void main(String[] args) {
        AppParameters app = new AppParameters();
        List<String> params = new ArrayList<>();
        if (args != null && args.length > 0)
            params.addAll(Arrays.asList(args));
        
        // Simulating empty parameters
        if (args == null || args.length == 0) {
            // With no arguments, empty database options are supplied so that parsing sees them set
            // to empty strings.
            params.add("-url=");
            params.add("-username=");
            params.add("-password=");
        }

        try {
            CommandLine cmd = new CommandLine(app);
            // Any parse error is logged and the process exits with status 1, before any mode
            // starts.
            cmd.parseArgs(params.toArray(new String[0]));
        }
        catch (Exception e) {
            log.error("Erro ao interpretar os parâmetros: " + e.getMessage());
            log.error("Experimente executar com -help para obter informações sobre os parâmetros.");
            System.exit(1);
        }
        
        if (app.isShowHelp()) {
            // Usage is printed from a fresh AppParameters instance, not the parsed one.
            new CommandLine(new AppParameters()).usage(System.out);
            return;
        }
        
        if (!Environment.isElevated()) {
            // Elevation receives the original args, without the simulated empty options added
            // above.
            Environment.elevate(app.isConsole(), Arrays.asList(args));
        }

        // The firewall is set up before either mode starts, on every run that gets past parsing
        // and help.
        Environment.setupFirewall();

        if (app.isConsole()) {
            startConsole(app);
        }
        else {
            startGui(app);
        }
    }

    /**
     * Counts the values that are null or "", e.g. ("jdbc:x", "", null) gives 2.
     */
    private static int countEmpty(String ...strings) {
        int counter = 0;

        for (String value : strings) {
            if (StringUtils.isEmpty(value)) {
                counter += 1;
            }
        }

        return counter;
    }
}
