/*
 * Keeps the display mode and a current string for a detail-screen navigation path, along with two
 * key names. getModePathTitle turns the mode into a screen title, so setMode should run before the
 * title is read.
 */
package br.gov.braretro.presenter.impl.detail;

import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.presenter.impl.BasePath;

import com.obdelix.seriet10.passiveview.Presenter;
import com.obdelix.seriet10.passiveview.WebFlowPath;

public abstract class ErpBaseDetailPath extends BasePath
{
    private ModePath mode;
    /**
     * These key names are public and not final, so each instance holds its own copy and callers
     * can reassign it.
     */
    public String ID = "idFicha";
    public String MODE_PATH = "esusDetailMode";

    protected String current;

    public ErpBaseDetailPath( final String name, final WebFlowPath parent, final Class<? extends Presenter> presenterClassImpl )
    {
        super( name, parent, presenterClassImpl );
    }

    public String getModePathTitle()
    {
        // While no mode has been set, the title is an empty string.
        if ( mode != null )
        {
            switch ( mode )
            {
                case APPEND:
                {
                    return "Adicionar";
                }
                case EDIT:
                {
                    return "Editar";
                }
                // Any mode other than APPEND or EDIT gets the view title.
                default:
                {
                    return "Visualizar";
                }
            }
        }

        return "";
    }

    /**
     * @return the mode
     */
    public ModePath getMode()
    {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode( final ModePath mode )
    {
        this.mode = mode;
    }

    /**
     * @param current the current to set
     */
    public void setCurrent( final String current )
    {
        this.current = current;
    }

}
