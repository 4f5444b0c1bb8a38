/*
 * Holds the choices for one installer run: environment type, action, database and dump options,
 * target version and certificate-manager settings. Lombok's @Data generates the accessors, so
 * EsusEntryPoint fills the fields and passes the object to the console or GUI controller.
 */
package br.gov.bradebex.esus.installers.core;

import br.gov.bradebex.esus.installers.core.certmgr.CertMgrConfig;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;

import lombok.Data;

@Data
public class EsusConfig {
    private Type type;
    private Action action;
    /**
     * The boxed Boolean fields stay null until set; the GUI start path never sets customDatabase,
     * createDump or useCertMgr.
     */
    private Boolean customDatabase;
    private Boolean createDump;
    private String restoreDumpPath;
    private String version;
    /**
     * Primitive field, so it defaults to false unless the console path sets it.
     */
    private boolean noninteractive;
    private DatabaseConfig databaseConfig;
    private Boolean useCertMgr;
    private CertMgrConfig certMgrConfig;

    public enum Type {
        PRODUCTION("Produção"),
        TRAINING("Treinamento");

        private String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum Action {
        /**
         * Each action carries three Portuguese forms of its verb (infinitive, gerund, noun) for
         * use in messages.
         */
        INSTALL("Instalar", "Instalando", "Instalação"),
        UPDATE("Atualizar", "Atualizando", "Atualização"),
        UNINSTALL("Desinstalar", "Desinstalando", "Desinstalação");

        private String infinitive;
        private String gerund;
        private String name;

        public String getInfinitive() {
            return infinitive;
        }

        public String getGerund() {
            return gerund;
        }

        public String getName() {
            return name;
        }

        Action(String infinitive, String gerund, String name) {
            this.infinitive = infinitive;
            this.gerund = gerund;
            this.name = name;
        }
    }
}
