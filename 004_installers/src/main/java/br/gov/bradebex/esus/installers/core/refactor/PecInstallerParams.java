/*
 * Holds PEC installer settings; Lombok @Data generates getters, setters, equals, hashCode and
 * toString for the production flag and database fields.
 */
package br.gov.bradebex.esus.installers.core.refactor;

import lombok.Data;

@Data
public class PecInstallerParams {

    private boolean production;
    private boolean customDatabase;
    private String databaseUrl;
    private String databaseUsername;
    private String databasePassword;

}
