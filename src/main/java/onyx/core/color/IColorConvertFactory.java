package onyx.core.color;

import onyx.core.source.colormanagement.CCXData;
import onyx.framework.color.IColorConvert;

public class IColorConvertFactory {

	/**
	 * Create an IColorConvert instance
	 * @param srcName  the name of the source space
	 * @param targetName the name of the target space
	 * @param intentName the name of the intent
	 * @param ccxname the name of the ccx file
	 * @param ccxdata the ccx data
	 * @return the IColorConvert
	 */
	static public IColorConvert create (
			String srcName, String targetName,
			String intentName,
			String ccxname,
			CCXData ccxdata) {
		return ColorConvert.create(srcName,targetName,intentName,ccxname,ccxdata);
	}

}
