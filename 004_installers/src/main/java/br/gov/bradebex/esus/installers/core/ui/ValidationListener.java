package br.gov.bradebex.esus.installers.core.ui;

/**
 * Interface de listener para notificar sobre o resultado da validação de um passo.
 */
@FunctionalInterface
public interface ValidationListener {
    /**
     * Notifica o estado da validação do passo atual.
     * @param isValid true se o passo é válido, false caso contrário.
     */
    void onValidationChanged(boolean isValid);
}
