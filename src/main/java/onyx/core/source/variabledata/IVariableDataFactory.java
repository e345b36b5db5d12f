package onyx.core.source.variabledata;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import onyx.core.source.CCXDataProvider;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.Resolution;

/**
 * Makes the annotations of one variable data column (text, barcode or image), one value per
 * row of the data set.
 */
public interface IVariableDataFactory
{
	/**
	 * The kinds of variable data column.
	 */
	public enum Type
	{
		/**
		 * The lower case names are used as they stand; valueOf needs the same case.
		 */
		text, barcode, image;

		/**
		 * @return every type, in the order offered to the user
		 */
		public static Collection<Type> getAllTypes()
		{
			// A read only list in declaration order: text, barcode, image.
			return Collections.unmodifiableList(Arrays.asList(values()));
		}

		/**
		 * Creates an empty factory of this type.
		 */
		public IVariableDataFactory createFactory(CCXDataProvider profileProvider)
		{
			// Text is the default branch, so a type with no case of its own gets a text factory.
			switch (this)
			{
			case barcode:
				return new BarcodeVariableDataFactory();
			case image:
				return new ImageVariableDataFactory(profileProvider);
			default:
				return new TextVariableDataFactory();
			}
		}
	}

	/**
	 * The placement and look of a variable data column.
	 */
	public interface IVariableDataProperty
	{
		public java.awt.Rectangle getPlacement();

		public void setPlacement(java.awt.Rectangle placement);

		public void setProperties(IVariableDataProperty properties);
	}

	public IVariableDataFactory getCopy();

	public Collection<Annotation> getAnnotations(int row, Resolution res, boolean flag);

	public IVariableDataProperty getProperties();

	public boolean configureProperties(int row);

	public void setVariableData(int index, String data);

	public String getVariableData(int index);

	public int[] getVariableIndexes();

	public Type getType();

	public void copyVariableData(IVariableDataFactory factory);
}
