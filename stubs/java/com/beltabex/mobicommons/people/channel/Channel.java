// Stand-in for the chat SDK's channel (not served by any registry): the app's callbacks only pass it on.
package com.beltabex.mobicommons.people.channel;

public class Channel {
}
