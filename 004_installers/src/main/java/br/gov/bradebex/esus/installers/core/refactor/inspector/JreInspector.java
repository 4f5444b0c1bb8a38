package br.gov.bradebex.esus.installers.core.refactor.inspector;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.java.JavaCommander;
import br.gov.bradebex.esus.installers.core.java.JavaConfig;
import br.gov.bradebex.esus.installers.core.system.ProcessOutput;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.INIConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * Encarregada de encontrar e inspecionar e validar o Java (JRE).
 */
public class JreInspector extends Inspector {

    /**
     * Checa se o diretório pode ser um JRE válido e caso positivo, seta os atributes {@code directory},
     * {@code version} e {@code updated}.
     *
     * @param path O diretório do JRE.
     * @return {@code true} se o diretório é um JRE válido. {@code false}, caso contrário.
     */
    @Override
    public boolean inspect(String path) {
        // Carrega os dados do arquivo release do JRE.
        INIConfig config = new INIConfig();
        // A path that cannot be resolved rejects the directory.
        String tempInstallationDirectory = IO.loadCanonicalPath(path);
        if (tempInstallationDirectory == null ||
                !config.load(IO.combinePaths(tempInstallationDirectory, "release"))) {
            return false;
        }

        // The version is taken from JAVA_VERSION in the release file.
        String versionString = config.getString("JAVA_VERSION");
        if (StringUtils.isEmpty(versionString) || !new Version(versionString).isValid()) {
            return false;
        }

        // Directory and version are set before the java run, so they stay set even when the run
        // fails.
        this.version = new Version(versionString);
        this.directory = tempInstallationDirectory;

        // Executa o java para checar o retorno do comando.
        JavaConfig javaConfig = new JavaConfig();
        javaConfig.setInstallationDirectory(this.directory);
        JavaCommander commander = new JavaCommander(javaConfig);
        ProcessOutput processOutput = commander.run("-version");

        String versionExpected = this.getVersion().toString();
        // Up to date only on an exact match with JRE_VERSION.
        this.updated = EsusConstants.JRE_VERSION.equals(this.version);
        // java -version writes to stderr on many JREs, so both streams are searched for the
        // version.
        return processOutput.getError().contains(versionExpected) ||
                processOutput.getOutput().contains(versionExpected);
    }

}
