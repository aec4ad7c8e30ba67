package com.gartavio.rokuremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.gartavio.rokuremote.Models.DeviceModel;
import com.gartavio.rokuremote.Utils.AdjustEventManager;
import com.gartavio.rokuremote.Utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Roku devices discovery found; the selected one is stored as the connected device and the
 * main screen opens.
 */
public class DevicesActivity extends AppCompatActivity {

    private final List<DeviceModel> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        DiscoveryManager.init(getApplicationContext());
        for (ConnectableDevice device : DiscoveryManager.getInstance().getCompatibleDevices().values()) {
            DeviceModel model = new DeviceModel();
            model.name = device.getFriendlyName();
            model.series = device.getModelName();
            model.deviceIp = device.getIpAddress() + ":" + device.getPort();
            devices.add(model);
        }
        findViewById(R.id.tv_devices).setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recycler = findViewById(R.id.recycler_devices);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new DevicesAdapter());
        findViewById(R.id.btn_close).setOnClickListener(view -> finish());
        findViewById(R.id.connect_btn).setOnClickListener(view -> {
            for (DeviceModel device : devices) {
                if (device.isSelected) {
                    connect(device);
                    return;
                }
            }
            Toast.makeText(this, R.string.select_your_device, Toast.LENGTH_SHORT).show();
        });
    }

    /** Stores the device as the connected one, counts the connection and opens the main screen. */
    void connect(DeviceModel device) {
        AppPreferences preferences = AppPreferences.getInstance(this);
        preferences.saveData("deviceName", device.name);
        preferences.saveData("deviceIp", device.deviceIp);
        int count = AdjustEventManager.INSTANCE.connectDeviceCount(this);
        GAManager ga = GAManager.getInstance(this);
        if (count == 1) {
            AdjustEventManager.INSTANCE.trackingEvent(AdjustEventManager.PARAMETER_SUCCESSFUL_CONNECTION_1);
            ga.sendEventConnectSuccessful1();
        } else if (count == 3) {
            AdjustEventManager.INSTANCE.trackingEvent(AdjustEventManager.PARAMETER_SUCCESSFUL_CONNECTION_3);
            ga.sendEventConnectSuccessful3();
        } else if (count == 5) {
            AdjustEventManager.INSTANCE.trackingEvent(AdjustEventManager.PARAMETER_SUCCESSFUL_CONNECTION_5);
            ga.sendEventConnectSuccessful5();
        }
        AdjustEventManager.INSTANCE.setConnectDeviceCount(this, count + 1);
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    private class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView series;

            Holder(View view) {
                super(view);
                name = view.findViewById(R.id.tv_device_name);
                series = view.findViewById(R.id.tv_device);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.devices_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            DeviceModel device = devices.get(position);
            holder.name.setText(device.name);
            holder.series.setText(device.series);
            holder.itemView.setBackgroundResource(device.isSelected ? R.drawable.bg_device_selected : R.drawable.bg_device_unselected);
            holder.itemView.setOnClickListener(view -> {
                for (DeviceModel other : devices) other.isSelected = other == device;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }
}
