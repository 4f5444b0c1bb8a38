package br.gov.bradebex.esus.installers.core.ui;

/**
 * Interface de listener para monitorar o progresso de uma tarefa.
 */
@FunctionalInterface
public interface ProgressListener {
    /**
     * Notifica sobre a mudança de progresso.
     * @param progress O valor numérico do progresso.
     * @param message Uma mensagem descritiva para acompanhar o progresso.
     */
    void onProgressChanged(int progress, String message);
}
