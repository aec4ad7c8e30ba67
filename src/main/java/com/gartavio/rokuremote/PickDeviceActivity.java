/*
 * Looks for devices on the network with DiscoveryManager while a Glide-loaded search animation
 * plays and the native ad area stays hidden. When an added device matches a "roku" check on its
 * service names or friendly name, the activity opens DevicesActivity once and finishes. The next
 * button does the same by hand. DiscoveryManager.init must run before startSearch, because every
 * later call goes through getInstance. Discovery runs from onCreate or onRestart until onStop.
 */
package com.gartavio.rokuremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.command.ServiceCommandError;

public class PickDeviceActivity extends AppCompatActivity implements DiscoveryManagerListener {

    /**
     * Set after the first automatic match, because further onDeviceAdded calls can arrive for
     * other devices before finish takes effect.
     */
    private boolean activityStarted = false;
    private ImageView nextBtn;
    private FrameLayout adContainer;
    private ImageView backBtn,animation;
    private TextView adTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_device);
        backBtn = findViewById(R.id.btn_close);
        nextBtn = findViewById(R.id.next_btn);
        adContainer = findViewById(R.id.native_ad_container);
        animation = findViewById(R.id.search_animation);
        adTV = findViewById(R.id.adTV);
        loadAnimation();
        DiscoveryManager.init(getApplicationContext());
        startSearch();
        hideNativeAd();
        clickListener();

    }

    private void loadAnimation(){
        Glide.with(this).load(R.raw.search_device).into(animation);
    }

    public void startSearch() {
        // Registers the default device types, turns pairing on, attaches this activity as
        // listener, then starts. The listener is attached before start, so devices found at once
        // are still reported.
        DiscoveryManager.getInstance().registerDefaultDeviceTypes();
        DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON);
        DiscoveryManager.getInstance().addListener(this);
        DiscoveryManager.getInstance().start();
    }


    private void hideNativeAd() {
        adContainer.setVisibility(View.GONE);
        adTV.setVisibility(View.GONE);
    }
    private void clickListener(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PickDeviceActivity.this, DevicesActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
        try{
            // Because && binds tighter than ||, this reads as isRoku(device) OR (friendly name is
            // non-null AND contains "roku"). Both tests are case-insensitive because of
            // toLowerCase. Any exception is printed and the device is skipped.
            if (!activityStarted && (isRoku(device)||device.getFriendlyName()!=null && device.getFriendlyName().toLowerCase().contains("roku"))) {
                Intent intent = new Intent(this, DevicesActivity.class);
                startActivity(intent);
                finish();
                activityStarted = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        // Stopping here, together with the listener check in onDeviceAdded, means a background or
        // finished screen never launches DevicesActivity.
        super.onStop();
       // onStop ends discovery and drops this screen's listener on every exit path: back, next, an
       // automatic match or the app going to the background. Failures are printed and ignored.
       try {
           DiscoveryManager.getInstance().stop();
           DiscoveryManager.getInstance().removeListener(this);
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Discovery ended in onStop, so coming back searches again.
        startSearch();
    }

    /**
     * Updates, removals and discovery failures are ignored. The next and close buttons remain the
     * ways out if nothing matches.
     */
    @Override
    public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {

    }

    @Override
    public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {

    }

    @Override
    public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {

    }
    /**
     * Returns false for a null device, for null service names, or when an exception is caught.
     * Otherwise the service names are lowercased and searched, so "Roku" matches as "roku".
     */
    public final boolean isRoku(ConnectableDevice device) {
        try {
            if (device != null){
                String serviceNames = device.getConnectedServiceNames();
                if (serviceNames != null) {
                    return serviceNames.toLowerCase().contains("roku");
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
