/*
 * Holds messenger entries: a shared base with user id, message id and date, and four subclasses,
 * of which only TextItem adds a field.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger.items

/**
 * One stored messenger entry of a user. [date] is written as "dd-MM-yyyy HH:mm"; [type] holds the
 * subclass's label for the store's polymorphic JSON.
 */
abstract class MessengerItem(
    var userId: String? = null,
    var messageId: String? = null,
    var date: String? = null
) {
    /**
     * Not a constructor parameter, so it stays null until set after creation.
     */
    var type: String? = null
}

/**
 * Every parameter has a default, so Kotlin also gives TextItem, like the other classes, a
 * no-argument constructor.
 */
class TextItem(userId: String? = null, messageId: String? = null, date: String? = null, var text: String? = null) :
    MessengerItem(userId, messageId, date)

class ResponseTextItem : MessengerItem()

class ImageItem : MessengerItem()

class AudioItem : MessengerItem()
