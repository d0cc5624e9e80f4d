package com.cc.rangerapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.cc.rangerapp.util.RealmScopeListener;

/**
 * Hosts every top-level screen in R.id.fragment_container under the toolbar; the options menu
 * opens them.
 */
public class MainActivity extends AppCompatActivity {

    private static final String REALM_SCOPE = "realm_scope";

    public static void putFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Keeps the UI thread's shared Realm open while this screen lives.
        if (getSupportFragmentManager().findFragmentByTag(REALM_SCOPE) == null) {
            getSupportFragmentManager().beginTransaction().add(new RealmScopeListener(), REALM_SCOPE).commitNow();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_iridium_settings:
                fragment = new IridiumSettingsFragment();
                break;
            case R.id.menu_rockstar_settings:
                fragment = new RockstarSettingsFragment();
                break;
        }
        if (fragment == null) return super.onOptionsItemSelected(item);
        putFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void displayBackButtonOnToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void hideBackButtonOnToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
    }
}
