/*
 * Callback invoked with a message together with its channel and contact, so the receiver can act
 * on that message.
 */
package com.beltabex.mobicomkit.uiwidgets.callbacks;

import com.beltabex.mobicomkit.api.conversation.Message;
import com.beltabex.mobicommons.people.channel.Channel;
import com.beltabex.mobicommons.people.contact.Contact;

public interface MessageActionListener {

    void onMessageAction(Message message, Channel channel, Contact contact);
}
