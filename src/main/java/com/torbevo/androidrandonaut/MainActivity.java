/*
 * Shows HomeFragment as the whole content on first creation, and passes every permission result it
 * receives on to each fragment the support manager holds, so a fragment that asked through this
 * activity still sees the answer.
 */
package com.torbevo.androidrandonaut;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torbevo.androidrandonaut.ui.home.HomeFragment;

/**
 * The launcher: hosts HomeFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores HomeFragment from
        // saved state, and adding again would stack a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }

    /**
     * HomeFragment asks through ActivityCompat on this activity, so the answer arrives here and is
     * handed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
