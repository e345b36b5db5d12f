/*
 * Shows a modal, resizable dialog that hosts the printer capabilities panel, opened on the
 * requested tab. The dialog acts as its own button listener. Accept saves the given printer, if
 * there is one, and closes the dialog, while cancel closes it without saving.
 */
package onyx.mediamanager.controls;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.steps.ConfigurePrinterCapabilitiesPanel;
import onyx.printer.IPrinter;

@LanguageResourceKey("mediamanager/controls")
public class PrinterCapabilitiesDialog extends BasicDialog  implements BasicDialog.DialogListener
{
	/**
	 * This may be null; in that case accept closes the dialog without saving anything.
	 */
	private IPrinter printer;
	
	public PrinterCapabilitiesDialog( JComponent parent, IPrinter printer, ConfigurePrinterCapabilitiesPanel.TAB selectTab )
	{
		super( parent, true );
		
		this.printer = printer;

		setTitle( getString(MainMenuButtonInfo.A_B_C_D("domfnctvnW{zfd{kcOrseuu\u007fuqoszo")) );
		setIconsOnButtons( false );
		setAcceptVisible( true );
		setDefaultButton( 0 );
		setDisposeOnAction( false );
		setListener( this );
		setResizable( true );
		
		ConfigurePrinterCapabilitiesPanel panel = new ConfigurePrinterCapabilitiesPanel( selectTab );

        // The panel sits inside a wrapper with a StackedBorderLayout and a 5-pixel empty border,
        // and the wrapper becomes the view.
        JPanel p = new JPanel();
        p.setLayout( new StackedBorderLayout() );
        p.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        p.add( panel );
        
		setView( p );
	}
	
	/* (non-Javadoc)
	 * @see onyx.framework.ui.BasicDialog$DialogListener#accept()
	 */
	public void accept() 
	{
		if( printer != null )
		{
			// The save happens before dispose, so the printer is stored before the dialog closes.
			printer.save();
		}
		
		dispose();
	}

	/* (non-Javadoc)
	 * @see onyx.framework.ui.BasicDialog$DialogListener#cancel()
	 */
	public void cancel() 
	{
		dispose();
	}

	/* (non-Javadoc)
	 * @see onyx.framework.ui.BasicDialog$DialogListener#help()
	 */
	public void help() 
	{	}
	
	/**
	 * @param param
	 * @return
	 */
	public static String getString(String param)
	{
		// This is public and static, so other code can look up strings under this dialog's
		// resource key without an instance.
		return ResourceProvider.Factory.getInstance().getString(PrinterCapabilitiesDialog.class, param);
	}

}
