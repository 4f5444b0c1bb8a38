package br.gov.braretro.presenter.impl.detail;

import br.gov.braretro.business.api.ErpBaseCrudService;
import br.gov.braretro.common.utils.CompareUtils;
import br.gov.braretro.common.validation.FormValidator;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailManager;

import com.obdelix.seriet10.common.business.exceptions.T10Exception;
import com.obdelix.seriet10.common.business.exceptions.T10ValidationException;

/**
 * Implementação básica para o padrão Detail Manager, fazendo as validações e operações da maioria dos casos.
 * Classes concretas devem implementar os métodos faltantes, sendo eles:
 * {@link ErpBaseDetailManagerImpl#getValidator()}
 * {@link ErpBaseDetailManagerImpl#createNewForm()}
 * {@link ErpBaseDetailManagerImpl#updateNewFormFields(Object)}
 * 
 * {@link ErpBaseDetailManagerImpl#loadForm(Object)} pode ser usado diretamente ou sobrescrito caso queira adicionar uma função. 
 *
 * @param <FORM> Classe que representam o formulário
 * @param <KEY_TYPE> Tipo da chave primária do formulário
 */
public abstract class ErpBaseDetailManagerImpl<FORM, KEY_TYPE> implements ErpBaseDetailManager<FORM, KEY_TYPE>
{

    protected ErpBaseCrudService<?, FORM, KEY_TYPE, ?> service;
    protected FORM                                     form;
    protected FORM                                     backupForm;

    /**
     * With this constructor, service stays null and form is not created until newForm() or
     * setForm() is called; save() and loadForm() need service to be set first.
     */
    public ErpBaseDetailManagerImpl()
    {
    }

    public ErpBaseDetailManagerImpl( final ErpBaseCrudService<?, FORM, KEY_TYPE, ?> service )
    {
        this.service = service;
        // Calls the abstract createNewForm() during construction, so a subclass's override runs
        // before the subclass's own field initializers and constructor body have executed.
        newForm();
    }

    /**
     * Retorna o validador da ficha.
     * 
     * @return Retorna o validador da ficha.
     */
    protected abstract FormValidator<FORM> getValidator();

    /**
     * Cria um novo objeto do tipo {@code FORM}.
     * 
     * @return um novo objeto do formulário.
     */
    protected abstract FORM createNewForm();

    protected abstract void updateNewFormFields( FORM newForm );

    /**
     * Verifica se houve mudança no formulário.
     * 
     * @param newForm formulário a ser comparado com o corrente.
     * @return {@code true} Se houve mudança.<br>
     *         {@code false} Caso contrario.
     */
    @Override
    public boolean hasChanges( final FORM newForm )
    {
        // Equality is decided by CompareUtils, so a null current form compared with a null
        // argument follows its rules.
        return !CompareUtils.isEqual( getForm(), newForm );
    }

    /**
     * Cria um novo objeto para guardar o formulário e atualiza o backup com referência para o formulário.
     */
    @Override
    public void newForm()
    {
        form = createNewForm();
        // Backup and current point to the same object here, so revertForm() right after newForm()
        // keeps that same instance, including any edits made to it in place.
        backupForm = form;
    }

    /**
     * Retorna o formulário corrente.
     * 
     * @return {@code FORM} o formulário corrente.
     */
    @Override
    public FORM getForm()
    {
        return form;
    }

    /**
     * Atualiza o formulário corrente, fazendo uma cópia da referência para o backup.
     * 
     * @param newForm novo formulário a ser setado.
     */
    public void setForm( final FORM newForm )
    {
        // Only the reference is kept, not a copy: changes made directly to the old form object
        // also show up after a revert.
        backupForm = form;
        form = newForm;
    }

    /**
     * Atualiza o formulário com algumas informações, setado automaticamente e setando o mesmo como formulário atual.
     */
    @Override
    public void setFormToSave( final FORM newForm )
    {
        // The subclass fills automatic fields before the form becomes current, so those values are
        // part of what save() sends.
        updateNewFormFields( newForm );

        setForm( newForm );
    }

    /**
     * Faz a busca da ficha através do {@code key} fornecido, utilizando o {@code loadForm()} e seta o mesmo como
     * formulário atual.
     * 
     * @return {@code FORM} o formulário carregado.
     */
    @Override
    public FORM openForm( final KEY_TYPE key )
    {
        final FORM form = loadForm( key );
        setInitialForm( form );

        return form;
    }

    @Override
    public void setInitialForm( final FORM initialForm )
    {
        setForm( initialForm );
        // Overrides the backup that setForm() just set, so a later revert returns to the loaded
        // form rather than the one shown before it.
        backupForm = initialForm;
    }

    /**
     * Método auxiliar para usar o serviço de {@code load()}.
     * 
     * @param key chave primária do form a ser carregado.
     * @return {@code FORM} o formulário carregado.
     */
    protected FORM loadForm( final KEY_TYPE key )
    {
        return service.load( key );
    }

    /**
     * Valida o formulário.
     * 
     * @throws T10ValidationException Erro de validação.
     */
    @Override
    public void checkForm( final FORM form ) throws T10ValidationException
    {
        // Runs the same field update as setFormToSave() so the validator sees the automatic
        // values; this changes the form passed in.
        updateNewFormFields( form );
        getValidator().checkForm( form );
    }

    /**
     * Reverte alterações que não foram salvas.
     */
    @Override
    public void revertForm()
    {
        form = backupForm;
    }

    @Override
    public void save() throws T10Exception
    {
        // The hook runs before the service call, so changes it makes to form are saved.
        onSave();

        service.save( form );
    }

    public void onSave()
    {
    }
}
