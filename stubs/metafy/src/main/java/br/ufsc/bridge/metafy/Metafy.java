// Stand-in for the metafy annotation, which marks a class for an outside meta-class processor; no processor runs here.
package br.ufsc.bridge.metafy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Metafy {
}
