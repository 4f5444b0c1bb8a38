/*
 * Drives the installer in text mode: it validates the environment, dispatches on the configured
 * action, prints a summary, asks for confirmation, and then runs the install, update or uninstall
 * while printing progress. Every failure path goes through printErrors, which sets the failed flag
 * that the constructor turns into the process exit status. In noninteractive mode the confirmation
 * and the ENTER pauses are skipped, so the flow never reads standard input.
 */
package br.gov.bradebex.esus.installers.core.ui.console;

import br.gov.bradebex.esus.installers.core.EsusConfig;
import br.gov.bradebex.esus.installers.core.EsusInstaller;
import br.gov.bradebex.esus.installers.core.EsusValidator;
import br.gov.bradebex.esus.installers.core.bundle.BundleCommander;
import br.gov.bradebex.esus.installers.core.bundle.BundleConfig;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.refactor.inspector.DatabaseInspector;
import br.gov.bradebex.esus.installers.core.system.Environment;

import java.io.IOException;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;

public class InstallerConsole {

    private final EsusConfig esusConfig;
    private final EsusValidator esusValidator = new EsusValidator();
    /**
     * Set only by printErrors. A declined confirmation leaves it false, so the process still exits
     * with status 0.
     */
    private boolean failed;

    /**
     * The constructor runs the whole flow and then ends the JVM, with status 1 when validation or
     * the action failed and 0 otherwise.
     */
    public InstallerConsole(EsusConfig esusConfig) {
        this.esusConfig = esusConfig;
        init();
        System.exit(failed ? 1 : 0);
    }

    private void init() {
        // Environment validation runs before anything else. On failure no action is taken.
        if (!esusValidator.validateEnviroment(esusConfig)) {
            printErrors(esusValidator.getErrors());
            return;
        }

        // INSTALL and UPDATE share one path, and install() tells them apart again by the action.
        // Any other action does nothing and exits with status 0.
        switch (esusConfig.getAction()) {
            case INSTALL:
            case UPDATE:
                install();
                break;
            case UNINSTALL:
                uninstall();
                break;
            default:
                break;
        }
    }

    private void printErrors(List<String> errors) {
        failed = true;
        println("*** Não é possível prosseguir devido ao(s) seguinte(s) problema(s):");
        for (String erro : errors) {
            println(erro);
        }
    }

    /**
     * Returns true at once in noninteractive mode. Otherwise it reads whitespace-separated tokens
     * until one is S or N in any case. An answer like "yes" is silently skipped and the prompt is
     * not printed again.
     */
    private boolean askContinue() {
        if (esusConfig.isNoninteractive()) {
            return true;
        }
        println("Tem certeza que deseja continuar? (S/N)");
        // The scanner wraps System.in and is left open, because closing it would also close
        // standard input.
        Scanner scanner = new Scanner(System.in);
        String token;
        do {
            token = scanner.next().trim();
        } while (!("s".equalsIgnoreCase(token) || "n".equalsIgnoreCase(token)));
        return "s".equalsIgnoreCase(token);
    }

    private void pause() {
        pause("Pressione ENTER para continuar...");
    }

    private void pause(String msg) {
        if (esusConfig.isNoninteractive()) {
            return;
        }
        try {
            System.out.println(msg);
            // Blocks until one byte is available, which on a line-buffered console happens when
            // ENTER is pressed.
            System.in.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void println(String x) {
        System.out.println(x);
    }

    /**
     * The certificate manager settings, and for a manual database the database settings, are
     * validated before the confirmation prompt. A bad setting therefore ends the run without
     * asking.
     */
    private void install() {

        PecRegistry pecRegistry = PecRegistry.load();
        DatabaseInspector databaseInspector = new DatabaseInspector();
        boolean installCertMgr = false;

        if (Boolean.TRUE.equals(esusConfig.getUseCertMgr())) {
            if (!esusValidator.validateCertMgr(esusConfig.getCertMgrConfig())) {
                printErrors(esusValidator.getErrors());
                return;
            }
            installCertMgr = true;
        }

        if (EsusConfig.Action.INSTALL.equals(esusConfig.getAction())) {
            println(String.format("O e-SUS APS PEC v%s será instalado neste computador... ", esusConfig.getVersion()));
            println("- Versão de " + esusConfig.getType().getName());
            if (Boolean.TRUE.equals(esusConfig.getCustomDatabase())) {
                println("- Um Banco de Dados foi configurado manualmente");
                // This check only adds a message: the line shows when inspection succeeds and
                // finds existing data, and validation follows whatever the inspection returns.
                if (databaseInspector.inspect(esusConfig.getDatabaseConfig()) && !databaseInspector.isEmpty()) {
                    println("- O Banco já tem dados de uma instalação PEC e será atualizado");
                }
                if (!esusValidator.validateDatabase(esusConfig.getDatabaseConfig())) {
                    printErrors(esusValidator.getErrors());
                    return;
                }

            } else {
                if (StringUtils.isNotBlank(esusConfig.getRestoreDumpPath())) {
                    println("- Um arquivo de backup do Banco de Dados do PEC foi fornecido");
                }
                println("- Um Banco de Dados (PostgreSQL) será instalado automaticamente");
            }

        } else {
            println(String.format("O e-SUS APS PEC será atualizado para a versão v%s... ", esusConfig.getVersion()));
            // The backup line appears only for an update where a registry was found, the
            // installation uses the bundled database and a backup was requested; a null registry
            // skips it.
            if (pecRegistry != null && !pecRegistry.isCustomDatabase() && Boolean.TRUE.equals(esusConfig.getCreateDump())) {
                println("- Um backup do Banco de Dados será criado automaticamente");
            }
        }
        if (installCertMgr) {
            println("- Ativar o gerenciamento automático de certificado TLS (SSL)");
        }

        // This is only a warning, and the run still goes on to the confirmation prompt.
        if (Environment.isUnix() && !Environment.hasSystemd()) {
            println("-  Não foi possível parar o serviço do e-SUS APS PEC, pare o serviço manualmente antes de continuar.");
        }

        if (!askContinue()) {
            println("A " + esusConfig.getAction().getName() + " foi abortada.");
            return;
        }

        EsusInstaller esusInstaller = new EsusInstaller(esusConfig);
        // Each progress event prints its note followed by the percentage, so a note N at 40 prints
        // "N - 40%".
        esusInstaller.setProgressListener((progress, note) -> println(note + " - " + progress + "%"));
        if (esusInstaller.install()) {
            showSuccess(esusInstaller.getExistingCredentialsPath());
        } else {
            printErrors(esusInstaller.getErrors());
        }

        if (Environment.isWindows()) {
            pause("Pressione ENTER para sair...");
        }
    }

    /**
     * The credentials path is printed only when the installer reported a non-empty one. The access
     * URL is printed only when the certificate manager was requested and its config is present.
     * The closing line uses the action's display name.
     */
    private void showSuccess(String credentialsPath) {

        boolean isUninstall = EsusConfig.Action.UNINSTALL.equals(esusConfig.getAction());
        boolean needShowCredentialsPath = !isUninstall
                && StringUtils.isNotEmpty(credentialsPath);
        if (needShowCredentialsPath) {
            println("Dados de acesso ao Banco de Dados estão em:");
            println(credentialsPath);
        }

        boolean needShowUrl = !isUninstall
                && Boolean.TRUE.equals(esusConfig.getUseCertMgr())
                && esusConfig.getCertMgrConfig() != null;
        if (needShowUrl) {
            String url = esusConfig.getCertMgrConfig().toUrl();
            println("URL de acesso ao sistema:");
            println(url);
        }
        println(esusConfig.getAction().getName() + " concluída.");
    }

    /**
     * Order is validation, then confirmation, then stopping the bundle when a bundle configuration
     * is autodetected. Only after the stop is uninstall() called on the installer.
     */
    private void uninstall() {
        if (!esusValidator.validateUninstall(esusConfig)) {
            printErrors(esusValidator.getErrors());
            return;
        }
        println("O e-SUS APS PEC v" + esusConfig.getVersion() + " será removido deste computador...");
        if (!askContinue()) {
            println("Desinstalação abortada.");
            return;
        }

        BundleConfig bundleConfig = new BundleConfig();
        if (bundleConfig.autodetect()) {
            BundleCommander bundleCommander = new BundleCommander();
            bundleCommander.stop();
        }

        EsusInstaller esusInstaller = new EsusInstaller(esusConfig);
        esusInstaller.setProgressListener((progress, note) -> println(note + " - " + progress + "%"));
        if (esusInstaller.uninstall()) {
            println("Desinstalação finalizada.");
        } else {
            printErrors(esusInstaller.getErrors());
        }
        if (Environment.isWindows()) {
            pause("Pressione ENTER para sair...");
        }
    }
}
