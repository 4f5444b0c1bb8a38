package br.gov.bradebex.esus.installers.core.refactor.inspector;

import br.gov.bradebex.esus.installers.core.common.Version;

import lombok.Getter;

/**
 * Componente base do sistema de inspeção: Encarregado de encontrar parâmetros válidos e coletar seus dados.
 */
public abstract class Inspector {

    /**
     * Subclasses set these three fields only after a successful inspection.
     */
    @Getter
    protected String directory;
    @Getter
    protected Version version;
    @Getter
    protected boolean updated;

    /**
     * Returns whether the path holds a valid component; the getters are meaningful only after
     * true.
     */
    public abstract boolean inspect(String path);
}
