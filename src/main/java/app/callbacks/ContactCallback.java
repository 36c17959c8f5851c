/*
 * Receives contacts and channels through two separate callbacks, one object per call.
 */
package app.callbacks;

import com.beltabex.mobicommons.people.channel.Channel;
import com.beltabex.mobicommons.people.contact.Contact;

public interface ContactCallback {
    void onContact (Contact contact);
    void onChannel (Channel channel);
}
