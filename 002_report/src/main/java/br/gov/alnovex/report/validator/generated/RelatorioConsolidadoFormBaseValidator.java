package br.gov.alnovex.report.validator.generated;

import br.gov.alnovex.report.common.api.relatorios.cadastroconsolidado.RelatorioConsolidadoForm;
import br.gov.braretro.common.validation.FormValidator;

import java.util.Map;

/**
 * Base validator of {@link RelatorioConsolidadoForm}. The form declares no field constraints of its
 * own, so no error is added here; subclasses add the report's rules.
 */
public class RelatorioConsolidadoFormBaseValidator extends FormValidator<RelatorioConsolidadoForm> {

    @Override
    public void validateFields(RelatorioConsolidadoForm form, Map<String, Exception> errors) {
    }
}
