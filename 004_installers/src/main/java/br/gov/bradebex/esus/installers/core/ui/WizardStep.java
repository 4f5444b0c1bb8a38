/*
 * Describes one wizard page: its name, button captions, header and side-panel settings, and
 * lambdas that decide whether going back, advancing, cancelling and closing are allowed, whether
 * the page is skipped and whether its input is valid. The lambdas are evaluated afresh on each
 * call to canPrevious, canNext, canCancel, canClose, shouldSkip or isValid, so their answers can
 * follow changing state. createDefault builds a page that allows every action and never skips.
 */
package br.gov.bradebex.esus.installers.core.ui;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Fields the builder leaves unset stay null or false. The methods below read a null condition or
 * validator as true, except a null skip condition, which never skips.
 */
@SuperBuilder
@AllArgsConstructor
public class WizardStep {

    /**
     * Kept as a lambda rather than a boolean so it is re-evaluated on every check.
     */
    @FunctionalInterface
    public interface WizardCondition {
        boolean evaluate();
    }

    /**
     * Read only by isValid.
     */
    @FunctionalInterface
    public interface WizardValidator {
        boolean validate();
    }

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    private String previousButtonText;

    @Getter
    @Setter
    private String nextButtonText;

    @Getter
    @Setter
    private String cancelButtonText;

    @Getter
    @Setter
    private WizardCondition canPreviousCondition;

    @Getter
    @Setter
    private WizardCondition canNextCondition;

    @Getter
    @Setter
    private WizardCondition canCancelCondition;

    @Getter
    @Setter
    private WizardCondition canCloseCondition;

    @Getter
    @Setter
    private WizardCondition shouldSkipCondition;

    @Getter
    @Setter
    private WizardValidator validator;

    @Getter
    @Setter
    private boolean showSidePanel;

    @Getter
    @Setter
    private boolean showHeaderPanel;

    @Getter
    @Setter
    private String headerTitle;

    @Getter
    @Setter
    private String headerMessage;

    @Getter
    @Setter
    private boolean showValidationStep;

    @Getter
    @Setter
    private ValidationListener validationListener;

    /**
     * Every navigation condition returns true and the skip condition returns false; the header
     * panel is shown while the side panel stays hidden, and the header text starts empty.
     */
    public static WizardStep createDefault(String name) {
        return WizardStep.builder()
                .name(name)
                .previousButtonText("< Voltar")
                .nextButtonText("Avançar >")
                .cancelButtonText("Cancelar")
                .canPreviousCondition(() -> true)
                .canNextCondition(() -> true)
                .canCancelCondition(() -> true)
                .canCloseCondition(() -> true)
                .shouldSkipCondition(() -> false)
                .validator(() -> true)
                .showSidePanel(false)
                .showHeaderPanel(true)
                .headerTitle("")
                .headerMessage("")
                .showValidationStep(false)
                .build();
    }

    public boolean canPrevious() {
        return evaluateCondition(canPreviousCondition);
    }

    public boolean canNext() {
        return evaluateCondition(canNextCondition);
    }

    public boolean canCancel() {
        return evaluateCondition(canCancelCondition);
    }

    public boolean shouldSkip() {
        // The && short-circuit keeps evaluate from running on a null condition.
        return shouldSkipCondition != null && shouldSkipCondition.evaluate();
    }

    public boolean canClose() {
        return evaluateCondition(canCloseCondition);
    }

    /**
     * Null counts as true, so unset navigation conditions allow the action.
     */
    private boolean evaluateCondition(WizardCondition condition) {
        return condition == null || condition.evaluate();
    }

    public boolean isValid() {
        // A step built with no validator therefore passes, as does one from createDefault with its
        // () -> true validator.
        return validator == null || validator.validate();
    }

}
