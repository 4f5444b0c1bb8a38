package br.gov.bradebex.esus.installers.core.common;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * The private no-argument constructor allows subclasses to call only the constructor that takes a
 * config.
 */
@AllArgsConstructor
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public abstract class Installer<E> {

    // ------------------------- Atributos ----------------------------

    /**
     * Configuração utilizada durante a instalação
     */
    protected E config;

    // ------------------------ Metodos Públicos -----------------------

    /**
     * Executa a instalação
     *
     * @return true se a instalação finalizou com sucesso.
     */
    public abstract boolean install();
}
