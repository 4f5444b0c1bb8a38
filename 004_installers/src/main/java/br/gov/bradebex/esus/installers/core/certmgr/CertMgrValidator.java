package br.gov.bradebex.esus.installers.core.certmgr;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.java.JavaCommander;
import br.gov.bradebex.esus.installers.core.java.JavaConfig;
import br.gov.bradebex.esus.installers.core.system.ProcessOutput;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.ContainerUtils;

/**
 * Runs certmgr with --verify and returns its raw exit code, which can be compared against
 * CertMgrExitCode.
 */
public class CertMgrValidator {

    // ----------------------- Constantes ----------------------------

    private static final String CERTMGR_JAR = "certmgr.jar";
    private static final String JAVA_ARGS = "-jar \"%s\" --enable --verify --domain=\"%s\" --port=%s";

    // ------------------------ Métodos Públicos ---------------------

    public int validateAndGetExitCode(
            CertMgrConfig certmgrConfig
    ) {
        //Garante que o certinstall está em seu diretório original, pronto para o uso
        ContainerUtils containerUtils = new ContainerUtils();
        // The jar is extracted again before each check, so the path built below always points to a
        // fresh copy.
        containerUtils.dumpEntry("container/webserver/certmgr.jar");

        //Cria o javacommander para executar o comando
        JavaCommander javaCommander = new JavaCommander(JavaConfig.runningConfig());

        //Monta a linha de comando e executa o comando
        String jarPath = IO.combinePaths(EsusConstants.CONTAINER_WEBSERVER_PATH, CERTMGR_JAR);
        // Uses the running Java configuration and the container copy of the jar, unlike the
        // installer, which uses the installed copy.
        String args = String.format(JAVA_ARGS, jarPath, certmgrConfig.getDomain(), certmgrConfig.getPort());
        ProcessOutput output = javaCommander.run(args);

        //Retorna o código de saída do comando
        return output.getExitCode();
    }
}
