/*
 * Keeps messenger items as one JSON array string in AppPreferences, read back through a
 * polymorphic Gson adapter keyed on a type field with one label per item subclass. saveMessages
 * merges new items into the stored array by message id. getUserMessages returns the stored items
 * of the current user. pruneOldMessages rewrites the array with only recent items. Each method
 * builds its own Gson configuration, so a new item subclass has to be registered in all three
 * places.
 */
package com.obvetix.radiolikemee.commons;

import android.content.Context;
import android.text.TextUtils;

import com.obvetix.radiolikemee.ui.fragments.messenger.items.AudioItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ImageItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.MessengerItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ResponseTextItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.TextItem;
import com.obvetix.radiolikemee.util.AppLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessengerStorage {

  private static final String TAG = "com.obvetix.radiolikemee.commons.MessengerStorage";

  public static void clearMessages(Context context) {
    // Writes an empty array rather than removing the entry, so later reads still parse to an empty
    // list.
    AppPreferences.putMessagesJson(context, "[]");
  }

  public static void pruneOldMessages(Context context) {
    try {
      // Runs only for a non-empty user id; any exception is swallowed.
      if (UserPreferences.getInstance(context).getUserId() != null && !TextUtils.equals(UserPreferences.getInstance(context).getUserId(), "")) {
        List<MessengerItem> list = new ArrayList<>();

        final PolymorphicTypeAdapterFactory<MessengerItem> messengerItemAdapterFactory = PolymorphicTypeAdapterFactory.of(MessengerItem.class, "type");
        messengerItemAdapterFactory.registerSubtype(TextItem.class, "TextItem");
        messengerItemAdapterFactory.registerSubtype(AudioItem.class, "AudioItem");
        messengerItemAdapterFactory.registerSubtype(ImageItem.class, "ImageItem");
        messengerItemAdapterFactory.registerSubtype(ResponseTextItem.class, "ResponseTextItem");
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(messengerItemAdapterFactory).create();
        Type listType = new TypeToken<List<MessengerItem>>() {
        }.getType();
        ArrayList<MessengerItem> messages = gson.fromJson(AppPreferences.getMessagesJson(context), listType);
        for (int i = 0; i < messages.size(); i++) {
          SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
          try {
            Date date = format.parse(messages.get(i).getDate());
            long Time_Diff = new Date(System.currentTimeMillis()).getTime() - date.getTime();
            // Counts whole days elapsed, truncated: a message 89.9 days old counts as 89 and is
            // kept, while one 90 days old is dropped. Dates that do not match dd-MM-yyyy HH:mm are
            // dropped as well.
            long days = Time_Diff / (1000 * 60 * 60 * 24);
            // Keep only messages younger than 90 days
            if (days < 90) {
              list.add(messages.get(i));
            }
          } catch (ParseException e) {
            e.printStackTrace();
          }
        }
        // Clearing first matters. saveMessages merges with what is stored and skips known ids, so
        // without this step every old message would survive.
        clearMessages(context);
        saveMessages(context, list);
      }
    } catch (Exception e) {
      // ignored
    }
  }

  public static ArrayList<MessengerItem> getUserMessages(Context context) {
    ArrayList<MessengerItem> list;
    try {
      AppLogger.log(TAG, AppPreferences.getMessagesJson(context));
      final PolymorphicTypeAdapterFactory<MessengerItem> messengerItemAdapterFactory = PolymorphicTypeAdapterFactory.of(MessengerItem.class, "type");
      messengerItemAdapterFactory.registerSubtype(TextItem.class, "TextItem");
      messengerItemAdapterFactory.registerSubtype(AudioItem.class, "AudioItem");
      messengerItemAdapterFactory.registerSubtype(ImageItem.class, "ImageItem");
      messengerItemAdapterFactory.registerSubtype(ResponseTextItem.class, "ResponseTextItem");
      Gson gson = new GsonBuilder().registerTypeAdapterFactory(messengerItemAdapterFactory).create();
      Type listType = new TypeToken<List<MessengerItem>>() {
      }.getType();
      ArrayList<MessengerItem> messages = gson.fromJson(AppPreferences.getMessagesJson(context), listType);
      list = new ArrayList<>();
      for (int i = 0; i < messages.size(); i++) {
        // Items are matched to the current user id; when both ids are null they also match.
        if (TextUtils.equals(UserPreferences.getInstance(context).getUserId(), messages.get(i).getUserId())) {
          list.add(messages.get(i));
        }
      }
    } catch (Exception e) {
      // Any failure, such as unreadable stored JSON, yields an empty list instead of an exception.
      return new ArrayList<>();
    }
    return list;
  }

  /**
   * Appends items whose message id is not yet stored, keeping the stored ones first and unchanged.
   * Exceptions here are not caught and reach the caller.
   */
  public static void saveMessages(Context context, List<MessengerItem> messages) {

    final PolymorphicTypeAdapterFactory<MessengerItem> messengerItemAdapterFactory = PolymorphicTypeAdapterFactory.of(MessengerItem.class, "type");
    messengerItemAdapterFactory.registerSubtype(TextItem.class, "TextItem");
    messengerItemAdapterFactory.registerSubtype(AudioItem.class, "AudioItem");
    messengerItemAdapterFactory.registerSubtype(ImageItem.class, "ImageItem");
    messengerItemAdapterFactory.registerSubtype(ResponseTextItem.class, "ResponseTextItem");

    Gson gson = new GsonBuilder().registerTypeAdapterFactory(messengerItemAdapterFactory).create();

    Type listType = new TypeToken<List<MessengerItem>>() {
    }.getType();

    ArrayList<MessengerItem> originalMessages = gson.fromJson(AppPreferences.getMessagesJson(context), listType);
    ArrayList<String> ids = new ArrayList<>();

    for (int i = 0; i < originalMessages.size(); i++) {
      // Items lacking a type get their class's simple name, which equals the labels registered
      // above, so the next read can pick the right subclass.
      if (originalMessages.get(i).getType() == null) {
        originalMessages.get(i).setType(originalMessages.get(i).getClass().getSimpleName());
        AppLogger.log("TYPE:", originalMessages.get(i).getType());

      }
      ids.add(originalMessages.get(i).getMessageId());
    }

    // Append only messages that are not stored yet
    for (int i = 0; i < messages.size(); i++) {
      if (messages.get(i).getType() == null) {
        messages.get(i).setType(messages.get(i).getClass().getSimpleName());
      }
      // ids holds only stored ids, so two new items sharing an id are both appended.
      if (!ids.contains(messages.get(i).getMessageId())) {
        originalMessages.add(messages.get(i));
      }
    }

    // Serialized with a plain Gson that lacks the adapter factory, which is why the type values
    // are filled in above.
    JsonElement jsonElement = new Gson().toJsonTree(originalMessages).getAsJsonArray();

    AppPreferences.putMessagesJson(context, jsonElement.toString());

    AppLogger.log(TAG + "Add all", jsonElement.toString());
  }
}
