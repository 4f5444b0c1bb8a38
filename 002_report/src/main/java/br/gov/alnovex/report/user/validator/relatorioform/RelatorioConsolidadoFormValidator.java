/*
 * Adds date checks on top of the base form validation for the consolidated report form.
 * validateFields first runs the inherited checks, then branches on report type: the extract type
 * checks a single month, while every other type checks a start and an end month separately and,
 * only if both passed, the span between them. Each failure is caught and stored in the errors map
 * under a field label instead of being thrown, so one call can report several problems. Months are
 * built from one-based month numbers and years and compared at month granularity against the
 * current month.
 */
package br.gov.alnovex.report.user.validator.relatorioform;

import br.gov.braretro.common.utils.date.EsusDataUtil;
import br.gov.alnovex.report.common.api.relatorios.cadastroconsolidado.RelatorioConsolidadoForm;
import br.gov.alnovex.report.validator.generated.RelatorioConsolidadoFormBaseValidator;

import com.obdelix.seriet10.common.business.exceptions.T10ErrorException;
import com.obdelix.seriet10.common.business.exceptions.fields.T10InvalidFieldValueException;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class RelatorioConsolidadoFormValidator
        extends RelatorioConsolidadoFormBaseValidator {

    @Override
    public void validateFields(RelatorioConsolidadoForm form, Map<String, Exception> errors) {

        // Runs first so inherited field errors land in the same map as the date errors below.
        super.validateFields(form, errors);

        if (RelatorioConsolidadoForm.TIPO_RELATORIO_EXTRATO.compareTo(form.getTipoRelatorio()) == 0) {
            try {
                validateCompetencia(form);
            } catch (Exception e) {
                errors.put("Período", e);
            }
        } else {
            // Set when either endpoint check throws, so an invalid month does not also produce a
            // period error.
            boolean competenciasInconsistentes = false;

            try {
                validateCompetenciaInicial(form);
            } catch (Exception e) {
                competenciasInconsistentes = true;
                errors.put("Competencia Inicial", e);
            }

            try {
                validateCompetenciaFinal(form);
            } catch (Exception e) {
                competenciasInconsistentes = true;
                errors.put("Competencia Final", e);
            }

            try {
                if(!competenciasInconsistentes) {
                    validatePeriodo(form);
                }
            } catch (Exception e) {
                errors.put("Periodo", e);
            }
        }
    }

    private void validateCompetencia(RelatorioConsolidadoForm form) throws T10ErrorException {
        // Day is set to 1 before the month so that, on a day like the 31st, moving to a shorter
        // month does not roll over into the next one under the lenient default calendar. Month 3
        // from the form becomes Calendar month 2, March.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, form.getMesInicial() - 1);
        c.set(Calendar.YEAR, form.getAnoInicial());

        Date dataInicial = EsusDataUtil.getFirstDaytimeOfMonth(c.getTime());
        Date mesAtual = EsusDataUtil.getFirstDaytimeOfMonth(new Date());

        // The current month itself passes; only a later month is rejected.
        if (mesAtual.before(dataInicial)) {
            throw new T10InvalidFieldValueException("A competência não pode ser posterior ao mês atual.",
                    "Competência não pode ser posterior à competência final.");
        }
    }

    private void validateCompetenciaInicial(RelatorioConsolidadoForm form) throws T10ErrorException {
        // A missing month or year is left alone here and skips the comparison.
        if (form.getMesInicial() == null || form.getAnoInicial() == null) {
            return;
        }

        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, form.getMesInicial() - 1);
        c.set(Calendar.YEAR, form.getAnoInicial());

        Date dataInicial = EsusDataUtil.getFirstDaytimeOfMonth(c.getTime());
        Date mesAtual = EsusDataUtil.getFirstDaytimeOfMonth(new Date());

        if (mesAtual.before(dataInicial)) {
            throw new T10InvalidFieldValueException("A competência inicial não pode ser posterior ao mês atual.",
                    "Competência inicial não pode ser posterior à competência final.");
        }
    }

    private void validateCompetenciaFinal(RelatorioConsolidadoForm form) throws T10ErrorException {
        if (form.getMesFinal() == null || form.getAnoFinal() == null) {
            return;
        }

        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, form.getMesFinal() - 1);
        c.set(Calendar.YEAR, form.getAnoFinal());

        Date dataFinal = EsusDataUtil.getFirstDaytimeOfMonth(c.getTime());
        Date mesAtual = EsusDataUtil.getFirstDaytimeOfMonth(new Date());

        if (mesAtual.before(dataFinal)) {
            throw new T10InvalidFieldValueException("A competência final não pode ser posterior ao mês atual.",
                    "Competência final não pode ser posterior à competência final.");
        }

    }

    private void validatePeriodo(RelatorioConsolidadoForm form) throws T10ErrorException {

        // Returns without error unless all four values are present.
        if (form.getMesInicial() == null || form.getAnoInicial() == null ||
                form.getMesFinal() == null || form.getAnoFinal() == null) {
            return;
        }

        Date dataInicial = null;
        Date dataFinal = null;

        Calendar cInicial = Calendar.getInstance();
        cInicial.set(Calendar.DAY_OF_MONTH, 1);
        cInicial.set(Calendar.MONTH, form.getMesInicial() - 1);
        cInicial.set(Calendar.YEAR, form.getAnoInicial());

        dataInicial = EsusDataUtil.getFirstDaytimeOfMonth(cInicial.getTime());

        Calendar cFinal = Calendar.getInstance();
        cFinal.set(Calendar.DAY_OF_MONTH, 1);
        cFinal.set(Calendar.MONTH, form.getMesFinal() - 1);
        cFinal.set(Calendar.YEAR, form.getAnoFinal());

        dataFinal = EsusDataUtil.getFirstDaytimeOfMonth(cFinal.getTime());

        // Accepted month counts run from 0 to 11; above 11 is too long and below 0 means the start
        // is after the end. The count is computed again for the second test.
        if (EsusDataUtil.calcularMesesEntreDatas(dataInicial, dataFinal) > 11) {
            throw new T10InvalidFieldValueException("Período: O período não pode ser maior que 1 ano",
                    "O período não pode ser maior que 1 ano");
        } else if (EsusDataUtil.calcularMesesEntreDatas(dataInicial, dataFinal) < 0) {
            throw new T10InvalidFieldValueException(
                    "Período: Competência inicial não pode ser posterior à competência final",
                    "Competência inicial não pode ser posterior à competência final");
        }
    }
}
