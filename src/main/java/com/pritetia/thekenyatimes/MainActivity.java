/*
 * Entry activity: it puts HomeFragment into the container, starts the chat SDK, and opens an
 * article when launched with a postID extra. It asks for the location permission on the second
 * launch and requests the notification permission. It also creates the news notification channel
 * and schedules an hourly background job. Static fields share the activity instance, the
 * navigation bar and the chat-ready flag with the fragments, which is why onCreate must run before
 * they use them.
 */
package com.pritetia.thekenyatimes;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.pritetia.thekenyatimes.workers.MiniPostWorker;
import cc.crosstalk.sdk.CrossTalkInit;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate; fragments use it to reach runOnUiThread and the application context from
     * background threads.
     */
    public static MainActivity mainActivity;

    /**
     * Filled in by HomeFragment each time its view is created.
     */
    public static BottomNavigationView bottomNavigationView;
    /**
     * Starts false; the SDK callback sets it to true with postValue, so the callback may run on
     * any thread, and HomeFragment observes it to refresh the chat page.
     */
    public static MutableLiveData<Boolean>ChatInitialised=new MutableLiveData<>(false);
    /**
     * Request codes passed to requestPermissions; their values differ so a permission result can
     * tell the location request from the notification request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static final int MY_PERMISSIONS_REQUEST_NOTIFICATION =199 ;

    private void  checkNotificationPermission(){
        try {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so on older
            // versions this method does nothing.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.TIRAMISU){
                if(ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
                    // When the system says a rationale is due, the request is made only after the
                    // user taps Ok; dismissing the dialog means no request this time.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.POST_NOTIFICATIONS)==true){
                        new AlertDialog.Builder(this)
                                .setTitle("Notifications")
                                .setMessage("Never miss an update from us")
                                .setPositiveButton("Ok",(dialog,id)->{
                                    ActivityCompat.requestPermissions(this,
                                            new String[]{Manifest.permission.POST_NOTIFICATIONS},MY_PERMISSIONS_REQUEST_NOTIFICATION);
                                }).create().show();
                    }else{
                        // No explanation needed; request the permission
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                MY_PERMISSIONS_REQUEST_NOTIFICATION);
                        // MY_PERMISSIONS_REQUEST_NOTIFICATION is an
                        // app-defined int constant. The callback method gets the
                        // result of the request.
                    }
                }
            }
        }catch(Exception ignored){

        }
    }
    private void checkLocationPermission(){
        // Below API 31 (S) the location permission is never requested.
        if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.S){ return; }
        try {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Same flow as the notification check: a dialog first when a rationale is due,
                // otherwise a direct request.
                if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)==true){
                    new AlertDialog.Builder(this)
                            .setTitle("Location")
                            .setMessage("Helps us target ads better!")
                            .setPositiveButton("Ok",(dialog,id)->{
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);
                            }).create().show();
                }else{
                    // No explanation needed; request the permission
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                    // MY_PERMISSIONS_REQUEST_LOCATION is an
                    // app-defined int constant. The callback method gets the
                    // result of the request.
                }
            }
        }catch(Exception ignored){

        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity=this;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HomeFragment homeFragment = HomeFragment.newInstance();
        // Other pages, such as an article opened from a notification or a list, are later added on
        // top of this fragment in the same container.
        fragmentTransaction.replace(R.id.container,homeFragment);
        fragmentTransaction.commit();

        //Start the chat SDK; it calls back again after each login or logout
        CrossTalkInit.Initialise(getApplicationContext(), getString(R.string.crosstalk_web_property), () -> ChatInitialised.postValue(true), this);

        //Notification Accompaniment
        //if user is coming from notification
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The article is added over the home page and put on the back stack, so Back returns
            // to the home page.
            if (extras.containsKey("postID")) {
                final NewsHolderFragment newsHolderFragment = NewsHolderFragment.newInstance(extras.getInt("postID"));
                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .setReorderingAllowed(true)
                        .add(R.id.container, newsHolderFragment).commit();
            }
        }

        //The first launch only records the flag; the location permission is asked on the next launch
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Trace: on the first launch the key is missing, so true is stored and nothing is asked;
        // on the second launch the key is true, so location is requested and false is stored; on
        // later launches the value is false and nothing happens.
        if(!sharedPreferences.contains("firstopen")){
            sharedPreferences.edit().putBoolean("firstopen",true).apply();
        }else if(sharedPreferences.getBoolean("firstopen",true)){
            checkLocationPermission();
            sharedPreferences.edit().putBoolean("firstopen",false).apply();
        }


        //Notification Accompaniment
        try{
            //Ask for notification permission..
            checkNotificationPermission();
            NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            // Clears every notification this app is showing, since opening the app counts as
            // seeing them.
            notificationManager.cancelAll();
            // Runs on every launch; creating a channel with an existing id does not change the
            // importance the user has already chosen.
            NotificationChannel notificationChannel = new NotificationChannel("1", "HEADLINES", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("News notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            // The job runs only when the device has a network connection and the battery is not
            // low.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).setRequiresBatteryNotLow(true).build();
            // Runs about once an hour, with the first run ten minutes after it is enqueued.
            PeriodicWorkRequest request= new PeriodicWorkRequest.Builder(MiniPostWorker.class, Duration.ofHours(1)).setInitialDelay(Duration.ofMinutes(10)).setConstraints(constraints).build();
            // KEEP leaves an already scheduled job under this unique name untouched, so running
            // this on every launch does not restart the hourly timer.
            WorkManager.getInstance(this).enqueueUniquePeriodicWork("NOTIFICATION_WORKER", ExistingPeriodicWorkPolicy.KEEP, request);

        }catch (Exception ignored){
        }

    }
}
