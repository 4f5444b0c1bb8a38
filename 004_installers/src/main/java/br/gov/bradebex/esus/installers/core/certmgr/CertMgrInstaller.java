package br.gov.bradebex.esus.installers.core.certmgr;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.database.DatabaseManager;
import br.gov.bradebex.esus.installers.core.java.JavaCommander;
import br.gov.bradebex.esus.installers.core.java.JavaConfig;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.system.ProcessOutput;
import br.gov.bradebex.esus.installers.core.system.io.IO;

/**
 * Copies certmgr.jar into the installation directory, runs it with the configured domain and port,
 * and then records the resulting URL in the database.
 */
public class CertMgrInstaller {

    // -------------------------- Atributos ---------------------------

    //Configurações do certinstall
    private final CertMgrConfig config;

    private static final String CERTMGR_FILENAME = "certmgr.jar";
    /**
     * The path and domain are quoted so that spaces survive on the command line; the port is
     * passed unquoted.
     */
    private static final String JAVA_ARGS = "-jar \"%s\" --enable --domain=\"%s\" --port=%s";

    // ------------------------ Métodos Públicos ----------------------

    public boolean install() {
        //Cria o diretório onde o Certmgr será instalado
        IO.createPath(EsusConstants.WEBSERVER_INSTALLATION_CERTMGR_PATH);

        //Cria o JavaCommander para executar o comando certinstall
        JavaCommander javaCommander = new JavaCommander(JavaConfig.currentConfig());

        //Copia o certinstall para o diretório desejado
        String sourcePath = IO.combinePaths(EsusConstants.CONTAINER_WEBSERVER_PATH, CERTMGR_FILENAME);
        String destinationPath = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_CERTMGR_PATH, CERTMGR_FILENAME);
        IO.copyFile(sourcePath, destinationPath);

        //Monta os argumentos de console para o certinstall e executa o comando
        String args = String.format(JAVA_ARGS, destinationPath, config.getDomain(), config.getPort());
        // The database update below runs whether or not this command succeeded.
        ProcessOutput output = javaCommander.run(args);

        //Tenta obter as configurações do esus e faz uma atualização no banco para informar qual o linkinstalacao
        PecRegistry registry = PecRegistry.load();
        DatabaseConfig databaseConfig = DatabaseConfig.fromRegistry(registry);

        // A null config means no registry could be loaded, so the link update is skipped.
        if (databaseConfig != null) {
            DatabaseManager databaseManager = new DatabaseManager(databaseConfig);
            // Built with the same rule as CertMgrConfig.toUrl, so port 443 is omitted from the
            // stored link.
            String uri = String.format("https://%s:%s", config.getDomain(), config.getPort()).replaceFirst(":443$", "");
            // Single quotes are doubled so that the URL stays a valid SQL literal. The update
            // result is not checked, so only the exit of certmgr decides the return value.
            databaseManager.update(String.format("UPDATE TB_CONFIG_SISTEMA SET DS_TEXTO = '%s' WHERE CO_CONFIG_SISTEMA = 'LINKINSTALACAO'", uri.replace("'", "''")));
        }

        //Retorna se o processo aparentemente finalizou com sucesso
        return output.hadSuccess();
    }

    // ------------------------ Constructors --------------------------

    /**
     * Cria o instalador do comando que irá configurar o SSL no Tomcat (certmgr.jar)
     *
     * @param config As configurações para rodar o comando
     */
    public CertMgrInstaller(CertMgrConfig config) {
        this.config = config;
    }
}
