/*
 * Lists the outcomes of the certmgr.jar run, each tied to a fixed integer code. getCode gives that
 * number, which can be matched against the exit code that CertMgrValidator.validateAndGetExitCode
 * returns.
 */
package br.gov.bradebex.esus.installers.core.certmgr;

public enum CertMgrExitCode {

    // -------------------------- ENUMERATION -------------------------

    SUCCESS(0),
    DOMAIN_EXCEPTION(1),
    BIND_CHALLENGE_EXCEPTION(2),
    BIND_SSL_EXCEPTION(3),
    CERTIFICATE_GENERAL_EXCEPTION(4),
    CERTIFICATE_ALREADY_ISSUED(5),
    UNEXPECTED_EXCEPTION(6);

    // -------------------------- Atributos ---------------------------

    private final int code;

    // ------------------------- Getters ------------------------------

    public int getCode() {
        return code;
    }

    // ------------------------ Constructor ---------------------------

    CertMgrExitCode(int code) {
        this.code = code;
    }
}
