/*
 * Base for installer settings that carry a version and an installation directory and are detected
 * beneath the PEC installation.
 */
package br.gov.bradebex.esus.installers.core.common;

import br.gov.bradebex.esus.installers.core.pec.PecConfig;

import lombok.Getter;
import lombok.Setter;

public abstract class InstallerConfig {

    @Getter
    @Setter
    protected Version version;

    @Getter
    @Setter
    protected String installationDirectory;

    public abstract boolean autodetect(String parentDirectory);
    public abstract boolean isUpdated();

    public boolean autodetect() {
        PecConfig parent = PecConfig.getInstance();

        // The && short-circuits, so the subclass check never runs when PEC itself was not
        // detected.
        return parent.autodetect()
                && autodetect(parent.getInstallationDirectory());

    }
}
