/*
 * Extends the wizard step with a progress title and an indeterminate-progress flag, and offers a
 * preset progress page.
 */
package br.gov.bradebex.esus.installers.core.ui;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Getter
@Setter
public class ProgressBarWizardStep extends WizardStep {

    private String progressTitle;
    private boolean isProgressIndeterminate;

    /**
     * All navigation conditions return false, so canPrevious, canNext, canCancel and canClose each
     * return false; unlike the base default, the header panel is hidden and the name is fixed as
     * progress.
     */
    public static ProgressBarWizardStep createDefault() {
        return ProgressBarWizardStep.builder()
                .name("progress")
                .previousButtonText("< Voltar")
                .nextButtonText("Avançar >")
                .cancelButtonText("Cancelar")
                .canPreviousCondition(() -> false)
                .canNextCondition(() -> false)
                .canCancelCondition(() -> false)
                .canCloseCondition(() -> false)
                .shouldSkipCondition(() -> false)
                .validator(() -> true)
                .showSidePanel(false)
                .showHeaderPanel(false)
                .headerTitle("")
                .headerMessage("")
                .showValidationStep(false)
                .progressTitle("")
                .isProgressIndeterminate(false)
                .build();
    }

}
