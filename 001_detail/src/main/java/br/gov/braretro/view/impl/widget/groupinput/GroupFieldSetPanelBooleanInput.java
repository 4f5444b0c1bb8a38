/*
 * Group of options framed with a caption, whose value is the list of marked options. render copies
 * caption, radio name, column count, options, enabled state and width from an Attributes object
 * whose column count is fixed when it is built.
 */
package br.gov.braretro.view.impl.widget.groupinput;

import com.lantanor.faces.inputs.PeInput;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Grupo de opções numa moldura com legenda; o valor é a lista das opções marcadas.
 */
@Getter
public class GroupFieldSetPanelBooleanInput<E> extends PeInput<List<E>> {

	protected String caption;
	private String groupRadioName;
	private int columns;
	/**
	 * Empty list until render runs, so getValues does not return null before then.
	 */
	private List<E> values = List.of();

	public void render(Attributes<E> attrs) {
		caption = attrs.getCaption();
		groupRadioName = attrs.getGroupRadioName();
		columns = attrs.getColumns();
		values = attrs.getValues();
		setEnable(attrs.isEnable());
		setWidth(attrs.getWidth());
	}

	@Getter
	@Setter
	public static class Attributes<E> {

		/**
		 * Final and set only by the constructor, so the column count is chosen when the attributes
		 * are built.
		 */
		private final int columns;
		private String caption;
		private String groupRadioName;
		private boolean enable = true;
		private List<E> values;
		private int width;

		public Attributes(int columns) {
			this.columns = columns;
		}
	}
}
