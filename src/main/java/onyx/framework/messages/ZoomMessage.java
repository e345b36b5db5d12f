/*
 * Zoom request message: every instance has the type MESSAGE_ZOOM, and an int field says which kind
 * of zoom to perform.
 */
package onyx.framework.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

import unnamed.Listener;

public class ZoomMessage extends Message {

    public final static MessageType MESSAGE_ZOOM = new MessageType(Listener.A_B_C_D("pp||+vucofdmez!f\u0080t=J|{|[~kj{|y"));

    /**
     * The four zoom kinds are 0 to 3. The constructor does not check its argument, so a receiver
     * may still get any other int.
     */
    public final static int ZOOM_IN = 0;
    public final static int ZOOM_OUT = 1;
    public final static int ZOOM_TO_FIT = 2;
    public final static int ZOOM_PAGE_WIDTH = 3;

    private int zoomType;

    public ZoomMessage(int zoomType) {
        super(MESSAGE_ZOOM);
        this.zoomType = zoomType;
    }

    public int getZoomType() {
        return zoomType;
    }
}
