/*
 * Exercises the static Messenger: subscribers register by message type or by sender, publish
 * stamps the sender on each message, and delivery is awaited rather than assumed immediate. Since
 * subscriptions live in shared static state, a missing delivery is checked by publishing a marker
 * message after the unwanted one, waiting for the marker and a short pause, then checking that
 * nothing else arrived.
 */
package onyx.framework.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MessengerTest
{
	/** A subscriber to one message type gets the messages of that type published by anyone, and no others. */
	@Test
	public void deliversByType() throws Exception
	{
		final MessageType wanted = new MessageType("wanted");
		MessageType other = new MessageType("other");
		final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		ISubscriber subscriber = new ISubscriber()
		{
			public void receiveMessage(Object sender, Message message)
			{
				received.add(message);
			}
		};
		Messenger.subscribe(subscriber, wanted);
		Object sender = new Object();
		// Published before the wanted message, so if type filtering failed, "skip" would be polled
		// first and the next assertion would fail.
		Messenger.publish(sender, new Message(other, "skip"));
		Messenger.publish(sender, new Message(wanted, "take"));
		Message message = received.poll(5, TimeUnit.SECONDS);
		assertEquals("take", message.object);
		// The Message was built without a sender, so publish must have set it from its first
		// argument.
		assertSame(sender, message.sender);

		// after unsubscribing nothing more arrives (checked behind a marker message)
		Messenger.unsubscribe(subscriber, wanted);
		final CountDownLatch marker = new CountDownLatch(1);
		final MessageType markerType = new MessageType("marker");
		Messenger.subscribe(new ISubscriber()
		{
			public void receiveMessage(Object s, Message m)
			{
				marker.countDown();
			}
		}, markerType);
		// If the unsubscribe had not taken effect, "late" would arrive around the marker published
		// right after it.
		Messenger.publish(sender, new Message(wanted, "late"));
		Messenger.publish(sender, new Message(markerType));
		assertTrue(marker.await(5, TimeUnit.SECONDS));
		// Extra time in case the late message is delivered after the marker.
		Thread.sleep(100);
		assertTrue(received.isEmpty());
	}

	/** Unsubscribing with the subscriber alone also ends its subscriptions to one sender. */
	@Test
	public void unsubscribeEndsSenderSubscriptions() throws Exception
	{
		final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		ISubscriber subscriber = new ISubscriber()
		{
			public void receiveMessage(Object sender, Message message)
			{
				received.add(message);
			}
		};
		Object sender = new Object();
		MessageType type = new MessageType("news");
		// Subscribed by sender rather than by type, so any message from this sender would reach
		// it.
		Messenger.subscribe(subscriber, sender);
		// Only the subscriber is given, no type or sender.
		Messenger.unsubscribe(subscriber);
		final CountDownLatch marker = new CountDownLatch(1);
		ISubscriber markerSubscriber = new ISubscriber()
		{
			public void receiveMessage(Object s, Message m)
			{
				marker.countDown();
			}
		};
		Messenger.subscribe(markerSubscriber, sender);
		Messenger.publish(sender, new Message(type, "late"));
		assertTrue(marker.await(5, TimeUnit.SECONDS));
		Thread.sleep(100);
		assertTrue(received.isEmpty());
		// Messenger is static, so these subscriptions are removed here to keep them from reaching
		// later tests.
		Messenger.unsubscribe(markerSubscriber, sender);
		Messenger.unsubscribe(subscriber, sender);
	}
}
