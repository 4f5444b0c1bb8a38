/*
 * Carries the progress of a paged report run as plain serializable values: a stage status, current
 * and total page counts, an estimated remaining time, a child count, and start and finish times.
 * No method computes anything; callers write each value through a setter and read it back through
 * the matching getter, so keeping the values consistent with one another is up to the caller.
 */
package br.gov.alnovex.report.common.api.processamento;

import java.io.Serializable;

public class RelatorioProcessamentoState implements Serializable {

    /**
     * Fixing the serial version keeps previously serialized instances readable as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each constant carries a Portuguese display label, read through getLabel.
     */
    public static enum EtapaPaginaStatus {

        AGUARDANDO_INICIO("Aguardando início"),
        INICIANDO("Preparando etapa"),
        CONCLUIDO("Concluído");

        private String label;

        public String getLabel() {
            return label;
        }

        EtapaPaginaStatus(String label) {
            this.label = label;
        }
    }

    private EtapaPaginaStatus etapaPaginaStatus;
    /**
     * Starts at 0 while every other wrapper field starts null, so a fresh state reports page 0 of
     * an unknown total.
     */
    private Integer currentPage = 0;
    private Integer totalPaginas;
    private Long tempoRestanteEstimado;
    /**
     * Primitive, so it defaults to 0 rather than null.
     */
    private int childsNumber;
    private Long startTime;
    private Long finishTime;

    public EtapaPaginaStatus getEtapaPaginaStatus() {
        return etapaPaginaStatus;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Integer getTotalPaginas() {
        return totalPaginas;
    }

    public Long getTempoRestanteEstimado() {
        return tempoRestanteEstimado;
    }

    public int getChildsNumber() {
        return childsNumber;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setEtapaPaginaStatus(final EtapaPaginaStatus etapaPaginaStatus) {
        this.etapaPaginaStatus = etapaPaginaStatus;
    }

    public void setCurrentPage(final Integer currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPaginas(final Integer totalPaginas) {
        this.totalPaginas = totalPaginas;
    }

    public void setTempoRestanteEstimado(final Long tempoRestanteEstimado) {
        this.tempoRestanteEstimado = tempoRestanteEstimado;
    }

    public void setChildsNumber(final int childsNumber) {
        this.childsNumber = childsNumber;
    }

    public void setStartTime( final Long startTime ) {
        this.startTime = startTime;
    }

    public void setFinishTime( final Long finishTime ) {
        this.finishTime = finishTime;
    }
}
