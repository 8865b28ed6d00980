/*
 * Initialise stores the context, lifecycle owner and property name, then starts two background
 * threads that load auth state and web property settings through CommonStateVM. Each thread ends
 * by posting its own flag, and the observers join the two flags into AllSystemsGo. Whenever
 * AllSystemsGo turns true, the view model store and the chat room cache are wiped and the listener
 * is called. GetOrCreateChatRoom relies on appOwner, so it must run after Initialise.
 */
package cc.crosstalk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import cc.crosstalk.sdk.livechat.viewmodels.CrossTalkChatVM;

import java.util.Hashtable;

public class CrossTalkInit {

    public static Context appContext;
    public static String WebPropertyUserName;
    public static final MutableLiveData<Boolean>  InitialisedAuth = new MutableLiveData<>(false);
    public static final MutableLiveData<Boolean>  InitialisedWP = new MutableLiveData<>(false);
    public static final MutableLiveData<Boolean>  AllSystemsGo = new MutableLiveData<>(false);
    private static LifecycleOwner appOwner;
    /**
     * Caches one chat view model per room id; it is emptied each time AllSystemsGo turns true.
     */
    private static final Hashtable <String, CrossTalkChatVM> ChatRooms = new Hashtable<>();

    public interface CrossTalkInitListener {
        void OnInitialised();
    }

    public static void Initialise(
            Context appContext,
            String WebPropertyUserName,
            CrossTalkInitListener initListener,
            LifecycleOwner appOwner) {

        CrossTalkInit.appOwner = appOwner;
        CrossTalkInit.appContext = appContext;
        CrossTalkInit.WebPropertyUserName = WebPropertyUserName;

        Thread authThread = new Thread(CommonStateVM::InitialiseAuth);
        authThread.start();
        Thread wpThread = new Thread(CommonStateVM::InitialiseWebPropertySettings);
        wpThread.start();

        // Each observer checks the other flag, so AllSystemsGo is posted by whichever thread
        // finishes last. For example, if settings load first, the WP observer sees auth still
        // false and does nothing; the auth observer later sees WP true and posts.
        InitialisedAuth.observe(CrossTalkInit.appOwner, (authComplete) -> {
           if (authComplete && Boolean.TRUE.equals(InitialisedWP.getValue()))
               AllSystemsGo.postValue(true);
        });

        InitialisedWP.observe(CrossTalkInit.appOwner, (wpComplete) -> {
            if (wpComplete && Boolean.TRUE.equals(InitialisedAuth.getValue()))
                AllSystemsGo.postValue(true);
        });

        AllSystemsGo.observe(CrossTalkInit.appOwner, (allSystemsGo) -> {
            if (allSystemsGo) {
                //If we've managed logout or login for the user, wipe the
                //viewModelStore to ensure there is no stale data in
                //any view models
                ((ViewModelStoreOwner) CrossTalkInit.appOwner).getViewModelStore().clear();
                ChatRooms.clear();
                initListener.OnInitialised();
            }
        });

    }

    /**
     * Writes both values to a private preferences file named after the package plus "_ct"; commit
     * writes synchronously.
     */
    public static void MigratePreferences(Context context, String anonID, String anonName){
        SharedPreferences prefs = context.getSharedPreferences(
                context.getApplicationInfo().packageName +
                        "_ct", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("anonID", anonID);
        editor.putString("anonName", anonName);
        editor.commit();
    }

    public static CrossTalkChatVM GetOrCreateChatRoom(String RoomID, boolean allowChat) {
        if (ChatRooms.containsKey(RoomID))
            return ChatRooms.get(RoomID);
        // appOwner must be a ViewModelStoreOwner or this cast throws. The room id is the store
        // key, and allowChat only applies when the room is first created; cached rooms ignore it.
        CrossTalkChatVM newChatRoom = new ViewModelProvider((ViewModelStoreOwner) appOwner).get(RoomID, CrossTalkChatVM.class);
        newChatRoom.InitChatRoom(WebPropertyUserName, RoomID, allowChat);
        ChatRooms.put(RoomID, newChatRoom);
        return newChatRoom;
    }
}
