package br.gov.bradebex.esus.installers.core.refactor.inspector;

import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.database.DatabaseManager;

import java.sql.ResultSet;

import lombok.Getter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encarregada de inspecionar dados do Postgres e coletar informações sobre a base de dados.
 */
public class DatabaseInspector {

    /**
     * Inspection state lives in instance fields, so one instance reports only its last inspect
     * call.
     */
    private static final Logger log = LoggerFactory.getLogger(DatabaseInspector.class);

    @Getter
    private String version;
    private boolean production;
    private boolean empty;


    /**
     * Verifica a conexão com o banco de dados e checa se ele existe. Se existir, checa a versão dele e se é de
     * treinamento ou produção.
     *
     * @param databaseConfig As configurações de conexão com a base de dados.
     * @return {@code true} se a base de dados é válida. {@code false}, caso contrário.
     */
    public boolean inspect(DatabaseConfig databaseConfig) {
        DatabaseManager databaseManager = new DatabaseManager(databaseConfig);
        // A database that cannot be reached is not valid, and is not reported as empty either.
        if (!databaseManager.testConnection()) {
            log.error("Falha ao acessar o banco de dados com os seguintes parâmetros: " + databaseConfig.toString());
            return false;
        }

        // Anything other than Boolean.TRUE, including null, marks the base as empty.
        empty = !Boolean.TRUE.equals(databaseManager.tableExists("TB_CONFIG_SISTEMA"));
        if (isEmpty()) {
            // An empty base counts as valid, and version and production keep their earlier values.
            return true;
        }

        String query =
                "SELECT DS_TEXTO, DS_INTEIRO FROM TB_CONFIG_SISTEMA WHERE CO_CONFIG_SISTEMA = 'TREINAMENTO'";
        ResultSet result = databaseManager.query(query);
        try {
            if (result == null || !result.next()) {
                log.error("Falha ao checar se a base dados é de treinamento");
                return false;
            }

            String dsTexto = result.getString("DS_TEXTO");
            // Training when DS_TEXTO is "1" after trimming or DS_INTEIRO is 1; either column is
            // enough.
            boolean training = (StringUtils.isNotEmpty(dsTexto) && "1".equals(dsTexto.trim())) ||
                    result.getInt("ds_inteiro") == 1;
            this.production = !training;

            query = "SELECT DS_TEXTO FROM TB_CONFIG_SISTEMA WHERE CO_CONFIG_SISTEMA = 'VERSAOBANCODADOS'";
            result = databaseManager.query(query);
            if (result == null || !result.next()) {
                // A missing version row is still valid, leaving version null or unchanged.
                return true;
            }

            Version version = new Version(result.getString("DS_TEXTO"));
            if (version.isValid()) {
                this.version = version.toString();
                return true;
            } else {
                log.error("Versão inválida: " + version);
                return false;
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            return false;
        }
    }

    public boolean isProduction() {
        return this.production;
    }

    public boolean isEmpty() {
        return this.empty;
    }

}
