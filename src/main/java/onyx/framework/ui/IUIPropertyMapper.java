/*
 * Converts the toolkit's abstract font size, font style and color constants into concrete values.
 */
package onyx.framework.ui;

import java.awt.Color;

public interface IUIPropertyMapper {

    public int getFontSize(IToolkit.FontSize fontSize);

    public int getFontStyle(IToolkit.FontStyle fontStyle);

    public Color getUIColor(IToolkit.UIColor uiColor);
}
