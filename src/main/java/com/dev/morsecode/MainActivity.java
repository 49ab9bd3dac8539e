/*
 * Hosts every screen. onCreate builds the drawer toggle and the drawer list, whose rows open
 * screens in R.id.container, then shows Manual first. The activity is also the
 * SurfaceHolder.Callback for the torch's preview surface. It routes the camera-permission answer
 * either to Transmitter.initCamera or to switching the light off. Transmitter's static fields are
 * shared with the fragments, and tasker holds the current send so that onPause can hand it to
 * Transmitter.DeInit.
 */
package com.dev.morsecode;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.widget.Switch;

import java.io.IOException;

/**
 * The start: the navigation drawer, the screen container and the bottom bar with the Sound, Light
 * and Bulb switches. It takes the camera permission's answer and the torch's preview surface.
 */
public class MainActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * The task that sends the current string; Transmitter replaces it for every new string.
     */
    public Transmitter.TransmitterTasker tasker;

    /**
     * Public and typed as the base adapter; code outside the class casts it to ndAdapter to read
     * the current selection.
     */
    public RecyclerView.Adapter mAdapter;

    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle makes the action bar's home button open the drawer. It must receive item
        // selections (onOptionsItemSelected) and be synced in onPostCreate, or it shows the wrong
        // indicator.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Index 0 is the header row; the rows' order is the one ndAdapter opens screens by.
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Eight entries, so drawer positions 1 to 7 are the seven screens.
        mAdapter = new ndAdapter(new String[]{"", "Manual", "Automatic", "Morse Code to English",
                "Alphabet", "Predefined", "Settings", "About"}, this);
        mRecyclerView.setAdapter(mAdapter);

        Transmitter.Init(this, null, null);

        getSupportActionBar().setTitle("Manual");
        // commit only schedules the transaction; the fragment is attached when the main looper
        // next runs it.
        getFragmentManager().beginTransaction().replace(R.id.container, new ManualFragment()).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onRestoreInstanceState, so the indicator matches whether the restored drawer
        // is open.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle sees the item first; when it opens or closes the drawer it returns true and
        // the activity goes no further.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Answer to Transmitter.requestCameraPermission, which asks with request code 7. Refused, the
     * light goes off in the bottom bar and in Settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            // An empty grantResults means the request was interrupted, and it is treated the same
            // as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Transmitter.initCamera(this);
            } else {
                Transmitter.IsLightEnabled = false;
                ((Switch) findViewById(R.id.switchLight)).setChecked(false);
                // spLight is static and may be null when no Settings screen has set it, so the
                // Settings switch is only updated when it exists.
                if (SettingsFragment.spLight != null) {
                    SettingsFragment.spLight.setChecked(false);
                }
            }
        }
    }

    /**
     * The 1x1 surface that Transmitter.initCamera adds is ready: the camera previews into it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If setPreviewDisplay throws, the exception is dropped and nothing else happens.
            Transmitter.cam.setPreviewDisplay(holder);
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onPause() {
        // tasker is null until the first send replaces it; it is handed over before super.onPause.
        Transmitter.DeInit(tasker);
        super.onPause();
    }
}
