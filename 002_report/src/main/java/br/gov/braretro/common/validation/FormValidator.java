package br.gov.braretro.common.validation;

import com.obdelix.seriet10.common.business.exceptions.T10ValidationException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Validates a form: {@link #validateFields} collects the errors by field name and
 * {@link #checkForm} turns any collected error into a {@link T10ValidationException}.
 */
public abstract class FormValidator<FORM> {

    public abstract void validateFields(FORM form, Map<String, Exception> errors);

    public void checkForm(FORM form) throws T10ValidationException {
        // LinkedHashMap keeps errors in the order validateFields adds them.
        Map<String, Exception> errors = new LinkedHashMap<String, Exception>();
        validateFields(form, errors);
        // An empty map means valid; any entry throws with all errors.
        if (!errors.isEmpty()) {
            throw new T10ValidationException(errors);
        }
    }
}
