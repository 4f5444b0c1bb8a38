/*
 * Its only constructor passes the name, parent path and presenter implementation class unchanged
 * to WebFlowPath and adds no state or behaviour.
 */
package br.gov.braretro.presenter.impl;

import com.obdelix.seriet10.passiveview.Presenter;
import com.obdelix.seriet10.passiveview.WebFlowPath;

/**
 * Base of the application's web flow paths.
 */
public abstract class BasePath extends WebFlowPath
{
    public BasePath( final String name, final WebFlowPath parent, final Class<? extends Presenter> presenterClassImpl )
    {
        super( name, parent, presenterClassImpl );
    }
}
