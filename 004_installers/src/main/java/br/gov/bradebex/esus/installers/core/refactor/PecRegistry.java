/*
 * Stores and recovers the PEC installation settings (directories, component versions, database
 * connection data) as indented JSON in a config file under the application data folder. load reads
 * that file when it exists; otherwise legacyLoad rebuilds the settings by probing a JBoss
 * directory, inspecting the database that JBoss points at, and looking for a bundled PostgreSQL.
 * save writes the current field values back through toJsonString, leaving out null fields. The
 * legacy and credentialsChanged flags are excluded from JSON, so they only reflect state set in
 * memory during this run.
 */
package br.gov.bradebex.esus.installers.core.refactor;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.refactor.inspector.DatabaseInspector;
import br.gov.bradebex.esus.installers.core.refactor.inspector.JbossInspector;
import br.gov.bradebex.esus.installers.core.refactor.inspector.PostgresInpector;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.WinRegistry;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configurações do PEC.
 */
@EqualsAndHashCode
@ToString
public class PecRegistry {

    private static final Logger log = LoggerFactory.getLogger(PecRegistry.class);

    /**
     * Resolved once at class initialization; load, save and the parent-directory check all use
     * this same path.
     */
    public static final String CONFIG_FILE = IO.combinePaths(Environment.getAppData(), "pec.config");

    /**
     * HKLM uninstall entry whose InstallLocation value, when non-empty, replaces the default
     * installation directory on Windows.
     */
    private static final String WINDOWS_REGKEY_UNINSTALL = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{10D79FEB-0963-4E56-84DC-8EBC8C0D8F1E}_is1";
    private static final String JBOSS_UNIX_RELATIVE_PATH = "jboss-as-7.2.0.Final";

    // Indica se os dados foram carregados a partir da versão legada
    @JsonIgnore
    @Getter @Setter(onMethod_ = @JsonIgnore)
    private boolean legacy;

    // Se as credenciais do usuário do banco foram alteradas
    @JsonIgnore
    @Getter @Setter(onMethod_ = @JsonIgnore)
    private boolean credentialsChanged;

    /**
     * Serialized like the other fields; save reports its outcome through a local variable and does
     * not update this field.
     */
    @Getter @Setter
    private boolean success;

    @Getter @Setter
    private String directory;

    @Getter @Setter
    private String version;

    @Getter @Setter
    private boolean production;

    @Getter @Setter
    private boolean customDatabase;

    @Getter @Setter
    private String databaseUrl;

    @Getter @Setter
    private String databaseUsername;

    /**
     * Written to the config file as plain JSON text whenever it is non-null.
     */
    @Getter @Setter
    private String databasePassword;

    @Getter @Setter
    private String databaseReadonlyPassword;

    @Getter @Setter
    private String jreVersion;

    @Getter @Setter
    private String jreDirectory;

    @Getter @Setter
    private String postgresVersion;

    @Getter @Setter
    private String postgresDirectory;

    @Getter @Setter
    private String webserverVersion;

    @Getter @Setter
    private String webserverDirectory;

    /**
     * Carrega as configurações do PEC.
     * @return Os diretórios e credenciais utilizados pelo PEC. Null se o PEC não está instalado ou se a leitura falhar.
     */
    public static PecRegistry load() {
        // Stays null when the file exists but reading or mapping it throws.
        PecRegistry registry = null;
        if (IO.fileExists(CONFIG_FILE)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                // A default ObjectMapper rejects unknown JSON properties, so a file with an extra
                // key ends in the catch below and load returns null.
                registry = mapper.readValue(IO.readFileAsString(CONFIG_FILE), PecRegistry.class);
                // legacy is ignored by Jackson, so it is set here to mark the data as read from
                // the new config file.
                registry.setLegacy(false);
            } catch (IOException e) {
                log.error("Falha ao deserializar configurações do PEC: " + e.getLocalizedMessage());
            }
        } else {
            // With no config file, settings are rebuilt from an existing installation; this can
            // also return null.
            registry = legacyLoad();
        }
        return registry;
    }

    /**
     * Returns null unless the JBoss inspector accepts the candidate directory; callers of load
     * must handle that.
     */
    private static PecRegistry legacyLoad() {
        JbossInspector jbossInspector = new JbossInspector();
        PecRegistry pecRegistry = null;

        ///////////////////////////////////////////////////////////////////////
        // Procura PEC e JBOSS
        ///////////////////////////////////////////////////////////////////////
        String installationDirectoryCandidate = EsusConstants.PEC_INSTALLATION_PATH;

        // On other systems the default installation path is used unchanged.
        if (Environment.isWindows()) {
            // Atualiza path a partir das entradas no Windows Registry
            String value = WinRegistry.getValue(WinRegistry.HKEY.HKLM, WINDOWS_REGKEY_UNINSTALL, "InstallLocation");
            if (StringUtils.isNotEmpty(value)) {
                installationDirectoryCandidate = IO.fixPathSeparator(value);
            }
        }

        // No Unix, o JBOSS fica em {JBOSS_UNIX_RELATIVE_PATH} dentro do diretório de instalação
        String candidate = Environment.isUnix() ? IO.combinePaths(installationDirectoryCandidate, JBOSS_UNIX_RELATIVE_PATH) : installationDirectoryCandidate;

        // Se o diretório é válido, então extrai as informações do JBOSS
        if (jbossInspector.inspect(candidate)) {
            // Fields not set below remain null and are therefore omitted from the JSON written by
            // save.
            pecRegistry = new PecRegistry();
            pecRegistry.setLegacy(true);
            pecRegistry.setDirectory(installationDirectoryCandidate);
            pecRegistry.setWebserverVersion(jbossInspector.getVersion().toString());
            pecRegistry.setWebserverDirectory(jbossInspector.getDirectory());

            // Extrai a conexão com o banco a partir do JBOSS
            DatabaseConfig databaseConfig = new DatabaseConfig();
            // The datasource URL and credentials configured in JBoss are what the database
            // inspection connects with.
            databaseConfig.setConnectionUrl(jbossInspector.getDatabaseUrl());
            databaseConfig.setUsername(jbossInspector.getDatabaseUsername());
            databaseConfig.setPassword(jbossInspector.getDatabasePassword());
            DatabaseInspector databaseInspector = new DatabaseInspector();
            // A failed inspection is only logged; execution continues and production/version come
            // from whatever the inspector holds.
            if (!databaseInspector.inspect(databaseConfig)) {
                log.error("Falha ao acessar o banco de dados.");
            }

            // Verifica se o banco de dados é o mesmo usado pelo instalador legado
            pecRegistry.setCustomDatabase(!databaseConfig.isLegacyDefault());

            // Se o banco é customizado, então adiciona os dados
            if (pecRegistry.isCustomDatabase()) {
                // Credentials are copied only for a custom database, so a default legacy database
                // leaves these null.
                pecRegistry.setDatabaseUrl(jbossInspector.getDatabaseUrl());
                pecRegistry.setDatabaseUsername(jbossInspector.getDatabaseUsername());
                pecRegistry.setDatabasePassword(jbossInspector.getDatabasePassword());
            }

            // Read even when the inspection above failed.
            pecRegistry.setProduction(databaseInspector.isProduction());
            pecRegistry.setVersion(databaseInspector.getVersion());

            PostgresInpector postgresInpector = new PostgresInpector();
            // Looks for PostgreSQL in a fixed subfolder, e.g. a JBoss directory D yields
            // D/PostgreSQL/9.3.
            if (postgresInpector.inspect(IO.combinePaths(jbossInspector.getDirectory(), "PostgreSQL", "9.3"))) {
                pecRegistry.setPostgresDirectory(postgresInpector.getDirectory());
                pecRegistry.setPostgresVersion(postgresInpector.getVersion().toString());
            } else if (!pecRegistry.isCustomDatabase()) {
                log.error("Era esperado encontrar o PostgreSQL em: " + IO.combinePaths(jbossInspector.getDirectory(), "PostgreSQL", "9.3"));
            }
        }

        // Null when no JBoss installation was found at the candidate path.
        return pecRegistry;
    }

    /**
     * Salva as configurações em disco.
     * @return Verdadeiro caso o salvamento tenha ocorrido sem problemas. Falso, caso contrário.
     */
    public boolean save() {
        // Para garantir a criação do caminho, independente do nome do arquivo
        String parent = IO.loadParent(CONFIG_FILE);
        // Creates the missing parent directory first so that writing the file does not fail for a
        // fresh installation.
        if (!IO.dirExists(parent)) {
            IO.createPath(parent);
        }

        // toJsonString returns null when serialization fails; that value is passed to the writer
        // as is.
        boolean success = IO.writeStringToFile(toJsonString(), CONFIG_FILE);

        if (!success) {
            log.error("Não foi possível salvar o arquivo de configurações do PEC.");
        }

        return success;
    }

    private String toJsonString() {
        // A new mapper per call: indented output, and null properties skipped.
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(SerializationFeature.INDENT_OUTPUT);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        String json = null;
        try {
            // Serializes through the getters; legacy and credentialsChanged carry @JsonIgnore and
            // never appear in the output.
            json = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            log.error("Falha ao serializar configurações do PEC: " + e.getLocalizedMessage());
        }

        // Null when serialization threw, after the error has been logged.
        return json;
    }

}
