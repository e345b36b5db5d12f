package onyx.framework.messenger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.jcip.annotations.GuardedBy;

import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;

/**
 * Singleton class that manages messages sent from one Subscriber to
 * other Subscribers.
 * <p/>
 * Other classes wanting to receive messages should implement
 * the ISubscriber interface. Other classes wanting to send
 * messages should construct a Message and use the static publish
 * method of this class. Multiple ISubscriber objects can register
 * with this class, and if the Message is published with an
 * appropriate sender Object, the specific ISubscriber.receiveMessage(...)
 * methods registered for that sender will be invoked. If an interested
 * ISubscriber registers to receive messages from all senders,
 * then it will receive all messages published.
 * <p/>
 * Clients can remove themselves from Messenger by calling:
 * <p/>
 * Messenger.unsubscribe(this);
 *
 * @see onyx.framework.messenger.ISubscriber
 * @see onyx.framework.messenger.Message
 */
public class Messenger {
    /** Eagerly created singleton instance. */
    private static Messenger ourInstance = new Messenger();

    /** Delegate used to run the action objects. */
    private IActiveObjectDelegate activeDelegate = ActiveObjectDelegate.getActiveDelegate();

    /**
     * All SenderMessageMap once created are added to this list.
     */
    @GuardedBy("messageMapList")
    private final List<SenderMessageMap> messageMapList;

    /** Debug Console printing. */
    private static final boolean DEBUG_OUTPUT = false;

    /**
     * Private constructor.
     */
    private Messenger() {
        // Actions may run on the delegate's thread, so the list is synchronized, and whole
        // iterations also lock it explicitly.
        messageMapList = Collections.synchronizedList(new LinkedList<SenderMessageMap>());
    }

    /**
     * Publishes a Message on behalf of the specified sender, which is
     * also stored in the message.
     *
     * @param message
     * @see onyx.framework.messenger.Message
     */
    public static void publish(Object sender, Message message) {
        // The sender is written into the message before the action is queued, so subscribers can
        // read it from either argument.
        message.sender = sender;
        ourInstance.publishImpl(sender, message);
    }

    /**
     * Subscribes to receive messages of a specified subject
     * if said messages are published by a specific sender object.
     *
     * @param subscriber Subscriber that will receive
     * @param sender     Identifier specifying the origin of interesting messages.
     * @param type       Message type to receive; ignore other types.
     */
    public static void subscribe(ISubscriber subscriber, Object sender, MessageType type) {
        ourInstance.subscribeImpl(subscriber, sender, type);
    }

    /**
     * Subscribes to receive all messages from the specified sender object;
     * a null sender matches messages from any sender.
     *
     * @param sender     Identifier specifying the origin of interesting messages.
     * @param subscriber Subscriber that will be specifically notified.
     */
    public static void subscribe(ISubscriber subscriber, Object sender) {
        ourInstance.subscribeImpl(subscriber, sender, Message.MESSAGE_TYPE_ALL);
    }

    /**
     * Subscribes to receive messages of a specified subject from any sender.
     *
     * @param subscriber Subscriber that will receive
     * @param type       Message type to receive; ignore other types.
     */
    public static void subscribe(ISubscriber subscriber, MessageType type) {
        ourInstance.subscribeImpl(subscriber, null, type);
    }

    /**
     * Subscribes to receive all messages from any sender.
     *
     * @param subscriber Subscriber that will receive all messages
     */
    public static void subscribe(ISubscriber subscriber) {
        ourInstance.subscribeImpl(subscriber, null, Message.MESSAGE_TYPE_ALL);
    }

    /**
     * Action object.
     *
     * @param subscriber Subscriber that will receive
     * @param sender     Identifier specifying the origin of interesting messages.
     * @param type       Message type to receive; ignore other types.
     */
    private void subscribeImpl(ISubscriber subscriber, final Object sender, final MessageType type) {
        // Subscribing, unsubscribing and publishing all go through the same delegate, so each
        // request is handled as one action in its order.
        activeDelegate.performAction(new SubscribeAction(subscriber, sender, type));
    }

    /**
     * Instruct the Messenger that the specified subscriber
     * should not receive anymore messages for the specified
     * sender and message type.
     *
     * @param subscriber Subscriber that will not expect more messages
     * @param sender     Identifier specifying the origin of previously interesting messages.
     * @param type       Message type to receive; ignore other types.
     */
    public static void unsubscribe(ISubscriber subscriber, Object sender, MessageType type) {
        ourInstance.unsubscribeImpl(subscriber, sender, type);
    }

    /**
     * Instruct the Messenger that the specified subscriber
     * should not receive anymore messages for the specified
     * sender and message type.
     *
     * @param subscriber Subscriber that will not expect more messages
     * @param sender     Identifier specifying the origin of previously interesting messages.
     */
    public static void unsubscribe(ISubscriber subscriber, Object sender) {
        ourInstance.unsubscribeImpl(subscriber, sender, Message.MESSAGE_TYPE_ALL);
    }

    /**
     * Instruct the Messenger that the specified subscriber
     * should not receive anymore messages for the specified
     * sender and message type.
     *
     * @param subscriber Subscriber that will not expect more messages
     * @param type       Message type to receive; ignore other types.
     */
    public static void unsubscribe(ISubscriber subscriber, MessageType type) {
        ourInstance.unsubscribeImpl(subscriber, null, type);
    }

    /**
     * Instruct the Messenger that the specified subscriber
     * should not receive anymore messages from any sender
     * and of any message type.
     *
     * @param subscriber Subscriber that will not expect more messages
     */
    public static void unsubscribe(ISubscriber subscriber) {
        final ISubscriber target = subscriber;
        final List<SenderMessageMap> maps = ourInstance.messageMapList;
        ourInstance.activeDelegate.performAction(new IActiveMessage() {
            public void performAction() {
                synchronized (maps) {
                    for (SenderMessageMap map : maps) {
                        map.removeSubscriber(target, Message.MESSAGE_TYPE_ALL);
                    }
                }
            }
        });
    }

    /**
     * Action object.
     *
     * @param subscriber Subscriber that will not expect more messages
     * @param sender     Identifier specifying the origin of previously interesting messages.
     * @param type       Message type to receive; ignore other types.
     */
    private void unsubscribeImpl(ISubscriber subscriber, final Object sender, final MessageType type) {
        activeDelegate.performAction(new UnsubscribeAction(subscriber, sender, type));
    }

    /**
     * Action object.
     *
     * @param message
     * @see onyx.framework.messenger.Message
     */
    private void publishImpl(final Object localSender, Message message) {
        activeDelegate.performAction(new PublishAction(localSender, message));
    }

    /**
     * Private class that keeps track of the subscribers for one sender
     * and implements a method for delivering messages to them.
     */
    private static class SenderMessageMap {
        /**
         * Weak reference ensures the Messenger will not pin objects.
         */
        private WeakReference<Object> mySenderRef;

        /**
         * Holds one SubscriberList for each MessageType.
         */
        private HashMap<MessageType, SubscriberList> map;

        public SenderMessageMap(Object owner) {
            mySenderRef = new WeakReference<Object>(owner);
            map = new HashMap<MessageType, SubscriberList>();
        }

        /**
         * @return true if this object is the specified sender
         */
        public boolean isForObject(Object owner) {
            Object sender = mySenderRef.get();
            // A sender that has been collected matches nothing, so its map is never reused for a
            // new subscription.
            if (sender == null)
                return false;
            return sender == owner;
        }

        /**
         * Store a subscriber.
         *
         * @param subscriber
         * @param type       If this is Message.MESSAGE_TYPE_ALL then the subscriber
         *                   is specifically to all messages posted by the object passed.
         */
        public void addSubscriber(ISubscriber subscriber, MessageType type) {
            if (!map.containsKey(type)) {
                map.put(type, new SubscriberList());
            }
            SubscriberList subList = map.get(type);
            subList.addSubscriber(subscriber);
        }

        /**
         * Remove a subscriber who no longer wants to receive messages.
         *
         * @param subscriber
         * @param type       If this is Message.MESSAGE_TYPE_ALL then the subscriber
         *                   is removed from the lists of all message types.
         */
        public void removeSubscriber(ISubscriber subscriber, MessageType type) {
            // The shared ALL type constant is matched by identity, meaning removal from every type
            // list; any other type touches only its own list.
            if (type == Message.MESSAGE_TYPE_ALL) {
                Set<MessageType> keys = map.keySet();
                if (keys == null) {
                    return;
                }
                for (MessageType key : keys) {
                    SubscriberList subList = map.get(key);
                    subList.removeSubscriber(subscriber);
                }
            } else {
                if (!map.containsKey(type)) {
                    return;
                }
                SubscriberList subList = map.get(type);
                subList.removeSubscriber(subscriber);
            }
        }

        /**
         * Deliver the message if this map belongs to the sender
         * or to any sender.
         *
         * @param localSender
         * @param message
         */
        public void publishMessage(Object localSender, Message message) {
            // A null sender is treated as the Messenger itself, the same key that subscriptions
            // without a sender are stored under.
            if (localSender == null)
                localSender = Messenger.ourInstance;
            Object sender = mySenderRef.get();
            if (sender == null)
                return;
            // Maps keyed to the Messenger accept messages from every sender; other maps accept
            // only their own sender, compared by identity.
            if (sender != localSender && sender != Messenger.ourInstance) {
                return;
            }

            // Type-specific subscribers are notified first, then ALL subscribers; a subscriber in
            // both lists receives the message twice.
            SubscriberList subList = map.get(message.type);
            if (subList != null)
                subList.publishMessage(localSender, message);

            subList = map.get(Message.MESSAGE_TYPE_ALL);
            if (subList != null)
                subList.publishMessage(localSender, message);
        }

        /**
         * Remove any subscribers (SubscriberList) who do not have anymore interesting subscribers.
         *
         * @return true if it is empty and needs to be pruned.
         */
        public boolean prune() {
            // A collected sender makes the whole map prunable, whatever subscribers it still
            // holds.
            Object sender = mySenderRef.get();
            if (sender == null) {
                return true;
            }

            Iterator<MessageType> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                MessageType key = iter.next();
                if (map.get(key).prune())
                    iter.remove();
            }
            return map.isEmpty();
        }

        /**
         * Encapsulates a list of Subcribers for each MessageType.
         */
        private static class SubscriberList {
            private LinkedList<WeakReference<ISubscriber>> subscribers;

            public SubscriberList() {
                subscribers = new LinkedList<WeakReference<ISubscriber>>();
            }

            /**
             * @param subscriber
             */
            public void addSubscriber(ISubscriber subscriber) {
                // if to prevent adding duplicate reference to subscriber.
                for (WeakReference<ISubscriber> sub : subscribers) {
                    // Duplicates are found by identity, so subscribing the same object twice
                    // leaves only one entry.
                    if (sub.get() != null && sub.get() == subscriber)
                        return;
                }
                subscribers.add(new WeakReference<ISubscriber>(subscriber));
            }


            /**
             * @param subscriber
             */
            public void removeSubscriber(ISubscriber subscriber) {
                Iterator<WeakReference<ISubscriber>> iter = subscribers.iterator();
                while (iter.hasNext()) {
                    WeakReference<ISubscriber> sub = iter.next();
                    // Removes every matching entry by identity; entries whose subscriber has been
                    // collected stay until prune runs.
                    if (sub.get() != null && sub.get() == subscriber) {
                        iter.remove();
                    }
                }
            }

            /**
             * Notify all interested ISubscribers
             *
             * @param sender
             * @param message
             */
            public void publishMessage(Object sender, Message message) {
                // Subscribers are held weakly and are called only while they are still reachable;
                // the call runs under the list lock, so a subscriber that subscribes or
                // unsubscribes from inside it modifies the list being iterated.
                for (WeakReference<ISubscriber> wsub : subscribers) {
                    ISubscriber sub = wsub.get();
                    if (sub != null) {
                        sub.receiveMessage(sender, message);
                    }
                }
            }

            /**
             * @return true if it is empty and needs to be pruned.
             */
            public boolean prune() {
                Iterator<WeakReference<ISubscriber>> iter = subscribers.iterator();
                while (iter.hasNext()) {
                    WeakReference<ISubscriber> sub = iter.next();
                    if (sub.get() == null) {
                        iter.remove();
                    }
                }
                return subscribers.isEmpty();
            }
        }
    }

    /**
     * Encapsulates subscribing for a specific sender and message type.
     */
    private class SubscribeAction implements IActiveMessage {
        private ISubscriber localSubscriber;
        private Object localSender;
        private MessageType localType;

        public SubscribeAction(final ISubscriber subscriber, final Object sender, final MessageType type) {
            super();
            this.localSubscriber = subscriber;
            // Subscriptions with no sender are keyed to the Messenger instance, which
            // publishMessage treats as matching any sender.
            if (sender == null)
                this.localSender = Messenger.ourInstance;
            else
                this.localSender = sender;
            this.localType = type;
        }

        public void performAction() {
            SenderMessageMap currentMap = null;
            synchronized (messageMapList) {
                // The scan keeps the last matching map; a new map is added only when none match
                // the sender.
                for (SenderMessageMap map : messageMapList) {
                    if (map.isForObject(localSender))
                        currentMap = map;
                }
                if (currentMap == null) {
                    currentMap = new SenderMessageMap(localSender);
                    messageMapList.add(currentMap);
                }
                currentMap.addSubscriber(localSubscriber, localType);
            }
        }
    }

    /**
     * Encapsulates unsubscribing for a specific sender and message type.
     */
    private class UnsubscribeAction implements IActiveMessage {
        private ISubscriber localSubscriber;
        private Object localSender;
        private MessageType localType;

        public UnsubscribeAction(final ISubscriber subscriber, final Object sender, final MessageType type) {
            super();
            this.localSubscriber = subscriber;
            // A null sender is mapped to the Messenger the same way as in SubscribeAction, so an
            // unsubscribe finds the map its subscribe created.
            if (sender == null)
                this.localSender = Messenger.ourInstance;
            else
                this.localSender = sender;
            this.localType = type;
        }

        public void performAction() {
            SenderMessageMap currentMap = null;
            synchronized (messageMapList) {
                for (SenderMessageMap map : messageMapList) {
                    if (map.isForObject(localSender))
                        currentMap = map;
                }
                // Unsubscribing a sender or subscriber that was never registered does nothing.
                if (currentMap != null) {
                    currentMap.removeSubscriber(localSubscriber, localType);
                }
            }
        }
    }

    /**
     * Publish messages to all interested subscribers.
     */
    private class PublishAction implements IActiveMessage {
        private Object localSender;
        private Message localMessage;

        public PublishAction(final Object sender, final Message message) {
            super();
            this.localSender = sender;
            this.localMessage = message;
        }

        public void performAction() {
            // Pruning happens only at publish time, so maps with dead senders or subscribers
            // remain in the list until the next publish.
            synchronized (messageMapList) {
                // Drop maps whose sender is gone or which have no subscribers left.
                Iterator<SenderMessageMap> iter = messageMapList.iterator();
                while (iter.hasNext()) {
                    SenderMessageMap map = iter.next();
                    if (map.prune())
                        iter.remove();
                }

                // Every remaining map is asked to deliver the message; each map decides from its
                // own sender whether the message applies.
                for (SenderMessageMap map : messageMapList) {
                    map.publishMessage(localSender, localMessage);
                }
            }
        }
    }
}
