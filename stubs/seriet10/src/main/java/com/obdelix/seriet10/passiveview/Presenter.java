// Stand-in for the seriet10 passive-view framework's presenter type (a marker: no member of it is called here).
package com.obdelix.seriet10.passiveview;

public interface Presenter {
}
