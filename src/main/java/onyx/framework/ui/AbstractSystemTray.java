/*
 * Base class for a product's tray icon. The constructor builds the TrayIcon from the subclass's
 * icon, name and action listener, but only when a boolean property is true and the platform
 * supports a tray. The icon appears only after enableSystemTray(true) adds it. When the tray is
 * off or unsupported, tray and trayIcon stay null and every setter and enableSystemTray do
 * nothing.
 */
package onyx.framework.ui;

import java.awt.AWTException;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * Abstract class for handling the system tray icon for products
 */

public abstract class AbstractSystemTray implements MouseListener
{
	TrayIcon trayIcon;
	SystemTray tray;

	public AbstractSystemTray() {
		// Determine if user specified it should be used, or if user specified it should not
		boolean useTray = Boolean.parseBoolean(OnyxApp.getProperty(Listener.A_B_C_D(""), Listener.A_B_C_D("")));
		if(useTray && SystemTray.isSupported()) {
			// get the SystemTray instance
			tray = SystemTray.getSystemTray();
			// create a TrayIcon
			ImageIcon appIcon = getAppIcon();
			// getAppIcon, getAppName and getActionListener run inside the superclass constructor,
			// before subclass field initializers, so they must not rely on subclass fields;
			// getAppIcon must return non-null.
			String appName = getAppName();
			trayIcon = new TrayIcon(appIcon.getImage(), appName, null);
			trayIcon.setImageAutoSize(true);
			trayIcon.addActionListener(getActionListener());
			trayIcon.addMouseListener(this);
		}
	}

	/**
	 * true adds the icon, logging an AWTException if the tray refuses it; false removes the icon.
	 */
	public void enableSystemTray(boolean enable)
	{
		if(enable && tray != null && trayIcon != null)
		{
			try
			{
				tray.add(trayIcon);
			}
			catch(AWTException e)
			{
				ErrorLog.getInstance().logInfo(Listener.A_B_C_D(""));
			}
		}
		else if(tray != null && trayIcon != null)
		{
			tray.remove(trayIcon);
		}
	}

	public abstract ImageIcon getAppIcon();

	public abstract String getAppName();

	public abstract JPopupMenu getAppMenu();

	public abstract ActionListener getActionListener();

	public void setAppIcon(ImageIcon icon)
	{
		if(trayIcon != null)
		{
			trayIcon.setImage(icon.getImage());
		}
	}

	public void setToolTip(String s)
	{
		if(trayIcon != null)
		{
			trayIcon.setToolTip(s);
		}
	}

	/**
	 * Installs the given AWT PopupMenu on the icon.
	 */
	public void setAppName(PopupMenu menu)
	{
		if(trayIcon != null)
		{
			trayIcon.setPopupMenu(menu);
		}
	}

	public void setActionCommand(String command)
	{
		if(trayIcon != null)
		{
			trayIcon.setActionCommand(command);
		}
	}

	public void mouseClicked(MouseEvent e)
	{

	}

	public void mouseEntered(MouseEvent e)
	{

	}

	public void mouseExited(MouseEvent e)
	{

	}

	public void mousePressed(MouseEvent e)
	{

	}

	public void mouseReleased(MouseEvent e)
	{
		// Only the release is checked for a popup trigger, so the subclass menu appears only where
		// the platform reports the trigger on release.
		if(e.isPopupTrigger())
		{
			// Get a JPopupMenu from getAppMenu() and show
			// the menu just above the mouse location.
			JPopupMenu popup = getAppMenu();
			popup.setLocation(e.getX(), e.getY() - popup.getPreferredSize().height);
			popup.setInvoker(popup);
			popup.setVisible(true);
		}
	}

	
}
