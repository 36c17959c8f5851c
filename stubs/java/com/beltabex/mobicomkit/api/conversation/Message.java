// Stand-in for the chat SDK's conversation message (not served by any registry): the app's callbacks
// only pass it on.
package com.beltabex.mobicomkit.api.conversation;

public class Message {
}
