/*
 * Sends text as Morse code through up to three outputs at once: a tone (either a looping SoundPool
 * sample or a generated AudioTrack sine), the camera flash in torch mode, and an on-screen bulb
 * image. Init must run first. It loads the switch states and the unit length from shared
 * preferences, builds the SoundPool and the tone track, and asks for camera access, which can lead
 * to initCamera opening the camera. TransmitString starts a TransmitterTasker whose worker thread
 * walks the text one character at a time through TransmitLetter and TransmitDots, which switch the
 * outputs with TurnON and TurnOFF and sleep in multiples of Speed. All state is static and shared,
 * so a switch, Speed or camera field changed on the UI thread takes effect at the next element
 * sent. ConvertStringToDotsAndDashes builds the visible text form from its own table, apart from
 * the transmit path.
 */
package com.dev.morsecode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

/**
 * Responsible for converting characters into sounds and switching camera flash
 */

public class Transmitter {

    /**
     * Posted to myHandler by TurnON and TurnOFF to show or hide the bulb image; both stay null
     * until Init creates them.
     */
    private static Runnable runnableON = null, runnableOFF = null;

    /**
     * View changes are posted here instead of made directly because TurnON and TurnOFF run on the
     * task's worker thread; a Handler made with no argument runs its posts on the looper of the
     * thread that loaded this class.
     */
    private static final Handler myHandler = new Handler();

    /**
     * A static one-second sine tone built by initFreq; playON and playOFF release it and build a
     * new one each time.
     */
    private static AudioTrack audioTrack = null;

    public static SettingsFragment settingsFragment;

    /**
     * Holds the switch states under the keys IsSoundEnabled, IsLightEnabled and isBulbEnabled, and
     * the unit length under Dot.
     */
    public static SharedPreferences pref;

    /**
     * Stays null until initCamera opens it with camera permission; TurnON and TurnOFF skip the
     * flash while it or p is null.
     */
    public static Camera cam;

    /**
     * Reread from cam before each flash change, so this copy only has to be non-null for the flash
     * steps to run.
     */
    public static Camera.Parameters p;

    /**
     * Tone pitch in hertz for initFreq; since playON rebuilds the track each time, a new value is
     * heard from the next beep on.
     */
    public static int Frequency = 1000;

    /**
     * Length of one unit in milliseconds. A dot is on for one unit and a dash for three, each
     * followed by one unit off; a letter gap adds three units and a word gap adds seven. Init
     * reads it from the Dot preference, which defaults to 100.
     */
    public static long Speed = 100;

    /**
     * Gates both beep kinds in TurnON only; TurnOFF stops them whatever this value is, so clearing
     * it mid-signal still silences the current beep.
     */
    public static boolean IsSoundEnabled = true;

    /**
     * Selects the looping SoundPool sample; TurnOFF stops the looping stream only while this is
     * set.
     */
    public static boolean IsOldBeepEnabled = false;

    /**
     * Selects the generated AudioTrack tone; both beep kinds can be on together.
     */
    public static boolean IsNewBeepEnabled = true;

    /**
     * Enables the torch in TurnON; the light switch can set it before permission is granted, but
     * the torch also needs cam and p.
     */
    public static boolean IsLightEnabled = false;

    /**
     * Enables the bulb image in TurnON; TurnOFF hides the image whatever this value is.
     */
    public static boolean isBulbEnabled = false;

    /**
     * Id returned by sp.load in Init, played by the looping branch of TurnON.
     */
    private static int soundId;

    /**
     * Stream of the last looping sample started by TurnON, which TurnOFF and StopTransmitting pass
     * to sp.stop; Init sets it back to 0 for each new pool.
     */
    private static int streamID = 0;

    /**
     * Read only by TurnON: once this is set and interrupted, TurnON leaves every output off.
     */
    public static Thread thBlinky;

    /**
     * Rebuilt by each Init with room for five streams; the previous pool is released first.
     */
    private static SoundPool sp;

    /**
     * Holder of the 1×1 preview SurfaceView that initCamera adds, with MainActivity registered as
     * its callback.
     */
    public static SurfaceHolder mHolder;

    /**
     * Order matters here. pref must be loaded before initBottomSettings reads it, and sp and the
     * tone track must exist before any transmission calls TurnON.
     */
    public static void Init(final MainActivity mainActivity, final Button btnStart, final CheckBox chk) {
        // Captured by runnableON and runnableOFF below; each Init rebuilds both runnables, so they
        // follow the layout of the latest activity.
        final ImageView ivBulb = (ImageView) mainActivity.findViewById(R.id.ivBulb);

        pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);

        IsSoundEnabled = pref.getBoolean("IsSoundEnabled", true);

        IsLightEnabled = pref.getBoolean("IsLightEnabled", false);

        // The default here is true, matching initBottomSettings, although the field itself starts
        // false before Init runs.
        isBulbEnabled = pref.getBoolean("isBulbEnabled", true);

        // Unit length in milliseconds; with the default of 100, a dot is on for 100 ms and a dash
        // for 300 ms.
        Speed = pref.getInt("Dot", 100);

        initBottomSettings(mainActivity);

        runnableON = new Runnable() {
            @Override
            public void run() {
                ivBulb.setVisibility(View.VISIBLE);
            }
        };

        runnableOFF = new Runnable() {
            @Override
            public void run() {
                ivBulb.setVisibility(View.GONE);
            }
        };

        // A new Init replaces the SoundPool of the one before, which is released first.
        if (sp != null) {
            sp.release();
        }

        // SoundPool.Builder and AudioAttributes exist from API 21; older versions use the
        // constructor with the STREAM_MUSIC stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            sp = builder.setMaxStreams(5)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
        } else {
            sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        // The returned id is what every later sp.play in TurnON refers to.
        soundId = sp.load(mainActivity, R.raw.beep, 1);

        // No stream has been started from the new pool yet.
        streamID = 0;

        // Builds audioTrack from the current Frequency, so playON and playOFF find a track to
        // stop.
        initFreq();

        // This task is never started and has no list items. It only makes mainActivity.tasker
        // non-null after Init, so DeInit or StopTransmitting can cancel it before any text has
        // been sent.
        mainActivity.tasker = new TransmitterTasker(btnStart, chk, null, null, mainActivity);

        // Opens the camera at once when access is already granted; otherwise it asks for access.
        Transmitter.requestCameraPermission(mainActivity);
    }

    /**
     * Binds the three bottom switches to the static flags. Each switch shows its stored value and,
     * on change, updates its flag and stores the new value with apply. It reads pref, so it must
     * run after Init has loaded it.
     */
    public static void initBottomSettings(final MainActivity mainActivity) {
        Switch switchSound = (Switch) mainActivity.findViewById(R.id.switchSound);

        // The checked state is set before the listener is attached, so restoring the stored value
        // writes nothing back.
        switchSound.setChecked(pref.getBoolean("IsSoundEnabled", true));

        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IsSoundEnabled = isChecked;

                pref.edit().putBoolean("IsSoundEnabled", isChecked).apply();
            }
        });

        Switch switchLight = (Switch) mainActivity.findViewById(R.id.switchLight);

        switchLight.setChecked(pref.getBoolean("IsLightEnabled", false));

        switchLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag changes at once even without permission; the torch still stays off
                // until initCamera has set cam and p.
                IsLightEnabled = isChecked;

                if (isChecked) {
                    int permissionCheck = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA);

                    // On this path the on state is not stored, so after a restart the switch shows
                    // its earlier stored value.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        Transmitter.requestCameraPermission(mainActivity);
                    } else {
                        pref.edit().putBoolean("IsLightEnabled", isChecked).apply();
                    }
                } else {
                    // Turning the light off is always stored, with no permission check.
                    pref.edit().putBoolean("IsLightEnabled", isChecked).apply();
                }
            }
        });

        Switch switchBulb = (Switch) mainActivity.findViewById(R.id.switchBulb);

        switchBulb.setChecked(pref.getBoolean("isBulbEnabled", true));

        switchBulb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isBulbEnabled = isChecked;

                pref.edit().putBoolean("isBulbEnabled", isChecked).apply();
            }
        });
    }

    /**
     * Has three outcomes. If access is already granted, the camera opens. If Android says a denial
     * needs explaining, a dialog asks first and requests access only when its positive button is
     * pressed. Otherwise the system request appears at once. Both requests use code 7, which a
     * permission result handler has to match.
     */
    public static void requestCameraPermission(final MainActivity mainActivity) {
        int permissionCheck = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Transmitter.initCamera(mainActivity);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity,
                Manifest.permission.CAMERA)) {
            // No negative button is set, so dismissing the dialog any other way makes no request.
            new AlertDialog.Builder(mainActivity)
                    .setTitle(R.string.alert_title_string)
                    .setMessage(R.string.alert_des_string)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            ActivityCompat.requestPermissions(mainActivity, new String[]{
                                    Manifest.permission.CAMERA},
                                    7);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA},
                    7);
        }
    }

    /**
     * Stops any transmission and darkens the outputs, with or without a camera; the camera stays
     * open.
     */
    public static void DeInit(TransmitterTasker tasker) {
        // Cancelling first means the worker stops at its next cancellation check; TurnOFF then
        // clears whatever output was left on.
        StopTransmitting(tasker);

        TurnOFF();
    }

    /**
     * Does nothing unless permission is granted and no camera is open yet, so calling it again
     * after a success keeps the same camera.
     */
    public static void initCamera(final MainActivity mainActivity) {
        int permissionCheck = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED && cam == null) {
            try {
                releaseCameraAndPreview();
            } catch (Exception e) {
            }

            // Camera.open() with no argument opens the first back-facing camera; the flash is set
            // off right away, so the torch stays dark until TurnON.
            cam = Camera.open();

            p = cam.getParameters();

            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            cam.setParameters(p);

            // The preview is started here once, and again by each TurnON that lights the torch.
            cam.startPreview();

            FrameLayout flTemp = (FrameLayout) mainActivity.findViewById(R.id.container);

            SurfaceView sv = new SurfaceView(mainActivity);

            flTemp.addView(sv);

            // The view gets default layout params from addView, so the size can only be set after
            // the view is added; at 1×1 pixel the surface stays in the layout while taking almost
            // no room.
            sv.getLayoutParams().height = 1;

            sv.getLayoutParams().width = 1;

            // MainActivity receives the surface callbacks for this holder.
            mHolder = sv.getHolder();
            mHolder.addCallback(mainActivity);
        }
    }

    /**
     * Releases the camera and nulls cam, which also makes TurnON and TurnOFF skip the flash and
     * lets initCamera open a camera again.
     */
    private static void releaseCameraAndPreview() {
        if (cam != null) {
            cam.release();
            cam = null;
        }
    }

    /**
     * cancel(true) also interrupts the worker, so a sleep in TransmitDots ends early and the
     * worker returns at its next isCancelled check. Stopping streamID ends a looping sample that
     * the task would otherwise leave playing. The torch and bulb are left as they are; DeInit adds
     * TurnOFF for those.
     */
    public static void StopTransmitting(TransmitterTasker tasker) {
        if (tasker != null) {
            tasker.cancel(true);
        }

        if (sp != null) {
            sp.stop(streamID);
        }
    }

    /**
     * Switches each enabled output on: sound, then torch, then bulb. Each step has its own try, so
     * a failure in one does not keep the others from running. It is called on the worker thread by
     * TransmitDots.
     */
    public static void TurnON() {
        if (thBlinky == null || !thBlinky.isInterrupted()) {
            try {
                if (IsSoundEnabled) {
                    if (IsOldBeepEnabled) {
                        // Loop -1 repeats the sample until TurnOFF or StopTransmitting stops this
                        // stream; the returned id replaces streamID.
                        streamID = sp.play(soundId, // SoundID
                                1, // LeftVolume
                                1, // RightVolume
                                0, // priority
                                -1,  // loop - loop forever
                                1); // play at normal speed
                    }

                    if (IsNewBeepEnabled) {
                        playON();
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (IsLightEnabled && p != null && cam != null) {
                    // Parameters are fetched fresh from cam each time instead of reusing p.
                    p = cam.getParameters();

                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                    cam.setParameters(p);

                    cam.startPreview();
                }
            } catch (Exception e) {
            }

            try {
                if (isBulbEnabled) {
                    // The post runs runnableON on myHandler's thread, because this code runs on
                    // the worker thread.
                    myHandler.post(runnableON);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike TurnON, it ignores IsSoundEnabled, IsLightEnabled and isBulbEnabled, so an output
     * switched off in settings mid-signal still goes dark. A single try covers all the steps, so a
     * failure in one step skips the ones after it.
     */
    public static void TurnOFF() {
        try {
            myHandler.post(runnableOFF);

            if (IsOldBeepEnabled) {
                sp.stop(streamID);
            }

            if (IsNewBeepEnabled) {
                playOFF();
            }

            // The torch is turned off whenever a camera is open, even if the light switch is off.
            if (p != null && cam != null) {
                p = cam.getParameters();

                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                cam.setParameters(p);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns at once. The text is sent by a new TransmitterTasker stored in mainActivity.tasker,
     * where StopTransmitting can reach it. A new task is made for each call because an AsyncTask
     * can execute only once. An empty string starts nothing and leaves the previous tasker in
     * place.
     */
    public static void TransmitString(String str, final Button btnStart, final CheckBox chk, View currentItemABCAdapter, View currentItemPredefinedAdapter, MainActivity mainActivity) {
        if (!str.isEmpty()) {
            mainActivity.tasker = new TransmitterTasker(btnStart, chk, currentItemABCAdapter, currentItemPredefinedAdapter, mainActivity);

            mainActivity.tasker.execute(str);
        }
    }

    /**
     * Keys are single characters. Upper and lower case letters share codes, "#" is the letter gap
     * and " " is the word gap. Any other character matches no case, so only the leading TurnOFF
     * runs. This table must be kept in step with ConvertStringToDotsAndDashes, which builds the
     * displayed form separately.
     */
    private static void TransmitLetter(String L, TransmitterTasker tasker) {
        // Clears any output left on before the first element of the letter.
        TurnOFF();

        switch (L) {
            case "1":
                TransmitDots(new String[]{"dot", "dash", "dash", "dash", "dash"}, tasker);

                break;

            case "2":
                TransmitDots(new String[]{"dot", "dot", "dash", "dash", "dash"}, tasker);

                break;

            case "3":
                TransmitDots(new String[]{"dot", "dot", "dot", "dash", "dash"}, tasker);

                break;

            case "4":
                TransmitDots(new String[]{"dot", "dot", "dot", "dot", "dash"}, tasker);

                break;

            case "5":
                TransmitDots(new String[]{"dot", "dot", "dot", "dot", "dot"}, tasker);

                break;

            case "6":
                TransmitDots(new String[]{"dash", "dot", "dot", "dot", "dot"}, tasker);

                break;

            case "7":
                TransmitDots(new String[]{"dash", "dash", "dot", "dot", "dot"}, tasker);

                break;

            case "8":
                TransmitDots(new String[]{"dash", "dash", "dash", "dot", "dot"}, tasker);

                break;

            case "9":
                TransmitDots(new String[]{"dash", "dash", "dash", "dash", "dot"}, tasker);

                break;

            case "0":
                TransmitDots(new String[]{"dash", "dash", "dash", "dash", "dash"}, tasker);

                break;

            case ".":
                TransmitDots(new String[]{"dot", "dash", "dot", "dash", "dot", "dash"}, tasker);

                break;

            case ",":
                TransmitDots(new String[]{"dash", "dash", "dot", "dot", "dash", "dash"}, tasker);

                break;

            case "?":
                TransmitDots(new String[]{"dot", "dot", "dash", "dash", "dot", "dot"}, tasker);

                break;

            case "'":
                TransmitDots(new String[]{"dot", "dash", "dash", "dash", "dash", "dot"}, tasker);

                break;

            case "!":
                TransmitDots(new String[]{"dash", "dot", "dash", "dot", "dash", "dash"}, tasker);

                break;

            case ":":
                TransmitDots(new String[]{"dash", "dash", "dash", "dot", "dot", "dot"}, tasker);

                break;

            case "$":
                TransmitDots(new String[]{"dot", "dot", "dot", "dash", "dot", "dot", "dash"}, tasker);

                break;

            case "@":
                TransmitDots(new String[]{"dot", "dash", "dash", "dot", "dash", "dot"}, tasker);

                break;

            case "A":
                TransmitDots(new String[]{"dot", "dash"}, tasker);

                break;

            case "B":
                TransmitDots(new String[]{"dash", "dot", "dot", "dot"}, tasker);

                break;

            case "C":
                TransmitDots(new String[]{"dash", "dot", "dash", "dot"}, tasker);

                break;

            case "D":
                TransmitDots(new String[]{"dash", "dot", "dot"}, tasker);

                break;

            case "E":
                TransmitDots(new String[]{"dot"}, tasker);

                break;

            case "F":
                TransmitDots(new String[]{"dot", "dot", "dash", "dot"}, tasker);

                break;

            case "G":
                TransmitDots(new String[]{"dash", "dash", "dot"}, tasker);

                break;

            case "H":
                TransmitDots(new String[]{"dot", "dot", "dot", "dot"}, tasker);

                break;

            case "I":
                TransmitDots(new String[]{"dot", "dot"}, tasker);

                break;

            case "J":
                TransmitDots(new String[]{"dot", "dash", "dash", "dash"}, tasker);

                break;

            case "K":
                TransmitDots(new String[]{"dash", "dot", "dash"}, tasker);

                break;

            case "L":
                TransmitDots(new String[]{"dot", "dash", "dot", "dot"}, tasker);

                break;

            case "M":
                TransmitDots(new String[]{"dash", "dash"}, tasker);

                break;

            case "N":
                TransmitDots(new String[]{"dash", "dot"}, tasker);

                break;

            case "O":
                TransmitDots(new String[]{"dash", "dash", "dash"}, tasker);

                break;

            case "P":
                TransmitDots(new String[]{"dot", "dash", "dash", "dot"}, tasker);

                break;

            case "Q":
                TransmitDots(new String[]{"dash", "dash", "dot", "dash"}, tasker);

                break;

            case "R":
                TransmitDots(new String[]{"dot", "dash", "dot"}, tasker);

                break;

            case "S":
                TransmitDots(new String[]{"dot", "dot", "dot"}, tasker);

                break;

            case "T":
                TransmitDots(new String[]{"dash"}, tasker);

                break;

            case "U":
                TransmitDots(new String[]{"dot", "dot", "dash"}, tasker);

                break;

            case "V":
                TransmitDots(new String[]{"dot", "dot", "dot", "dash"}, tasker);

                break;

            case "W":
                TransmitDots(new String[]{"dot", "dash", "dash"}, tasker);

                break;

            case "X":
                TransmitDots(new String[]{"dash", "dot", "dot", "dash"}, tasker);

                break;

            case "Y":
                TransmitDots(new String[]{"dash", "dot", "dash", "dash"}, tasker);

                break;

            case "Z":
                TransmitDots(new String[]{"dash", "dash", "dot", "dot"}, tasker);

                break;

            case "a":
                TransmitDots(new String[]{"dot", "dash"}, tasker);

                break;

            case "b":
                TransmitDots(new String[]{"dash", "dot", "dot", "dot"}, tasker);

                break;

            case "c":
                TransmitDots(new String[]{"dash", "dot", "dash", "dot"}, tasker);

                break;

            case "d":
                TransmitDots(new String[]{"dash", "dot", "dot"}, tasker);

                break;

            case "e":
                TransmitDots(new String[]{"dot"}, tasker);

                break;

            case "f":
                TransmitDots(new String[]{"dot", "dot", "dash", "dot"}, tasker);

                break;

            case "g":
                TransmitDots(new String[]{"dash", "dash", "dot"}, tasker);

                break;

            case "h":
                TransmitDots(new String[]{"dot", "dot", "dot", "dot"}, tasker);

                break;

            case "i":
                TransmitDots(new String[]{"dot", "dot"}, tasker);

                break;

            case "j":
                TransmitDots(new String[]{"dot", "dash", "dash", "dash"}, tasker);

                break;

            case "k":
                TransmitDots(new String[]{"dash", "dot", "dash"}, tasker);

                break;

            case "l":
                TransmitDots(new String[]{"dot", "dash", "dot", "dot"}, tasker);

                break;

            case "m":
                TransmitDots(new String[]{"dash", "dash"}, tasker);

                break;

            case "n":
                TransmitDots(new String[]{"dash", "dot"}, tasker);

                break;

            case "o":
                TransmitDots(new String[]{"dash", "dash", "dash"}, tasker);

                break;

            case "p":
                TransmitDots(new String[]{"dot", "dash", "dash", "dot"}, tasker);

                break;

            case "q":
                TransmitDots(new String[]{"dash", "dash", "dot", "dash"}, tasker);

                break;

            case "r":
                TransmitDots(new String[]{"dot", "dash", "dot"}, tasker);

                break;

            case "s":
                TransmitDots(new String[]{"dot", "dot", "dot"}, tasker);

                break;

            case "t":
                TransmitDots(new String[]{"dash"}, tasker);

                break;

            case "u":
                TransmitDots(new String[]{"dot", "dot", "dash"}, tasker);

                break;

            case "v":
                TransmitDots(new String[]{"dot", "dot", "dot", "dash"}, tasker);

                break;

            case "w":
                TransmitDots(new String[]{"dot", "dash", "dash"}, tasker);

                break;

            case "x":
                TransmitDots(new String[]{"dash", "dot", "dot", "dash"}, tasker);

                break;

            case "y":
                TransmitDots(new String[]{"dash", "dot", "dash", "dash"}, tasker);

                break;

            case "z":
                TransmitDots(new String[]{"dash", "dash", "dot", "dot"}, tasker);

                break;

            // The worker sends "#" after every character except a space; its one-element array
            // makes TransmitDots wait three units with everything off.
            case "#":
                TransmitDots(new String[]{"#"}, tasker);

                break;

            case " ":
                TransmitDots(new String[]{" "}, tasker);

                break;
        }
    }

    /**
     * Plays one array of elements. A dot is on for Speed and off for Speed; a dash is on for
     * 3×Speed and off for Speed; "#" is off for 3×Speed; " " is off for 7×Speed. With Speed 100,
     * {dot, dash} takes 100+100+300+100 = 600 ms. The tasker is checked before every switch and
     * around every sleep; a null tasker counts as never cancelled, so the array plays to the end.
     */
    private static void TransmitDots(String[] arr, TransmitterTasker tasker) {
        for (String s : arr) {
            if (tasker != null && tasker.isCancelled()) {
                break;
            }

            // Compared by reference. It matches because TransmitLetter builds its arrays from the
            // same string literals, which Java interns, so the elements must stay literals.
            if (s == "dot") {
                if (tasker != null && tasker.isCancelled()) {
                    return;
                }

                TurnON();

                if (tasker != null && tasker.isCancelled()) {
                    return;
                }

                try {
                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }

                    // An interrupt from cancel(true) jumps to the catch below and skips the check
                    // after the sleep; the code then runs TurnOFF and returns at the next check.
                    Thread.sleep(Speed);

                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }
                } catch (InterruptedException ex) {
                }

                // This line is also reached after an interrupted sleep, so a cancel during the on
                // phase still darkens the outputs before the method returns.
                TurnOFF();

                try {
                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }

                    Thread.sleep(Speed);

                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }
                } catch (InterruptedException ex) {
                }
            }

            if (s == "dash") {
                if (tasker != null && tasker.isCancelled()) {
                    return;
                }

                TurnON();

                if (tasker != null && tasker.isCancelled()) {
                    return;
                }

                try {
                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }

                    // A dash stays on for three units; with Speed 100, that is 300 ms.
                    Thread.sleep(Speed * 3);

                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }
                } catch (InterruptedException ex) {
                }

                TurnOFF();

                if (tasker != null && tasker.isCancelled()) {
                    return;
                }

                try {
                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }

                    Thread.sleep(Speed);

                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }
                } catch (InterruptedException ex) {
                }
            }

            if (s == "#") {
                if (tasker != null && tasker.isCancelled()) {
                    return;
                }

                // The letter gap only darkens and waits. Added to the one unit off that ends every
                // dot or dash, the pause between letters is 4 units: 100 + 300 = 400 ms at Speed
                // 100.
                TurnOFF();

                if (tasker != null && tasker.isCancelled()) {
                    return;
                }

                try {
                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }

                    Thread.sleep(Speed * 3);

                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }
                } catch (InterruptedException ex) {
                }
            }

            if (s == " ") {
                if (tasker != null && tasker.isCancelled()) {
                    return;
                }

                TurnOFF();

                if (tasker != null && tasker.isCancelled()) {
                    return;
                }

                try {
                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }

                    // The word gap waits seven units. In the worker a space gets no "#" after it,
                    // but the character before the space still has one. At Speed 100, the silence
                    // between a letter and the next word is 100 + 300 + 700 = 1100 ms.
                    Thread.sleep(Speed * 7);

                    if (tasker != null && tasker.isCancelled()) {
                        return;
                    }
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    /**
     * Builds the display form of data: one code per character, joined with no separator between
     * letters, with spaces kept. Upper and lower case give the same code, and a character outside
     * the table adds nothing. Empty input returns an empty string.
     */
    public static String ConvertStringToDotsAndDashes(String data) {
        String res;

        if (data.isEmpty()) {
            res = "";
        } else {
            char[] chr = data.toCharArray();

            String tempres = "";

            res = "";

            // Each char becomes a one-character string, so the switch matches the same keys as
            // TransmitLetter; each half of a surrogate pair matches no case and adds nothing.
            for (int i = 0; i < chr.length; i++) {
                String letter = String.valueOf(chr[i]);

                // Reset for each character, so a character with no case adds an empty string
                // instead of repeating the previous code.
                tempres = "";

                switch (letter) {
                    case "1":
                        tempres = "\u2022\u2212---";

                        break;

                    case "2":
                        tempres = "\u2022\u2022--\u2212";

                        break;

                    case "3":
                        tempres = "\u2022\u2022\u2022-\u2212";

                        break;

                    case "4":
                        tempres = "••••−";

                        break;

                    case "5":
                        tempres = "•••••";

                        break;

                    case "6":
                        tempres = "-\u2022\u2022\u2022\u2022";

                        break;

                    case "7":
                        tempres = "-\u2212\u2022\u2022\u2022";

                        break;

                    case "8":
                        tempres = "---\u2022\u2022";

                        break;

                    case "9":
                        tempres = "----\u2022";

                        break;

                    case "0":
                        tempres = "-----";

                        break;

                    case ".":
                        tempres = ".-.-.-";

                        break;

                    case ",":
                        tempres = "--..--";

                        break;

                    case "?":
                        tempres = "..--..";

                        break;

                    case "'":
                        tempres = ".----.";

                        break;

                    case "!":
                        tempres = "-.-.--";

                        break;

                    case ":":
                        tempres = "---...";

                        break;

                    case "$":
                        tempres = "...-..-";

                        break;

                    case "@":
                        tempres = ".--.-.";

                        break;

                    case "A":
                        tempres = "•−";

                        break;

                    case "B":
                        tempres = "−•••";

                        break;

                    case "C":
                        tempres = "−•−•";

                        break;

                    case "D":
                        tempres = "−••";

                        break;

                    case "E":
                        tempres = "•";

                        break;

                    case "F":
                        tempres = "••−•";

                        break;

                    case "G":
                        tempres = "−−•";

                        break;

                    case "H":
                        tempres = "••••";

                        break;

                    case "I":
                        tempres = "••";

                        break;

                    case "J":
                        tempres = "•−−−";

                        break;

                    case "K":
                        tempres = "−•−";

                        break;

                    case "L":
                        tempres = "•−••";

                        break;

                    case "M":
                        tempres = "−−";

                        break;

                    case "N":
                        tempres = "−•";

                        break;

                    case "O":
                        tempres = "−−−";

                        break;

                    case "P":
                        tempres = "•−−•";

                        break;

                    case "Q":
                        tempres = "−−•−";

                        break;

                    case "R":
                        tempres = "•−•";

                        break;

                    case "S":
                        tempres = "•••";

                        break;

                    case "T":
                        tempres = "−";

                        break;

                    case "U":
                        tempres = "••−";

                        break;

                    case "V":
                        tempres = "•••−";

                        break;

                    case "W":
                        tempres = "•−−";

                        break;

                    case "X":
                        tempres = "−••−";

                        break;

                    case "Y":
                        tempres = "−•−−";

                        break;

                    case "Z":
                        tempres = "−−••";

                        break;

                    case "a":
                        tempres = "•−";

                        break;

                    case "b":
                        tempres = "−•••";

                        break;

                    case "c":
                        tempres = "−•−•";

                        break;

                    case "d":
                        tempres = "−••";

                        break;

                    case "e":
                        tempres = "•";

                        break;

                    case "f":
                        tempres = "••−•";

                        break;

                    case "g":
                        tempres = "−−•";

                        break;

                    case "h":
                        tempres = "••••";

                        break;

                    case "i":
                        tempres = "••";

                        break;

                    case "j":
                        tempres = "•−−−";

                        break;

                    case "k":
                        tempres = "−•−";

                        break;

                    case "l":
                        tempres = "•−••";

                        break;

                    case "m":
                        tempres = "−−";

                        break;

                    case "n":
                        tempres = "−•";

                        break;

                    case "o":
                        tempres = "−−−";

                        break;

                    case "p":
                        tempres = "•−−•";

                        break;

                    case "q":
                        tempres = "−−•−";

                        break;

                    case "r":
                        tempres = "•−•";

                        break;

                    case "s":
                        tempres = "•••";

                        break;

                    case "t":
                        tempres = "−";

                        break;

                    case "u":
                        tempres = "••−";

                        break;

                    case "v":
                        tempres = "•••−";

                        break;

                    case "w":
                        tempres = "•−−";

                        break;

                    case "x":
                        tempres = "−••−";

                        break;

                    case "y":
                        tempres = "−•−−";

                        break;

                    case "z":
                        tempres = "−−••";

                        break;

                    // A space is copied as it is; "#" has no case here, unlike in TransmitLetter,
                    // so the display never shows letter gaps.
                    case " ":
                        tempres = " ";

                        break;
                }

                res += tempres;
            }
        }

        return res;
    }

    /**
     * Initializes the audiotrack for playing
     */
    public static void initFreq() {
        // One second of audio at 8000 samples per second gives a numSamples of 8000 and a
        // 16000-byte buffer, at two bytes per 16-bit sample.
        final double duration = 1.0;

        final int sampleRate = 8000;

        final double dnumSamples = duration * sampleRate;

        int numSamples = (int) Math.ceil(dnumSamples);

        double sample[] = new double[numSamples];

        byte generatedSnd[] = new byte[2 * numSamples];

        final double freqOfTone = Frequency;

        for (int i = 0; i < numSamples; ++i) {
            // With Frequency 1000, each cycle spans 8000 / 1000 = 8 samples, so the second holds
            // 1000 full cycles.
            sample[i] = Math.sin(2 * freqOfTone * Math.PI * i / sampleRate);
        }

        // convert to 16 bit pcm sound array and assumes the sample buffer is normalised.

        int idx = 0;

        int i = 0;

        // The first and last tenth, 800 of 8000 samples, are scaled, so the tone starts and ends
        // at zero volume instead of jumping.
        int ramp = numSamples / 10;

        for (i = 0; i < ramp; ++i) {
            double dVal = sample[i];

            // Gain rises as i / ramp: at i = 400 the peak is 32767 × 400 / 800, about 16383.
            short val = (short) ((dVal * 32767 * i / ramp));

            // in 16 bit wav PCM, first byte is the low order byte

            generatedSnd[idx++] = (byte) (val & 0x00ff);

            // Masking with 0xff00 and shifting keeps the high byte, so a value of 0x1234 is stored
            // as 0x34 and then 0x12.
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        // i carries on from the fade-in loop, so the three loops together cover 0 to numSamples
        // once and idx ends at 16000.
        for (; i < numSamples - ramp; ++i) {
            double dVal = sample[i];

            short val = (short) ((dVal * 32767));

            // in 16 bit wav PCM, first byte is the low order byte

            generatedSnd[idx++] = (byte) (val & 0x00ff);

            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        for (; i < numSamples; ++i) {
            double dVal = sample[i];

            // Gain falls as (numSamples - i) / ramp: it is 800 / 800 = 1 at i = 7200 and 1 / 800
            // at the last sample.
            short val = (short) ((dVal * 32767 * (numSamples - i) / ramp));

            // in 16 bit wav PCM, first byte is the low order byte

            generatedSnd[idx++] = (byte) (val & 0x00ff);

            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        // The track replaced here is released, when its caller has not done so already.
        if (audioTrack != null) {
            audioTrack.release();
        }

        try {
            // MODE_STATIC keeps the whole 16000-byte buffer, which is written once below; no loop
            // points are set, so play() runs through the buffer once.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, numSamples * 2,
                    AudioTrack.MODE_STATIC);

            audioTrack.write(generatedSnd, 0, generatedSnd.length);
        } catch (Exception ex) {
        }
    }

    /**
     * Plays beep
     */
    public static void playON() {
        // Needs audioTrack from initFreq. Stopping, releasing and rebuilding means every beep
        // starts a fresh track from the start of its buffer, using the current Frequency.
        audioTrack.stop();

        audioTrack.release();

        initFreq();

        audioTrack.play();
    }

    /**
     * Stops playing beep
     */
    public static void playOFF() {
        // Leaves a freshly built, unplayed track in audioTrack after every beep.
        audioTrack.stop();

        audioTrack.release();

        initFreq();
    }

    /**
     * Sends one text. doInBackground sends it on a worker thread, then onPostExecute on the UI
     * thread clicks btnStart and clears the highlight of the list item that started it. When the
     * task is cancelled, Android calls onCancelled instead of onPostExecute, so a stopped task
     * leaves the button and the items untouched.
     */
    public static class TransmitterTasker extends AsyncTask<String, Void, Void> {
        private final Button btnStart;

        private final CheckBox chk;

        private final MainActivity mainActivity;

        /**
         * The list rows that started this text; either may be null, and onPostExecute resets their
         * background and play tag.
         */
        private final View currentItemABCAdapter, currentItemPredefinedAdapter;

        public TransmitterTasker(Button btnStartValue, CheckBox chkValue, View currentItemABCAdapterValue, View currentItemPredefinedAdapterValue, MainActivity mainActivityValue) {
            mainActivity = mainActivityValue;

            currentItemABCAdapter = currentItemABCAdapterValue;

            currentItemPredefinedAdapter = currentItemPredefinedAdapterValue;

            btnStart = btnStartValue;

            chk = chkValue;
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected Void doInBackground(String... params) {
            // Only the first parameter is sent; TransmitString passes exactly one string.
            String s = params[0];

            char[] cArray = s.toCharArray();

            if (!isCancelled()) {
                // For "HI" the loop sends H, "#", I, "#", so the last character is followed by a
                // letter gap too.
                for (char c : cArray) {
                    if (isCancelled()) {
                        break;
                    }

                    // Each character goes in as a one-character string matching TransmitLetter's
                    // keys; lower case letters reach their own cases there.
                    TransmitLetter(String.valueOf(c), this);

                    if (isCancelled()) {
                        break;
                    }

                    // no letter gap after a word gap
                    if (c != ' ') {
                        TransmitLetter("#", this);
                    }

                    if (isCancelled()) {
                        break;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (btnStart != null) {
                    btnStart.performClick(); //runs from start playing to stop playing when transmitting finishes

                    // When chk is checked, a second click follows the first one.
                    if (chk != null && chk.isChecked()) {
                        btnStart.performClick();
                    }
                }
            } catch (Exception ex) {
                // If clicking the button fails, the item resets below are skipped.
                return;
            }

            try {
                if (currentItemPredefinedAdapter != null) {
                    currentItemPredefinedAdapter.setBackgroundColor(currentItemPredefinedAdapter.getContext().getResources().getColor(R.color.transparent));

                    // Restores the "play" tag under btnPlayKey_string together with the
                    // transparent background.
                    currentItemPredefinedAdapter.setTag(R.string.btnPlayKey_string, "play");
                }
            } catch (Exception ex) {
            }

            try {
                if (currentItemABCAdapter != null) {
                    currentItemABCAdapter.setBackgroundColor(currentItemABCAdapter.getContext().getResources().getColor(R.color.transparent));

                    currentItemABCAdapter.setTag(R.string.btnPlayKey_string, "play");
                }
            } catch (Exception ex) {
            }
        }
    }
}
