/*
 * Lets a single lambda act as a DocumentListener: insertions, removals and attribute changes all
 * forward to textChanged, so one handler runs on every edit of the text.
 */
package br.gov.bradebex.esus.installers.core.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * DocumentListener de um único método, chamado em qualquer alteração do texto.
 */
@FunctionalInterface
public interface TextChangedListener extends DocumentListener {

    void textChanged(DocumentEvent e);

    @Override
    default void insertUpdate(DocumentEvent e) {
        textChanged(e);
    }

    @Override
    default void removeUpdate(DocumentEvent e) {
        textChanged(e);
    }

    @Override
    default void changedUpdate(DocumentEvent e) {
        textChanged(e);
    }
}
