/*
 * Drives the detail manager through a minimal form, an in-memory service and a manager subclass
 * that supplies the new form, the automatic user field and a required-name rule. The tests follow
 * a form from new to opened, changed, checked, reverted and saved. They then cover the validation
 * exception and each mode's title.
 */
package br.gov.braretro.presenter.impl.detail;

import static org.junit.jupiter.api.Assertions.*;

import br.gov.braretro.business.api.ErpBaseCrudService;
import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.common.listing.BasePageSeletor;
import br.gov.braretro.common.validation.FormValidator;

import com.obdelix.seriet10.common.business.exceptions.T10ValidationException;
import com.obdelix.seriet10.common.types.PageDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.junit.jupiter.api.Test;

class ErpBaseDetailManagerImplTest
{
    @Data
    @AllArgsConstructor
    static class Ficha
    {
        Long id;
        String nome;
        String usuario;
    }

    /**
     * The load method returns a form named "carregada" with the requested id and no user. The save
     * method records each form in call order, delete does nothing and getPage returns null.
     */
    static class FichaService implements ErpBaseCrudService<Ficha, Ficha, Long, BasePageSeletor>
    {
        final List<Ficha> saved = new ArrayList<>();

        public Ficha load( final Long id ) { return new Ficha( id, "carregada", null ); }
        public void save( final Ficha form ) { saved.add( form ); }
        public void delete( final Long id ) { }
        public PageDTO<Ficha> getPage( final BasePageSeletor pageSeletor ) { return null; }
    }

    /** A screen's manager: the automatic field is the user, the rule a required name. */
    static class FichaManager extends ErpBaseDetailManagerImpl<Ficha, Long>
    {
        FichaManager( final FichaService service ) { super( service ); }

        protected Ficha createNewForm() { return new Ficha( null, null, null ); }

        protected void updateNewFormFields( final Ficha newForm ) { newForm.setUsuario( "admin" ); }

        protected FormValidator<Ficha> getValidator()
        {
            return new FormValidator<Ficha>()
            {
                public void validateFields( final Ficha form, final Map<String, Exception> errors )
                {
                    // Only a null name is reported, under the key "nome"; an empty name passes.
                    if ( form.getNome() == null ) errors.put( "nome", new IllegalArgumentException( "obrigatório" ) );
                }
            };
        }
    }

    /**
     * JUnit Jupiter creates a test instance per method by default, so each test gets a fresh
     * service and manager.
     */
    private final FichaService service = new FichaService();
    private final FichaManager manager = new FichaManager( service );

    @Test
    void newOpenCheckChangeRevertSave() throws Exception
    {
        assertEquals( new Ficha( null, null, null ), manager.getForm() );
        final Ficha loaded = manager.openForm( 7L );
        assertEquals( new Ficha( 7L, "carregada", null ), loaded );
        assertSame( loaded, manager.getForm() );

        final Ficha edited = new Ficha( 7L, "editada", null );
        // The test expects hasChanges to compare by value with the loaded form: a new name counts
        // as a change, and an equal copy does not.
        assertTrue( manager.hasChanges( edited ) );
        assertFalse( manager.hasChanges( new Ficha( 7L, "carregada", null ) ) );
        // The test expects checkForm to apply updateNewFormFields to the given form, so edited
        // carries the user "admin" from here on.
        manager.checkForm( edited );
        assertEquals( "admin", edited.getUsuario() );

        manager.setFormToSave( edited );
        // The test expects save to hand the service the form from setFormToSave, not the opened
        // one.
        manager.save();
        assertEquals( List.of( new Ficha( 7L, "editada", "admin" ) ), service.saved );
    }

    @Test
    void revertReturnsToLoadedFormAfterOpenButToPreviousFormAfterSetForm()
    {
        manager.openForm( 1L );
        manager.setForm( new Ficha( 1L, "a", null ) );
        manager.setForm( new Ficha( 1L, "b", null ) );
        // After two setForm calls, revert steps back to "a" and not to the loaded form. With a
        // single setForm after openForm, it returns the form loaded for id 2.
        manager.revertForm();
        assertEquals( "a", manager.getForm().getNome() );

        manager.openForm( 2L );
        manager.setForm( new Ficha( 2L, "c", null ) );
        manager.revertForm();
        assertEquals( new Ficha( 2L, "carregada", null ), manager.getForm() );
    }

    @Test
    void checkFormThrowsWithTheCollectedErrors()
    {
        final T10ValidationException e = assertThrows( T10ValidationException.class, () -> manager.checkForm( new Ficha( 1L, null, null ) ) );
        assertEquals( "obrigatório", e.getErrors().get( "nome" ).getMessage() );
    }

    @Test
    void modePathTitles()
    {
        final ErpBaseDetailPath path = new ErpBaseDetailPath( "ficha", null, null ) { };
        assertEquals( "", path.getModePathTitle() );
        path.setMode( ModePath.APPEND );
        assertEquals( "Adicionar", path.getModePathTitle() );
        path.setMode( ModePath.EDIT );
        assertEquals( "Editar", path.getModePathTitle() );
        path.setMode( ModePath.VIEW );
        assertEquals( "Visualizar", path.getModePathTitle() );
    }
}
