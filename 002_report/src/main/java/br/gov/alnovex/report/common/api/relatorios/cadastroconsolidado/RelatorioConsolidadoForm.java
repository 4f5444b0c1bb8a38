package br.gov.alnovex.report.common.api.relatorios.cadastroconsolidado;

import lombok.Getter;
import lombok.Setter;

/**
 * Consolidated report request: the report type and its initial and final competence (month and year).
 */
@Getter
@Setter
public class RelatorioConsolidadoForm {

    /**
     * Type code of the extrato report, which only gets the competence check.
     */
    public static final Integer TIPO_RELATORIO_EXTRATO = 1;

    private Integer tipoRelatorio;
    /**
     * Months are 1-based, as the tests fill them from YearMonth.getMonthValue.
     */
    private Integer mesInicial;
    private Integer anoInicial;
    private Integer mesFinal;
    private Integer anoFinal;
}
