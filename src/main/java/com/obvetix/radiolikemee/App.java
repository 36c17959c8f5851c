/*
 * Supplies the media layer, through AppMediaInterface, with app-specific pieces: the music source,
 * browse tree, notification content, banner ad loader, media session custom actions and display
 * metadata updaters, each built fresh on every call. At process start, onCreate runs setup in a
 * fixed order: the TLS provider step for old Android versions, Firebase, the account store, an
 * install id, the push message observer and the activity lifecycle tracker.
 */
package com.obvetix.radiolikemee;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.security.ProviderInstaller;

import com.obvetix.radiolikemee.ads.BannerAdLoader;
import com.obvetix.radiolikemee.commons.AppPreferences;
import com.obvetix.radiolikemee.commons.tracking.AccountStore;
import com.obvetix.radiolikemee.commons.tracking.ActivityTracker;
import com.obvetix.radiolikemee.music.EPGMetadataUpdater;
import com.obvetix.radiolikemee.music.IntroNotificationProvider;
import com.obvetix.radiolikemee.music.MediaBrowseTree;
import com.obvetix.radiolikemee.music.MediaTypes;
import com.obvetix.radiolikemee.music.actions.FavouriteCustomAction;
import com.obvetix.radiolikemee.music.actions.SeekBackwardAction;
import com.obvetix.radiolikemee.music.actions.SeekForwardAction;
import com.obvetix.radiolikemee.music.tracking.PlaybackTracker;
import com.obvetix.radiolikemee.notification.PushMessageHandler;
import com.example.android.uamp.media.AdLoader;
import com.example.android.uamp.media.AppMediaInterface;
import com.example.android.uamp.media.NotificationContentProvider;
import com.example.android.uamp.media.library.AbstractBrowseTree;
import com.example.android.uamp.media.library.DisplayMetadataUpdater;
import com.example.android.uamp.media.library.IMediaMetadataUpdate;
import com.example.android.uamp.media.library.IStreamMetadata;
import com.example.android.uamp.media.library.MusicSource;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.firebase.FirebaseApp;

import app.events.ObserverRegistry;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class App extends MultiDexApplication implements AppMediaInterface {


    @Override
    public MusicSource createMusicSource(Function0<Unit> action) {
        // The callback is handed to the MediaTypes source unchanged; this method never invokes it.
        return new MediaTypes(this, action);
    }

    @Override
    public String getCastReceiverId() {
        return "";
    }


    @Override
    public AbstractBrowseTree createBrowseTree(MusicSource mbr) {
        return new MediaBrowseTree(this, mbr);
    }

    @Override
    public NotificationContentProvider createNotificationContentProvider() {
        return new IntroNotificationProvider();
    }

    @Override
    public AdLoader createAdLoader() {
        return new BannerAdLoader(this);
    }

    @Override
    public List<MediaSessionConnector.CustomActionProvider> createCustomActionProvider(MediaSessionCompat session, MusicSource mbr) {
        // A new list is built on each call, so no two callers share one; the actions are added as
        // favourite, seek forward, then seek backward.
        ArrayList<MediaSessionConnector.CustomActionProvider> actions = new ArrayList<>();
        actions.add(new FavouriteCustomAction(this, session, mbr));
        actions.add(new SeekForwardAction(this, session));
        actions.add(new SeekBackwardAction(this, session));
        return actions;
    }

    @Override
    public List<IStreamMetadata> createStreamMetadataListener(Context context, IMediaMetadataUpdate metadataUpdate) {
        return null;
    }

    @Override
    public List<DisplayMetadataUpdater> createDisplayMetadataUpdaterList(Context context, IMediaMetadataUpdate metadataUpdate) {
        // The EPG updater comes first and the playback tracker second; only the EPG updater
        // receives the context and the update callback.
        ArrayList<DisplayMetadataUpdater> updaters = new ArrayList<>();
        updaters.add(new EPGMetadataUpdater(context, metadataUpdate));
        updaters.add(new PlaybackTracker());
        return updaters;
    }

    protected void enableTls12() {
        // Runs only below API 21; on newer versions the method does nothing. The provider install
        // is asynchronous, so the TLS 1.2 context is built in the listener after this method has
        // returned, and only when installation succeeds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                        try {
                            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                            // Null key managers, trust managers and random source make the JSSE
                            // defaults apply; the engine created next is not kept.
                            sslContext.init(null, null, null);
                            sslContext.createSSLEngine();
                        } catch (NoSuchAlgorithmException | KeyManagementException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProviderInstallFailed(int errorCode, Intent intent) {
                    }
                });
            } catch (Exception e) {
                // Any failure while starting the install is printed and swallowed, so onCreate
                // carries on.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The TLS step is only started here; it may finish after the lines below have run.
        enableTls12();
        FirebaseApp.initializeApp(this);
        AccountStore.init(this);
        // A fresh random UUID is generated each time the process starts and is handed to
        // saveInstallId.
        AppPreferences.saveInstallId(this, UUID.randomUUID().toString());
        ObserverRegistry.register(new PushMessageHandler(this));
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
