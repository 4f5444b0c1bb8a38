/*
 * Detects an existing bundle installation and holds the settings the installer reads. autodetect
 * takes the first path that IO.listPathsContaining returns for the pec-bundle pattern under the
 * web server installation path and reads its version from the archive. On success it stores that
 * version and the parent directory in inherited fields, which isUpdated and the uninstaller then
 * rely on.
 */
package br.gov.bradebex.esus.installers.core.bundle;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.InstallerConfig;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.EARUtils;

import java.io.File;
import java.util.Iterator;

public class BundleConfig extends InstallerConfig {

    private DatabaseConfig databaseConfig;

    /**
     * Read by saveCredentialsInfo to decide whether an existing credentials file must be
     * rewritten.
     */
    private boolean credentialsChanged; 

    @Override
    public boolean autodetect(String rootPath) {
        Iterator<File> bundleSourceIterator = IO.listPathsContaining(EsusConstants.WEBSERVER_INSTALLATION_PATH, "pec-bundle", false).iterator();
        // Only the first match is considered; with no match bundleSource stays null and detection
        // returns false.
        File bundleSource = bundleSourceIterator.hasNext() ?  bundleSourceIterator.next() : null;
        if (bundleSource != null && bundleSource.exists()) {
            Version version = EARUtils.getVersion(bundleSource.getPath());
            if (version != null && version.isValid()) {
                this.version = version;
                installationDirectory = IO.loadParent(bundleSource.getPath());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isUpdated() {
        // True when the shipped PEC_VERSION is not newer than the detected one, so autodetect must
        // have set version first.
        return EsusConstants.PEC_VERSION.compareTo(version) <= 0;
    }

    public DatabaseConfig getDatabaseConfig() {
        return databaseConfig;
    }

    public boolean isCredentialsChanged() {
        return credentialsChanged;
    }

    public void setDatabaseConfig(DatabaseConfig databaseConfig) {
        this.databaseConfig = databaseConfig;
    }

    public void setCredentialsChanged(boolean credentialsChanged) {
        this.credentialsChanged = credentialsChanged;
    }


}
