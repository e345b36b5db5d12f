package onyx.core.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyListener;

import net.jcip.annotations.GuardedBy;

/**
 * ContainerKeyListener is a singleton class that has the task of making a keylistener
 * session pervasive within a Container object and every child component and container.
 * It is efficient since it adds container listeners to the container so that KeyListeners
 * can be added to any new comonents added later.
 * <pre>
 * public class KeyboardKeyListener implements KeyListener {...}
 * KeyboardKeyListener listener = new KeyboardKeyListener();
 * ContainerKeyListener.attatchContainer (container, listener);
 * </pre>
 * 
 */
public class ContainerKeyListener {
	/**
	 * The single instance of the ContainerKeyListener class.
	 */
	@GuardedBy("ContainerKeyListener.class")
	private static ContainerKeyListener myInstance;
	/**
	 * Private constructor
	 */
	private ContainerKeyListener() { }
	/**
	 * Returns a singleton instance of this class.
	 * 
	 * @return The instance.
	 */
	private synchronized static ContainerKeyListener getInstance() {
		if (myInstance == null) {
			myInstance = new ContainerKeyListener();
		}
		return myInstance;
	}
	/**
	 * Attatches to the container listener.
	 * 
	 * @param container
	 * @param listener
	 */
	private void attatchToConListener (final Container container, final KeyListener listener) {
		new ConListener(container, listener);
	}
	/**
	 * The container listener
	 */
	private static class ConListener implements ContainerListener
	{
		private KeyListener listener;
		
		public ConListener (final Container container, final KeyListener listener) {
			this.listener = listener;
			addListeners(container);
		}
		
		/**
		 * Adds recursively to all components that are containers.
		 * 
		 * @param comp
		 */
		private void addListeners(final Component comp) {
			comp.addKeyListener(listener);
			if (comp instanceof Container) {
				Container cont = (Container) comp;
				cont.addContainerListener(this);
				final Component[] comps = cont.getComponents(); 
				for (int i = 0; i < comps.length; i++) {
					addListeners(comps[i]);
				}
			}
		}
		/**
		 * Removes recursively to all components that are containers.
		 * 
		 * @param comp
		 */
		private void removeListeners(final Component comp) {
			comp.removeKeyListener(listener);
			if (comp instanceof Container) {
				Container cont = (Container) comp;
				cont.removeContainerListener(this);
				final Component[] comps = cont.getComponents(); 
				for (int i = 0; i < comps.length; i++) {
					removeListeners(comps[i]);
				}
			}
		}
		/**
		 * Component added strategy
		 */
		public void componentAdded(final ContainerEvent evt) {
			addListeners(evt.getChild());
		}
		/**
		 * Component removed strategy.
		 */
		public void componentRemoved(final ContainerEvent evt) {
			removeListeners(evt.getChild());
		}
	}
	/**
	 * Attatch the container to this singleton class.
	 * 
	 * @param c The container.
	 * @param listener The key listener.
	 */
	public static void attatchContainer (final Container c, final KeyListener listener) {
		ContainerKeyListener.getInstance().attatchToConListener(c, listener);
	}
}
