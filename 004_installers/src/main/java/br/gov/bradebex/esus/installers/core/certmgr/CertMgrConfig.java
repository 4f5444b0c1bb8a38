package br.gov.bradebex.esus.installers.core.certmgr;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.system.io.IO;

/**
 * Configurações do comando que configura o SSL no Tomcat (certmgr.jar)
 *
 */
public class CertMgrConfig {

    // -------------------------- Atributos -------------------------

    /**
     * Registro DNS da máquina, exemplo: "github.com.br"
     */
    private String domain;
    /**
     * Porta do serviço (default = 443)
     */
    private String port = "443";

    // ------------------------ Métodos Públicos ---------------------

    public boolean autodetect() {
        // True only when the certmgr configuration file already exists on disk; the domain and
        // port fields are not read here.
        return IO.fileExists(EsusConstants.WEBSERVER_INSTALLATION_CERTMGR_CONFIG_FILE_PATH);
    }

    /**
     * Retorna a URL configurada no formato "https://{domain}:{port}".
     * Caso o serviço esteja na porta 443, a URL será apenas "https://{domain}".
     *
     * @return URL em formato String
     */
    public String toUrl() {
        return String.format("https://%s:%s", domain, port).replaceFirst(":443$", "");
    }

    // ----------------- Getters -----------------------------------

    public String getDomain() {
        return domain;
    }

    public String getPort() {
        return port;
    }

    // -------------------- Setters ---------------------------------

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
