/*
 * Abstract base for uninstall steps that hold a configuration of type E. The private no-argument
 * constructor means subclasses must pass that configuration through the all-arguments constructor.
 */
package br.gov.bradebex.esus.installers.core.common;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public abstract class Uninstaller<E> {
    
    // ------------------------- Atributos ----------------------------
    
    /**
     * Configuração utilizada durante a desinstalação
     */
    protected E config;

    // ------------------------ Metodos Públicos -----------------------

    public abstract boolean uninstall();
}
