package br.gov.braretro.presentation.api.detail;

import com.obdelix.seriet10.common.business.exceptions.T10Exception;
import com.obdelix.seriet10.common.business.exceptions.T10ValidationException;

/**
 * Basic controller interface containing common methods for a detail screen (form
 * editor).
 *
 * Typically the methods do not communicate directly with the client view and work over an
 * intermediary form so that the client may revert and discard changes before saving.
 *
 * @param <FORM> type of the form used in this editor
 * @param <KEY_TYPE> type of the key used to open an existing form
 */
public interface ErpBaseDetailManager<FORM, KEY_TYPE> {

    /**
     * Sets the current form as a new instance for the data type FORM
     */
    public void newForm();

    /**
     * Returns the current form
     * @return currently opened and used form
     */
    public FORM getForm();

    /**
     * Set the app current form to that provided as a parameter. Warning: the internal form
     * initial state is not altered, and this call should be followed by
     * {@link #setInitialForm}
     *
     * @param form new current form.
     */
    public void setForm(FORM form);

    /**
     * Sets the current working form to the given parameter, and save it, usually after
     * some client changes;
     *
     * @param form form to be saved and to become the current working form
     */
    public void setFormToSave(FORM form);

    /**
     * Open an already existent form for the provided identifier.
     *
     * @param id key of the entity to retrieve from the system.
     * @return the opened form
     */
    public FORM openForm(KEY_TYPE id);

    /**
     * Set the given form as the initial state form for the working form.
     * @param form a form to be set as initial.
     */
    public void setInitialForm(FORM form);

    /**
     * Check the given form values and ensures they are between acceptable values for the
     * specific working form type.
     *
     * @param form form with data that must be checked for errors
     * @throws T10ValidationException exception that collects every error message resulted from checking the form.
     */
    public void checkForm(FORM form) throws T10ValidationException;

    /**
     * Checks whether the given form has any alterations made after loaded or saved,
     * comparing it to the initial state form.
     *
     * @param form form to compare to the initial state.
     * @return true if and only if the given form is different than the initial state
     * form.
     */
    public boolean hasChanges(FORM form);

    /**
     * Revert any modifications made to working form.
     */
    public void revertForm();

    /**
     * Performs the save action and persists the changes made to the working form.
     *
     * @throws T10Exception thrown if an exception occurs during persistence of the data.
     */
    public void save() throws T10Exception;
}
