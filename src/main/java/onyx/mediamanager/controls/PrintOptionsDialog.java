/*
 * Builds a modal dialog around a PrintOptionsPanel and reports whether the user accepted, together
 * with the print settings they chose. Each constructor feeds the panel a different image source: a
 * source image with resolution, an image file, or an image producer with a file. The panel reports
 * whether the size is valid through PrintableHandler, which enables or disables the accept button.
 * Accept and cancel only hide the dialog, so the caller can read acceptPressed, getPrintSettings
 * and getCopies after the modal call returns.
 */
package onyx.mediamanager.controls;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import onyx.core.labels.SourceImageLabel;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageDimension;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.process.BasicPrintSettings;
import onyx.mediamanager.process.ImageProducer;
import onyx.mediamanager.process.PrintSettings;
import onyx.printer.IMode;
import onyx.printer.PageSize;

@LanguageResourceKey("mediamanager/controls")
public class PrintOptionsDialog extends BasicDialog 
{

	private PrintOptionsPanel panel;

	private JButton accept;

	/**
	 * Stays false when the dialog is cancelled, and also when it never opens because the image is
	 * invalid.
	 */
	private boolean acceptPressed = false;

	public PrintOptionsDialog( ISourceImage image, ImageDimension resolution, SourceImageLabel sourceLabel, PageSize size, IMode mode ) 
	{
		super( OnyxApp.getOwningFrame(), true );

		// initUI runs before the panel is built, so the accept button already exists when the
		// panel gets its listener.
		initUI();

		panel = new PrintOptionsPanel( new PrintableHandler(), image, resolution, sourceLabel, size, mode );
		panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

		setView( panel );
	}

	/**
	 * @param imageFile
	 * @param label
	 */
	public PrintOptionsDialog( File imageFile, SourceImageLabel label, PageSize size, IMode mode ) 
	{
		super( OnyxApp.getOwningFrame(), true );

		initUI();

		panel = new PrintOptionsPanel( new PrintableHandler(), imageFile, label, size, mode );
		panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

		setView( panel );
	}

	/**
	 * @param producer
	 * @param imageFile
	 * @param label
	 */
	public PrintOptionsDialog( ImageProducer producer, File imageFile, SourceImageLabel label, PageSize size, IMode mode ) 
	{
		super( OnyxApp.getOwningFrame(), true );

		initUI();

		panel = new PrintOptionsPanel( new PrintableHandler(), producer, imageFile, label, size, mode );
		panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

		setView( panel );
	}

	private void initUI() 
	{
		setIconsOnButtons( false );
		setAcceptVisible( true );
		setCancelVisible( true );
		setDefaultButton( 0 );
		// The dialog is hidden, not disposed, on accept or cancel, because the buttons route
		// through showDialog(false).
		setDisposeOnAction( false );
		// The title and the accept button text use the same resource key.
		setTitle(  getString(MainMenuButtonInfo.A_B_C_D("qtlnq[pkjop")) );

		accept = new JButton(  getString(MainMenuButtonInfo.A_B_C_D("qtlnq[pkjop")) );
		setAcceptButton(accept);

		setListener( new ButtonHandler() );
	}

	/**
	 * @return acceptPressed
	 */
	public boolean acceptPressed() 
	{
		return acceptPressed;
	}

	/**
	 * @return PrintSettings
	 */
	public PrintSettings getPrintSettings() 
	{
		// Each call builds a new settings object from the panel's state as it is at that moment.
		return new BasicPrintSettings( panel );
	}

	/**
	 * @return copies
	 */
	public int getCopies() 
	{
		return panel.getCopies();
	}

	/**
	 * @param enable
	 */
	public void setEnableProfiles(boolean enable) 
	{
		panel.setEnableProfiles(enable);
	}

	/**
	 * @return isSizeValid
	 */
	public boolean isSizeValid()
	{
		return panel.isSizeValid();
	}

	/* (non-Javadoc)
	 * @see onyx.framework.ui.BasicDialog#showDialog(boolean)
	 */
	public void showDialog( boolean show ) 
	{
		// The button state is worked out again on every show or hide, so it matches the panel even
		// if no size event has arrived.
		accept.setEnabled( isSizeValid() );

		// An invalid image turns a show request into a hide, so the dialog never opens and
		// acceptPressed stays false.
		if( !panel.isImageValid() )
		{
			show = false;
		}

		super.showDialog( show );
	}

	/**
	 * @param param
	 * @return
	 */
	private String getString(String param)
	{
		return ResourceProvider.Factory.getInstance().getString(PrintOptionsDialog.class, param);
	}

	/**
	 * Receives size validity changes from the panel; the null check covers any callback made
	 * before initUI has created the button.
	 */
	private class PrintableHandler implements PrintOptionsPanel.Listener
	{
		public void setImageSizeValid(boolean valid) 
		{
			if (accept != null)
			{
				accept.setEnabled( valid );
			}
		} 
	}

	/** ButtonHandler */
	private class ButtonHandler implements BasicDialog.DialogListener 
	{
		public void help() {	}

		public void accept() 
		{
			// The flag is set before hiding, because hiding a modal dialog returns control to the
			// caller, which then reads acceptPressed. Cancel sets it back to false.
			acceptPressed = true;

			showDialog( false );
		}
		public void cancel() 
		{
			acceptPressed = false;
			showDialog( false );
		}
	}

}
