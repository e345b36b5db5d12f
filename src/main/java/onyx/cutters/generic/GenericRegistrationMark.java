/*
 * Describes a registration mark whose image is fixed at 1134 by 1134 pixels at a 2880 by 2880
 * resolution. It supplies cut data holding one mark placed at 500, 500.
 */
package onyx.cutters.generic;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.page.RegistrationMark;
import onyx.core.requests.IServiceRequestModifier;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class GenericRegistrationMark extends RegistrationMark
{
    public GenericRegistrationMark(IServiceRequestModifier serviceModifier)
    {
        super(GenericCutJobCalibratorDialog.A_B_C_D(""), new ImageDimension(new Resolution(2880.0, 2880.0), new Dimension(1134, 1134)),serviceModifier);
    }
    
    public CutFile getCutData()
    {
        CutFile file = new CutFile();
        // The mark and its cut entry both take their label from the same A_B_C_D call.
        file.addRegistrationMark(new CutRegMark(500,500,GenericCutJobCalibratorDialog.A_B_C_D("")));
        return file;
    }
}
