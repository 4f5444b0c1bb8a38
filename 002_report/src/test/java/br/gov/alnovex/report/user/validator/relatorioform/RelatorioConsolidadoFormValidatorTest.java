/*
 * Tests the consolidated report validator and two helpers it relies on. Forms are built from
 * offsets to the current month, so the period rules hold whenever the test runs, and errors are
 * read from the T10ValidationException that checkForm throws. Error keys depend on the rule:
 * "Período" for the extrato competence, "Competencia Inicial", "Competencia Final" and "Periodo"
 * for the other types. It also checks the month arithmetic of EsusDataUtil across a year boundary.
 */
package br.gov.alnovex.report.user.validator.relatorioform;

import static org.junit.jupiter.api.Assertions.*;

import br.gov.alnovex.report.common.api.relatorios.DimensaoEquipeSearchDTO;
import br.gov.alnovex.report.common.api.relatorios.cadastroconsolidado.RelatorioConsolidadoForm;
import br.gov.braretro.common.utils.date.EsusDataUtil;

import com.obdelix.seriet10.common.business.exceptions.T10ValidationException;
import com.obdelix.seriet10.common.business.exceptions.fields.T10InvalidFieldValueException;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RelatorioConsolidadoFormValidatorTest {

    /**
     * Any type other than TIPO_RELATORIO_EXTRATO (1), so the general range rules apply.
     */
    private static final Integer OUTRO_TIPO = 2;
    private final RelatorioConsolidadoFormValidator validator = new RelatorioConsolidadoFormValidator();

    /**
     * Offsets count months back from now, and negative means future: with now at March 2024,
     * offsets 13 and 0 give February 2023 to March 2024.
     */
    private static RelatorioConsolidadoForm form(Integer tipo, int inicioMesesAtras, int fimMesesAtras) {
        YearMonth inicio = YearMonth.now().minusMonths(inicioMesesAtras);
        YearMonth fim = YearMonth.now().minusMonths(fimMesesAtras);
        RelatorioConsolidadoForm form = new RelatorioConsolidadoForm();
        form.setTipoRelatorio(tipo);
        form.setMesInicial(inicio.getMonthValue());
        form.setAnoInicial(inicio.getYear());
        form.setMesFinal(fim.getMonthValue());
        form.setAnoFinal(fim.getYear());
        return form;
    }

    private Map<String, Exception> errors(RelatorioConsolidadoForm form) {
        // Fails the test if checkForm does not throw; returns the errors keyed by field name.
        return assertThrows(T10ValidationException.class, () -> validator.checkForm(form)).getErrors();
    }

    private static String display(Exception e) {
        // Range errors carry a display message on T10InvalidFieldValueException; the cast fails
        // for any other exception type.
        return ((T10InvalidFieldValueException) e).getDisplayMessage();
    }

    @Test
    void validPeriodPassesAndTeamShowsIneAndName() throws Exception {
        // Eleven months back to now stays within the one-year limit, and an extrato for the
        // current month passes.
        validator.checkForm(form(OUTRO_TIPO, 11, 0));
        validator.checkForm(form(RelatorioConsolidadoForm.TIPO_RELATORIO_EXTRATO, 0, 0));

        DimensaoEquipeSearchDTO equipe = new DimensaoEquipeSearchDTO();
        equipe.setIne("0001234567");
        equipe.setNome("ESF Centro");
        // The team's toString is expected to read "INE - nome".
        assertEquals("0001234567 - ESF Centro", equipe.toString());
    }

    @Test
    void extratoChecksOnlyItsCompetence() {
        // Initial competence next month, final one long ago: only the extrato rule may report.
        Map<String, Exception> e = errors(form(RelatorioConsolidadoForm.TIPO_RELATORIO_EXTRATO, -1, 30));
        assertEquals(Set.of("Período"), e.keySet());
        // This message is read with getMessage, not with the display message used by the range
        // errors.
        assertEquals("A competência não pode ser posterior ao mês atual.", e.get("Período").getMessage());
    }

    @Test
    void rangeRules() {
        // The initial competence is in the future: the range (final before initial) is not checked.
        Map<String, Exception> inicial = errors(form(OUTRO_TIPO, -1, 2));
        assertEquals(Set.of("Competencia Inicial"), inicial.keySet());
        assertEquals("Competência inicial não pode ser posterior à competência final.", display(inicial.get("Competencia Inicial")));
        // A final competence next month reports only under Competencia Final.
        assertEquals(Set.of("Competencia Final"), errors(form(OUTRO_TIPO, 0, -1)).keySet());

        // Thirteen months back to now exceeds one year.
        assertEquals("O período não pode ser maior que 1 ano", display(errors(form(OUTRO_TIPO, 13, 0)).get("Periodo")));
        // Final two months before initial, both in the past, reports under Periodo with a message
        // that has no trailing period.
        assertEquals("Competência inicial não pode ser posterior à competência final", display(errors(form(OUTRO_TIPO, 0, 2)).get("Periodo")));
    }

    @Test
    void monthCountAcrossYearBoundary() {
        Date nov2023 = date(2023, 11, 1);
        Date fev2024 = date(2024, 2, 1);
        // ChronoUnit.MONTHS counts November 2023 to February 2024 as 3 across the year change, and
        // as -3 in reverse.
        assertEquals(3, EsusDataUtil.calcularMesesEntreDatas(nov2023, fev2024));
        assertEquals(-3, EsusDataUtil.calcularMesesEntreDatas(fev2024, nov2023));
        assertEquals(12, EsusDataUtil.calcularMesesEntreDatas(date(2023, 1, 1), date(2024, 1, 1)));
        // 20 days and one hour after 1 February still maps back to midnight of 1 February.
        assertEquals(fev2024, EsusDataUtil.getFirstDaytimeOfMonth(new Date(fev2024.getTime() + 20L * 86_400_000 + 3_600_000)));
    }

    /**
     * Midnight in the default zone, the same zone EsusDataUtil uses, so the equality in the last
     * check holds.
     */
    private static Date date(int ano, int mes, int dia) {
        return Date.from(LocalDate.of(ano, mes, dia).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
