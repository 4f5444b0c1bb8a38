/*
 * Recognizes a PostgreSQL installation by the presence of bin/postgres (postgres.exe on Windows)
 * and data/PG_VERSION. It takes the version from the trimmed contents of PG_VERSION. updated is
 * true only when that version equals EsusConstants.POSTGRES_VERSION.
 */
package br.gov.bradebex.esus.installers.core.refactor.inspector;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.io.IO;

public class PostgresInpector extends Inspector {

    /**
     * Checa os binários e arquivos principais do Postgres.
     *
     * @return {@code true} se o diretório contém os binários e arquivos principais do Postgres. {@code false},
     * caso contrário.
     */
    private boolean isValidPostgres(String path) {
        String postgresBinary = "postgres" + (Environment.isWindows() ? ".exe" : "");
        return (
                IO.fileExists(IO.combinePaths(path, "bin", postgresBinary)) &&
                        IO.fileExists(IO.combinePaths(path, "data", "PG_VERSION"))
        );
    }

    @Override
    public boolean inspect(String path) {
        if (isValidPostgres(path)) {
            // Trimming removes the line break that follows the number in the file, which would
            // otherwise be part of the version text.
            String versionText = IO.readFileAsString(IO.combinePaths(path, "data", "PG_VERSION")).trim();
            Version version = new Version(versionText);
            if (version.isValid()) {
                // The canonical form of the path is stored, not the string that was checked.
                this.directory = IO.loadCanonicalPath(path);
                this.version = version;
                this.updated = EsusConstants.POSTGRES_VERSION.equals(version);
                return true;
            }
        }

        return false;
    }

}
