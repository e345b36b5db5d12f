package onyx.framework.controls.comboboxes;

/**
 * A combo box that is limited to handling String only (no POJO/POJR)
 */
public class StringComboBox extends GenericComboBox<String>
{
}
