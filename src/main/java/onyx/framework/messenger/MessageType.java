/*
 * Identifies a kind of message; all of its behaviour, including how two types compare, comes from
 * AbstractType.
 */
package onyx.framework.messenger;

import onyx.framework.utils.AbstractType;

public class MessageType extends AbstractType {

    public MessageType(String s) {
        super(s);
    }
}
