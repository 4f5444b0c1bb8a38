package br.gov.bradebex.esus.installers.core.refactor.inspector;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.EARUtils;

/**
 * Recognises a bundle directory by the pec-bundle.jar file it contains.
 */
public class BundleInspector extends Inspector {

    /**
     * Checa se o diretório pode ser um bundle válido e caso positivo, seta os atributes {@code directory},
     * {@code version} e {@code updated}.
     *
     * @param path O diretório do Bundle.
     * @return {@code true} se o diretório é um bundle válido. {@code false}, caso contrário.
     */
    @Override
    public boolean inspect(String path) {
        String bundlePath = IO.combinePaths(path, "pec-bundle.jar");
        if (IO.fileExists(bundlePath)) {
            Version version = EARUtils.getVersion(bundlePath);
            if (version != null && version.isValid()) {
                this.version = version;
                this.directory = path;
                // Up to date when the bundle version is equal to or newer than PEC_VERSION; a
                // newer bundle also counts.
                this.updated = EsusConstants.PEC_VERSION.compareTo(this.version) <= 0;
                return true;
            }
        }
        // Fields keep their earlier values when the check fails.
        return false;
    }

}
